/*
 * Runs two startup requests, the update check and the QR-code fetch, through a StartupRepository
 * and hands each result to the caller's ResultBuilder listener. Each method starts a coroutine
 * with the base class's launch and awaits the repository call. It then switches to
 * Dispatchers.Main before parseData, so the listener runs on the main thread.
 */
package com.velnovio.dev

import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.QRCodeEntity
import com.velnovio.data_module.enitiy.VersionCheck
import com.velnovio.data_module.parseData
import com.velnovio.data_module.repository.StartupRepository
import com.velnovio.framework.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateViewModel:BaseViewModel(){
    /**
     * Created on first use by either method and then shared by both.
     */
    private val startupRepository: StartupRepository by lazy { StartupRepository() }


    fun checkUpdate(listenerBuilder: ResultBuilder<VersionCheck>.() -> Unit) {
        launch {
            val result = startupRepository.checkUpdate()
            withContext(Dispatchers.Main) {
                result.parseData(listenerBuilder)
            }
        }
    }


    fun getQRCode(deviceInfo: String, ip: String, port: Int, deviceId: String, listenerBuilder: ResultBuilder<QRCodeEntity>.() -> Unit) {
        launch {
            val result = startupRepository.getQRCode(deviceInfo, ip, port, deviceId)
            withContext(Dispatchers.Main) {
                result.parseData(listenerBuilder)
            }
        }
    }
}
