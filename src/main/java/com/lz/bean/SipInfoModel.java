/*
 * Response whose value wraps a single sip_info string, read as getValue().getSip_info(). value
 * stays null unless it is set or parsed.
 */
package com.lz.bean;

import com.lz.http.Result;

public class SipInfoModel extends Result{
    private SipInfo value;

    public SipInfo getValue() {
        return value;
    }

    public void setValue(SipInfo value) {
        this.value = value;
    }

    public static class SipInfo{
        private String sip_info;

        public String getSip_info() {
            return sip_info;
        }

        public void setSip_info(String sip_info) {
            this.sip_info = sip_info;
        }
    }
}
