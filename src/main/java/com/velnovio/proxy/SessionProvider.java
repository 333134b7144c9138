/*
 * Supplies the session string. PermissionHelper uses it as the directory for its test file.
 */
package com.velnovio.proxy;

/**
 * 获取Session路径
 */
public interface SessionProvider {

    String getSessionId();

}
