/*
 * Plays one video through a Leanback transport glue and keeps a remote peer in step over the
 * shared TcpVideoServer. Incoming messages reach onMessage. It can play, pause, seek or close the
 * activity, or ask the hosting activity, through callback, to rebuild with other data. In the
 * other direction, reportStatus sends a copy of the current data with position and timestamp: once
 * a second from progressReporter, and on each play-state change. The same path stops playback at
 * the first unsubmitted answer whose paperTime has been reached. onCreate must build the adapter
 * and glue before setupPlayer, which uses both.
 */
package com.velnovio.dev.screen

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.widget.Toast
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.MediaPlayerAdapter
import androidx.leanback.media.PlaybackGlue
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.leanback.widget.PlaybackControlsRow
import com.genyuanxue.tv.R
import com.google.gson.Gson
import com.velnovio.data_module.enitiy.TCPVideoData
import com.velnovio.data_module.enitiy.deepCopy
import com.velnovio.proxy.Services

class VideoPlayerFragment : VideoSupportFragment() {
    private lateinit var mTransportControlGlue: PlaybackTransportControlGlue<MediaPlayerAdapter>
    private lateinit var playerAdapter: MediaPlayerAdapter
    private lateinit var tcpVideoData: TCPVideoData
    var callback: ((t: TCPVideoData, isPlaying: Boolean) -> Unit)? = null
    /**
     * Video id at setup, compared against 201 messages so that resending the same video does not
     * rebuild the player.
     */
    private var lastVideoId: Long = 0
    private var onMessage: ((t: TCPVideoData) -> Unit)? = null

    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Reschedules itself every 1000 ms while an activity is attached; onDestroy removes it from
     * mainHandler.
     */
    private val progressReporter: Runnable = object : Runnable {
        override fun run() {
            reportStatus(204)
            if (activity != null) { // 明确检查FragmentActivity状态
                mainHandler.postDelayed(this, 1000)
            }
        }
    }

