/*
 * Registration request and response. The constructor sets mobile_phone as the request field, and
 * the reply's value holds a RegisterBean whose only field is openid.
 */
package com.lz.bean;

import com.lz.http.Result;

public class RegisterModel extends Result {

    private String mobile_phone;

    private RegisterBean value;

    public RegisterModel(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public RegisterBean getValue() {
        return value;
    }

    public void setValue(RegisterBean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Shows only mobile_phone in a JSON-like form; value and any inherited Result fields are
        // left out.
        return "{" +
                "mobile_phone='" + mobile_phone + '\'' +
                '}';
    }

    public static class RegisterBean{
        private String openid;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }
    }
}
