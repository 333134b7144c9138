/*
 * Shares one observable UserInfo across the app through a lazily created singleton whose getValue
 * never returns null.
 */
package com.velnovio.data_module.global

import androidx.lifecycle.MutableLiveData
import com.velnovio.data_module.enitiy.UserInfo
import com.velnovio.data_module.repository.LoginRepository

/**
 * 自定义LiveData类(用于全局变量用户信息的共享变量数据更新).
 *
 */
class UserLiveData:MutableLiveData<UserInfo>(){
    private val loginRepository:LoginRepository by lazy{
        LoginRepository()
    }
    override fun getValue(): UserInfo {
        // With nothing set yet, a new empty UserInfo is returned instead of null.
        return super.getValue()?:UserInfo()
    }

    companion object{
        private var sInstance:UserLiveData?=null
        fun getOrCreate():UserLiveData{
            sInstance= sInstance?: UserLiveData()
            return sInstance!!
        }
    }
    fun isLoggedIn():Boolean{
        // This relies on the non-null getValue above.
        return value.hasUid()
    }
}
