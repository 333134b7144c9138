package com.velnovio.data_module.api;

import com.velnovio.data_module.enitiy.UserInfo;

/**
 * Description: 用户信息提供
 */
public interface UserInfoProvider {

    /**
     * @return 获取用户信息
     */
    UserInfo getUserInfo();
}
