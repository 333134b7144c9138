/*
 * Supplies the user name. Services.createUserProvider builds one as a ChannelConfig.
 */
package com.velnovio.proxy;

/**
 * 获取用户名
 */
public interface UserProvider {

    String getUserName();
}
