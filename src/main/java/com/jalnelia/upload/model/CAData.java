/*
 * Serializable holder for a session id and token pair with plain accessors; the underscore field
 * names follow the keys in the sample comment.
 */
package com.jalnelia.upload.model;

import java.io.Serializable;

public class CAData implements Serializable {

    /**
     * session_id : <session-id>
     * token : <token>
     */

    private String session_id;
    private String token;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
