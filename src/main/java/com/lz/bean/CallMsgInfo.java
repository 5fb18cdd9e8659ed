/*
 * One-field bean: fastjson fills content through the setter, and callers read it with getContent.
 */
package com.lz.bean;

/**
 * Body of a door's SIP MESSAGE, parsed by fastjson; content is the picture URL.
 */
public class CallMsgInfo {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
