/*
 * Data holder for the version-upgrade reply: a status code plus a DataBean with the new apk's
 * download path and version code, filled through the setters.
 */
package com.peltavo.ihv.http.jsonentity;

/**
 * 版本升级信息（getWyAppVersion的返回）
 */
public class UpgradeJson {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * downloadpath：新版apk下载地址；version：新版本的versionCode
     */
    public static class DataBean {
        private String downloadpath;
        /**
         * An integer, so the reply must carry the numeric versionCode, not a version name such as
         * "1.2".
         */
        private int version;

        public String getDownloadpath() {
            return downloadpath;
        }

        public void setDownloadpath(String downloadpath) {
            this.downloadpath = downloadpath;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
