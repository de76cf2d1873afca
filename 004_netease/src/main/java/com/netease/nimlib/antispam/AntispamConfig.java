package com.netease.nimlib.antispam;

/**
 * The client antispam word list the SDK keeps: its version, its file's MD5 and where to get it.
 */
public class AntispamConfig {

    private int version;

    private String md5;

    private String url;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
