package com.peltavo.ihv.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的登录用户：id与token
 */
@Table(name = "user_table")
public class UserTable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "token")
    private String token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserTable{id=" + id + ", token='" + token + "'}";
    }
}
