/*
 * Keeps the locally stored user record in the UserTable through the DbManager that the constructor
 * takes from DatabaseOpenHelper. Token and nickname updates read the first stored row through
 * queryUser, copy one field from the passed object onto it and write that row back. When no user
 * is stored, they do nothing. Each method prints and swallows database errors.
 */
package com.peltavo.ihv.db;

import android.util.Log;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class UserTableHelper {
    private static UserTableHelper instance = null;

    private static DbManager db;

    private UserTableHelper() {
        db = DatabaseOpenHelper.getDB();
    }

    public static UserTableHelper getInstance() {
        return instance == null ? new UserTableHelper() : instance;
    }

    /**
     * saving or updating
     */
    public void saveOrUpdateUser(UserTable userTable) {
        try {
            db.saveOrUpdate(userTable);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * logout, clear data
     */
    public void deleteAllUser() {
        try {
            // Removes every UserTable row, so queryUser returns null until a user is saved again.
            db.delete(UserTable.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * query first user
     */
    public UserTable queryUser() {
        UserTable user = null;
        try {
            user = db.findFirst(UserTable.class);

            if (user != null) {
                Log.d("UserTable->", user.toString());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * update token interface
     */
    public void updateUserToken(UserTable tempUserTable) {
        try {
            // Only the token is taken from tempUserTable, and every other column of the stored row
            // is kept. Fields set on tempUserTable besides the token are ignored.
            UserTable userTable = queryUser();
            if (userTable != null) {
                userTable.setToken(tempUserTable.getToken());
                db.update(userTable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update nickname interface
     */
    public void updateUserNickName(UserTable tempUserTable) {
        try {
            UserTable userTable = queryUser();
            if (userTable != null) {
                userTable.setNickName(tempUserTable.getNickName());
                db.update(userTable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
