/*
 * Maps the xUtils table user_table, which holds a logged-in user's token and nickname, with plain
 * getters and setters so the ORM and callers can read and write each column.
 */
package com.peltavo.ihv.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的登录用户：id、token与昵称
 */
@Table(name = "user_table")
public class UserTable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "token")
    private String token;

    @Column(name = "nickName")
    private String nickName;

    public int getId() {
        return id;
    }

    /**
     * Unlike the other tables, the id can be set, so a caller can point the object at an existing
     * row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // Joins all three column values into one line.
        return "UserTable{id=" + id + ", token='" + token + "', nickName='" + nickName + "'}";
    }
}
