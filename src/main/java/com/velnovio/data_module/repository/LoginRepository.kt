/*
 * Builds a LoginService through a new BaseRetrofitClient, and only this class can reach it because
 * the property is private.
 */
package com.velnovio.data_module.repository

import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.LoginService

/**
 * Holds a LoginService, built on first use.
 */
class LoginRepository:BaseRemoteRepository(){
    private val service:LoginService by lazy {
        BaseRetrofitClient().getService(LoginService::class.java)
    }



}
