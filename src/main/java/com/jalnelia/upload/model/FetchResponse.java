/*
 * Serializable reply to a fetch request: a message, a status code and a list of file metadata
 * entries, each with a file URL and a detail string.
 */
package com.jalnelia.upload.model;

import java.io.Serializable;
import java.util.List;

public class FetchResponse implements Serializable {

    private String msg;
    private int status_code;
    /**
     * The class creates no default list, so filemetas stays null until setFilemetas runs.
     */
    private List<FilemetasBean> filemetas;

    public List<FilemetasBean> getFilemetas() {
        return filemetas;
    }

    public void setFilemetas(List<FilemetasBean> filemetas) {
        this.filemetas = filemetas;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    /**
     * FilemetasBean is a static nested class, so entries need no outer FetchResponse instance.
     * Going by its sample, fileurl may be absent and detail can carry other returned data.
     */
    public static class FilemetasBean {
        /**
         * fileurl : http://cdn.example/files/sample
         * detail : 接口返回参数，不一定有文件地址
         */
        private String fileurl;
        private String detail;

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
