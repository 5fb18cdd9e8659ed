/*
 * A three-level bean for a consult detail response. The top level holds status, message and one
 * DataBeanX. DataBeanX holds the complaint, reply, department, phone and status strings, plus a
 * list of DataBean handling steps. Unlike the public-field classes beside it, every field is
 * private behind a getter and setter pair. A reflection-based mapper such as Gson fills the fields
 * directly, while bean-style code goes through the accessors. Renaming a field therefore breaks
 * key matching even if the accessors are kept. The class does not extend BaseResJson, so it
 * declares status and message itself.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

public class ConsultDetailBeanJson {


    /**
     * This is an int, so it reads 0 until it is set or mapped.
     */
    private int status;
    private String message;
    private DataBeanX data;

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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Static nested, so instances can be built without an enclosing ConsultDetailBeanJson. This is
     * the object that the outer getData returns.
     */
    public static class DataBeanX {

        /**
         * All eight strings are stored as received; times such as handle_time are never parsed
         * here.
         */
        private String comp_createTime;
        private String comp_detail;
        private String handle_time;
        private String dept_name;
        private String phone;
        private String comp_operator;
        private String comp_reply;
        private String comp_status;

        /**
         * Holds the handling steps in the order supplied. It is null until setData runs or the key
         * is mapped, so callers should check it before iterating.
         */
        private List<DataBean> data;

        public String getComp_createTime() {
            return comp_createTime;
        }

        public void setComp_createTime(String comp_createTime) {
            this.comp_createTime = comp_createTime;
        }

        public String getComp_detail() {
            return comp_detail;
        }

        public void setComp_detail(String comp_detail) {
            this.comp_detail = comp_detail;
        }

        public String getComp_operator() {
            return comp_operator;
        }

        public void setComp_operator(String comp_operator) {
            this.comp_operator = comp_operator;
        }

        public String getComp_reply() {
            return comp_reply;
        }

        public void setComp_reply(String comp_reply) {
            this.comp_reply = comp_reply;
        }

        public String getComp_status() {
            return comp_status;
        }

        public void setComp_status(String comp_status) {
            this.comp_status = comp_status;
        }

        public String getDept_name() {
            return dept_name;
        }

        public void setDept_name(String dept_name) {
            this.dept_name = dept_name;
        }

        public String getHandle_time() {
            return handle_time;
        }

        public void setHandle_time(String handle_time) {
            this.handle_time = handle_time;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Returns the stored list reference, not a copy, so edits made through it change this
         * bean.
         */
        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Also static; it holds one handling step with handler, department, phone, time, status
         * and image fields.
         */
        public static class DataBean {

            private String mtn_type;
            private String statusName;
            private String head_img;
            private String handler_dept;
            private String cname;
            private String handler_phone;
            private String handle_time;
            private String comp_status;
            /**
             * An int sitting beside the string head_img, with no counterpart in
             * ConsultDetailItemHandlerTimeJson. It stays 0 unless setHeadImgres is called or a key
             * of exactly this name is mapped.
             */
            private int headImgres;

            public int getHeadImgres() {
                return headImgres;
            }

            public void setHeadImgres(int headImgres) {
                this.headImgres = headImgres;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public String getComp_status() {
                return comp_status;
            }

            public void setComp_status(String comp_status) {
                this.comp_status = comp_status;
            }

            public String getHandle_time() {
                return handle_time;
            }

            public void setHandle_time(String handle_time) {
                this.handle_time = handle_time;
            }

            public String getHandler_dept() {
                return handler_dept;
            }

            public void setHandler_dept(String handler_dept) {
                this.handler_dept = handler_dept;
            }

            public String getHandler_phone() {
                return handler_phone;
            }

            public void setHandler_phone(String handler_phone) {
                this.handler_phone = handler_phone;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getMtn_type() {
                return mtn_type;
            }

            public void setMtn_type(String mtn_type) {
                this.mtn_type = mtn_type;
            }

            public String getStatusName() {
                return statusName;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }
        }
    }
}
