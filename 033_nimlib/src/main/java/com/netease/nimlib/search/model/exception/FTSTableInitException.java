/*
 * Unchecked exception that carries only a message, with no cause attached.
 */
package com.netease.nimlib.search.model.exception;

public class FTSTableInitException extends RuntimeException {

  public FTSTableInitException(String message) {
    super(message);
  }

}