    private fun setupPlayer() {
        mTransportControlGlue.addPlayerCallback(object : PlaybackGlue.PlayerCallback() {

            override fun onPlayCompleted(glue: PlaybackGlue) {
                super.onPlayCompleted(glue)
                // Zeroed so the rebuilt player starts from the beginning without seeking, and it
                // starts paused because false is passed as isPlaying.
                tcpVideoData.data?.currentDuration = 0L
                callback?.invoke(tcpVideoData, false)
            }

            override fun onPlayStateChanged(glue: PlaybackGlue) {
                // Mirrors the adapter state into the data as 1 or 0 before reporting it.
                tcpVideoData.data!!.isPlaying = if (playerAdapter.isPlaying) 1L else 0L
                reportStatus(204)
                super.onPlayStateChanged(glue)
            }


            override fun onPreparedStateChanged(glue: PlaybackGlue?) {
                if (glue != null && glue.isPrepared) {
                    mTransportControlGlue.host.showControlsOverlay(true)
                    // A saved position is resumed only while the server is connected;
                    // currentDuration is in seconds, so 42 seeks to 42,000 ms.
                    if (tcpVideoData.data!!.currentDuration != 0L && TcpVideoServer.getOrCreate()
                            .isConnected
                    ) {
                        mTransportControlGlue.seekTo(tcpVideoData.data!!.currentDuration * 1000)
                    }
                    // IsPlay defaults to true, so the player starts playing unless the arguments
                    // say otherwise.
                    arguments?.let {
                        if (it.getBoolean("IsPlay", true)) {
                            mTransportControlGlue.play()
                        } else {
                            mTransportControlGlue.pause()
                        }
                    }
                }
                super.onPreparedStateChanged(glue)
            }

        })

        // Code 200 only gets a 205 reply and leaves tcpVideoData as it is; every other code first
        // replaces the local data with the message's data.
        onMessage = { t: TCPVideoData ->
            if (t.code == 200) {
                reportStatus(205)
            } else {
                tcpVideoData = t
                when (t.code) {
                    201 -> {
                        // lastVideoId is not changed here; the rebuilt fragment sets its own in
                        // setupPlayer.
                        if (lastVideoId != tcpVideoData.data!!.videoId) {
                            callback?.invoke(tcpVideoData, true)
                        }
                    }

                    203 -> {
                        requireActivity().finish()
                    }

                    20010 -> {
                        mTransportControlGlue.play()
                        requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE))
                    }
                    20011 -> {
                        mTransportControlGlue.pause()

                    }
                    20012 -> {
                        mTransportControlGlue.seekTo(tcpVideoData.data!!.currentDuration * 1000)
                        requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE))
                    }
                    20013 -> {
                        callback?.invoke(tcpVideoData, true)
                    }
                    20014 -> {
                        requireActivity().finish()

                    }
                    20015 -> {
                        // Play is refused while an answer is due, so the pause from reportStatus
                        // holds until a message brings data where that answer has isSubmit set.
                        if (!hasPendingAnswer()) {
                            mTransportControlGlue.play()
                            requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE))
                        }

                    }
                    else -> {

                    }
                }

            }
        }
        // Assigning replaces any earlier fragment's handler on the single shared server.
        TcpVideoServer.getOrCreate().onMessage = onMessage
        lastVideoId = tcpVideoData.data!!.videoId
        // Only the data source is set here; playback begins through playWhenPrepared and the
        // prepared callback.
        playerAdapter.setDataSource(Uri.parse(tcpVideoData.data!!.videoUrl))
    }

    /**
     * True when any answer has isSubmit 0 and the position in whole seconds has reached its
     * paperTime, e.g. paperTime 30 at 30,400 ms.
     */
    private fun hasPendingAnswer(): Boolean {
        return tcpVideoData.data!!.answerList.any {
            it.isSubmit == 0L && playerAdapter.getCurrentPosition() / 1000 >= it.paperTime
        }
    }

    fun reportStatus(code: Int) {
        val position = playerAdapter.getCurrentPosition()
        // Works on a copy, so setting position, code and timestamp leaves tcpVideoData unchanged.
        val videoPlayData = TCPVideoData().deepCopy(tcpVideoData)
        // Milliseconds become whole seconds: 65,400 ms is sent as 65.
        videoPlayData.data!!.currentDuration = position / 1000
        videoPlayData.code = code
        videoPlayData.data!!.timestamp = System.currentTimeMillis()
        val json = Gson().toJson(videoPlayData)
        TcpVideoServer.getOrCreate().sendMessage(json)
        // Checked after sending on every report, including each 1000 ms tick, so playback stops
        // within about a second of reaching a pending answer.
        if (hasPendingAnswer()) {
            if (playerAdapter.isPlaying) {
                // Seconds, as in hasPendingAnswer: the first unsubmitted answer whose paperTime has
                // been reached.
                tcpVideoData.data!!.answerList.firstOrNull {
                    it.isSubmit == 0L && playerAdapter.getCurrentPosition() / 1000 >= it.paperTime
                }?.let {
                    // Moves back to the exact answer time, e.g. from 30,800 ms to 30,000 ms for
                    // paperTime 30.
                    mTransportControlGlue.seekTo(it.paperTime * 1000)
                    requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE))
                }
                // isPlaying is checked first, so a report made after this pause does not pause
                // again.
                playerAdapter.pause()
                if (TcpVideoServer.getOrCreate().isConnected) {
                    Services.getPageNavigator()
                        .showToast(requireContext(), getString(R.string.please_phone_answer), Toast.LENGTH_LONG)
                } else {
                    Services.getPageNavigator().showToast(
                        requireContext(), getString(R.string.please_phone_answer_disconnect), Toast.LENGTH_LONG
                    )
                }

            }


        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 创建 PlaybackTransportControlGlue
        val glueHost = VideoSupportFragmentGlueHost(this)

        // 控制媒体播放器的接口
        playerAdapter = MediaPlayerAdapter(activity)
        // 设置播放器状态循环
        playerAdapter.setRepeatAction(PlaybackControlsRow.RepeatAction.INDEX_NONE)

        mTransportControlGlue = PlaybackTransportControlGlue<MediaPlayerAdapter>(
            activity, playerAdapter
        )
        mTransportControlGlue.setHost(glueHost)
        // Playback starts once the video is prepared; onPreparedStateChanged may then pause it,
        // depending on IsPlay.
        mTransportControlGlue.playWhenPrepared()
        // The arguments must hold TCPVideoData before setupPlayer reads its data and videoUrl.
        tcpVideoData = arguments?.getSerializable("TCPVideoData") as TCPVideoData
        setupPlayer()
        // The first report is sent one second after creation.
        mainHandler.postDelayed(progressReporter, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacks(progressReporter)
        // The shared server lets go of this fragment, unless a newer screen took its messages over.
        if (TcpVideoServer.getOrCreate().onMessage === onMessage) {
            TcpVideoServer.getOrCreate().onMessage = null
        }
    }

    override fun onPause() {
        super.onPause()
        // The glue pauses when the screen leaves the foreground, but the one-second reports keep
        // running until onDestroy.
        mTransportControlGlue.pause()
    }
}
