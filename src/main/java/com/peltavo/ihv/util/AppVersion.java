/*
 * Plain holder for an offered update: release notes for the prompt, download address, saved file
 * name, version code and a signature SHA-1. AppUpdateUtils reads every field except sha1.
 */
package com.peltavo.ihv.util;

/**
 * 新版本信息
 */
public class AppVersion {
    /**
     * 更新内容
     */
    private String content;
    /**
     * apk下载地址
     */
    private String url;
    /**
     * 下载保存的文件名
     */
    private String apkName;
    /**
     * 新版本的versionCode
     */
    private int verCode;
    /**
     * 签名的SHA1，可为null或""
     */
    private String sha1;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /**
     * Must be greater than the installed versionCode for AppUpdateUtils.upDate to show its prompt.
     */
    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
