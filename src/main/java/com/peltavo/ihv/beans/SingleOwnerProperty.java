/*
 * Plain bean: callers test getStatus against 3, and message carries the server's text.
 */
package com.peltavo.ihv.beans;

import java.io.Serializable;

/**
 * 业主身份验证（verifyOwnerCode）的返回，status为3时验证通过
 */
public class SingleOwnerProperty implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
