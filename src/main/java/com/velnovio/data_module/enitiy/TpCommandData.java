/*
 * Entity base holding a command string and five private float layout values.
 */
package com.velnovio.data_module.enitiy;

public class TpCommandData extends BaseEntity {
    private String command;
    private float contentWidth;
    private float contentHeight;
    private float examWidth;
    private float examHeight;
    private float scrollTop;
}
