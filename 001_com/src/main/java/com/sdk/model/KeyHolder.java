/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.sdk.model;

public class KeyHolder {
}
