package com.velnovio.data_module.api;

/**
 * Supplies the access and refresh tokens.
 */
public interface AuthProvider {

    /**
     * @return 获取用户token
     */
    String getAccessToken();

    /**
     * @return 获取刷新token
     */
    String getRefreshToken();
}
