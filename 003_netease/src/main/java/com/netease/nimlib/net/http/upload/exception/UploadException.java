package com.netease.nimlib.net.http.upload.exception;

/**
 * An upload that can't be started: an argument is missing or the file is not there.
 */
public class UploadException extends Exception {

    public UploadException(String message) {
        super(message);
    }
}
