/*
 * The fields are filled by JSON parsing, as there are no setters, and callers check getCode before
 * using a subclass's value.
 */
package com.lz.http;

/**
 * Base of every door cloud reply: code (10000 is success) and message. Subclasses declare their
 * own value.
 */
public class Result {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
