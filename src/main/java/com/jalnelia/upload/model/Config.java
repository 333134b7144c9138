/*
 * Serializable holder of server settings: the caproxy, uploader and file service addresses, an
 * in_use string, a write_log level, and separate fetch and try-upload URLs.
 */
package com.jalnelia.upload.model;

import java.io.Serializable;

/**
 * @Description:     服务端相关的配置信息
 *
 */
public class Config implements Serializable {

    private String caproxy_url;
    private String uploader_url;
    private String fileservice_url;
    private String in_use;
    /**
     * Logger reads an int level this way: 0 silences all logging, 1 enables both ERROR and INFO,
     * and any other value keeps only ERROR.
     */
    private int write_log;
    /**
     * The constructor does not set fetchUrl or tryUploadUrl, so both stay null until their setters
     * run.
     */
    private String fetchUrl, tryUploadUrl;

    public Config(String caproxy_url, String uploader_url, String fileservice_url, String in_use, int write_log) {
        this.caproxy_url = caproxy_url;
        this.uploader_url = uploader_url;
        this.fileservice_url = fileservice_url;
        this.in_use = in_use;
        this.write_log = write_log;
    }

    public String getCaproxy_url() {
        return caproxy_url;
    }

    public void setCaproxy_url(String caproxy_url) {
        this.caproxy_url = caproxy_url;
    }

    public String getUploader_url() {
        return uploader_url;
    }

    public void setUploader_url(String uploader_url) {
        this.uploader_url = uploader_url;
    }

    public String getFileservice_url() {
        return fileservice_url;
    }

    public void setFileservice_url(String fileservice_url) {
        this.fileservice_url = fileservice_url;
    }

    public String getIn_use() {
        return in_use;
    }

    public void setIn_use(String in_use) {
        this.in_use = in_use;
    }

    public int getWrite_log() {
        return write_log;
    }

    public void setWrite_log(int write_log) {
        this.write_log = write_log;
    }

    public String getFetchUrl() {
        return fetchUrl;
    }

    public void setFetchUrl(String fetchUrl) {
        this.fetchUrl = fetchUrl;
    }

    public String getTryUploadUrl() {
        return tryUploadUrl;
    }

    public void setTryUploadUrl(String tryUploadUrl) {
        this.tryUploadUrl = tryUploadUrl;
    }
}
