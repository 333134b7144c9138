/*
 * Shows one video fragment full-screen, built from the TCPVideoData extra of the launching intent.
 * Each change of video replaces the fragment: the fragment's callback calls initVideoPlayer again,
 * which removes the old fragment and adds a new one with fresh arguments. The intent is read only
 * on a first creation. When the activity is recreated, it builds no player of its own.
 */
package com.velnovio.dev.screen

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.velnovio.data_module.enitiy.TCPVideoData

@Route(path = "/pxx/activity/VideoPlayerActivity")
class VideoPlayerActivity : FragmentActivity() {

    private var videoPlayerFragment: VideoPlayerFragment? = null

    private var tcpVideoData: TCPVideoData? = null

    private fun initVideoPlayer(tcpVideoData: TCPVideoData, isPlay: Boolean = true) {
        videoPlayerFragment?.let {
            it.onDestroy()
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        videoPlayerFragment = null
        videoPlayerFragment = VideoPlayerFragment()
        videoPlayerFragment?.arguments = Bundle().apply {
            putSerializable("TCPVideoData", tcpVideoData)
            putBoolean("IsPlay", isPlay)
        }
        supportFragmentManager.beginTransaction().add(android.R.id.content, videoPlayerFragment!!)
            .commit()
        // Set right after the add is committed, so a finished or switched video rebuilds the
        // screen with the data and play flag the fragment passes back.
        videoPlayerFragment!!.callback = { data, isPlaying ->
            initVideoPlayer(data, isPlaying)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null savedInstanceState means the activity is being recreated, so no new player is
        // added here.
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION") tcpVideoData =
                intent.extras?.getSerializable("TCPVideoData") as TCPVideoData?
            initVideoPlayer(tcpVideoData!!)
        }
    }
}
