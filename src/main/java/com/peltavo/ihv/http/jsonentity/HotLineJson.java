/*
 * Data holder for the hot-line reply, filled through the setters. Each DataBean is one phone line
 * with a name, a number, an image address and a type.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

/**
 * 热线电话（getHotLineOfApp的返回）
 */
public class HotLineJson {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * lineType：0首页热线，其他为生活热线
     */
    public static class DataBean {
        /**
         * Per the class comment, 0 marks a home-page line and any other value a life-service line.
         * Nothing in this class checks the value.
         */
        private int lineType;
        private String telephone;
        private String imgUrl;
        private String name;

        public int getLineType() {
            return lineType;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
