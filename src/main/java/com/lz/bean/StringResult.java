/*
 * A response whose payload in value is a single string.
 */
package com.lz.bean;

import com.lz.http.Result;

public class StringResult extends Result {
    private String value;

    public String getValue() {
        return value;
    }
}
