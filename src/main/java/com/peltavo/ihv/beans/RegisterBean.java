/*
 * Lazily created singleton holding registration response data and a token, filled only through its
 * setters. Nothing here saves it, so it starts empty in each new process.
 */
package com.peltavo.ihv.beans;

import com.peltavo.ihv.http.jsonentity.RegisterJson;

public class RegisterBean {
    private static volatile RegisterBean instance=null;

    private RegisterJson.Data data;
    private String  token;

    private RegisterBean(){

    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static RegisterBean getInstance(){
        if(instance==null){
            synchronized(RegisterBean.class){
                if(instance==null){
                    instance=new RegisterBean();
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public RegisterJson.Data getData() {
        return data;
    }

    public void setData(RegisterJson.Data data) {
        this.data = data;
    }


}
