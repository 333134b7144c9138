/*
 * Holds uid, orderid and filekey strings, each defaulting to empty rather than null.
 */
package com.jalnelia.upload.model;

import java.io.Serializable;

public class FileKey implements Serializable {
    public String uid = "";
    public String orderid = "";
    public String filekey = "";
}
