/*
 * Bean tree for a shop's goods list: the reply's data array becomes DataBean items, and each item
 * holds its pictures as ImgsBean. The nested beans are Serializable, so an item with its pictures
 * can travel in an Intent or Bundle; the outer ShopDetailBean cannot.
 */
package com.peltavo.ihv.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 商家的商品列表
 */
public class ShopDetailBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 商品：名称、价格、详情（html）、图片
     */
    public static class DataBean implements Serializable {
        private String name;
        /**
         * price is kept as text, exactly as received, so no number parsing or rounding happens
         * here.
         */
        private String price;
        private String detail;
        private List<ImgsBean> imgs;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public List<ImgsBean> getImgs() {
            return imgs;
        }

        public void setImgs(List<ImgsBean> imgs) {
            this.imgs = imgs;
        }

        /**
         * 商品图片
         */
        public static class ImgsBean implements Serializable {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }
}
