/*
 * Plain ranking record with user and group fields; it does not extend BaseEntity.
 */
package com.velnovio.data_module.enitiy;

public class UserRank {
    private int uid;
    private int groupId;
    private String name;
    private String photo;
    private String group_name;
    private int praise_count;
    private int ranking;

}
