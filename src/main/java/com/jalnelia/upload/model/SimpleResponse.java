package com.jalnelia.upload.model;

import java.io.Serializable;

/**
 * Plain server reply: status_code (10000 means success) and msg, which carries the payload text
 * when there is one.
 */
public class SimpleResponse implements Serializable {

    private String msg;
    /**
     * An absent status_code stays 0, which is not the success value 10000.
     */
    private int status_code;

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
}
