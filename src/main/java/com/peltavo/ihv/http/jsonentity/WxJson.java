/*
 * Data holder for the reply listing home-page carousel articles. It holds a status, a message and
 * a list of DataBean items, each with a thumbnail, an article address and a title.
 */
package com.peltavo.ihv.http.jsonentity;

import java.util.List;

/**
 * 首页轮播的微信图文（getMatterInfoForApp的返回）
 */
public class WxJson {
    /**
     * status and message are taken from the reply as they are; this class checks neither.
     */
    private int status;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * thumbUrl：图片；url：图文地址；title：标题
     */
    public static class DataBean {
        /**
         * Per the class comment, thumbUrl is the slide's image and url is the article's address;
         * both are plain strings with no format check.
         */
        private String thumbUrl;
        private String url;
        private String title;

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
