/*
 * Pairs a community id with its name. As a response wrapper, it carries the community list in
 * value, and it is Serializable.
 */
package com.lz.bean;

import com.lz.http.Result;

import java.io.Serializable;
import java.util.List;

public class CommunityInfo extends Result implements Serializable{

    private long id;
    private String name;
    private List<CommunityInfo> value;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CommunityInfo> getValue() {
        return value;
    }
}
