package com.sdk.util.log;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's shared list of error messages.
 */
public class ErrorLog {

    public static final ErrorLog instance = new ErrorLog();

    public List<String> messages = new ArrayList<>();
}
