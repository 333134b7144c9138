/*
 * Runs a one-client TCP server on port 1888 that receives text frames ended by a fixed mark,
 * parses each frame as JSON into TCPVideoData and can write marked frames back. listen() queues a
 * pool task that binds, accepts one client and reads until the link ends, posting each whole frame
 * to a main-looper handler, which raises onConnect, onMessage and onDisconnect on the main thread.
 * sendMessage queues its write on the same pool and uses whatever clientSocket the listening task
 * last stored. serverSocket, clientSocket, closing and isConnected are shared by pool tasks and
 * callers. When a link ends or fails, the task queues listen() again unless closing was set by
 * disconnect(true).
 */
package com.velnovio.dev.screen

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.google.gson.Gson
import com.velnovio.data_module.enitiy.TCPVideoData
import com.velnovio.proxy.Services
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TcpVideoServer {

    companion object {

        private var instance: TcpVideoServer? = null
        /**
         * Creates the server on the first call and stores it, so later calls get the same object.
         */
        fun getOrCreate(): TcpVideoServer {
            val instance = if (null == Companion.instance) TcpVideoServer() else Companion.instance!!
            Companion.instance = instance
            return Companion.instance!!
        }
    }

    /**
     * Set on the pool thread after msgConnected is posted, and cleared when reading ends or fails.
     */
    var isConnected = false //客户端是否已经连接

    /**
     * 连接成功回调
     */
    var onConnect: (() -> Unit)? = null
    /**
     * 新的消息回调
     */
    var onMessage: ((data: TCPVideoData) -> Unit)? = null
    /**
     * 连接断开回调
     */
    var onDisconnect: (() -> Unit)? = null

    /**
     * When true, a listening task whose link failed does not start listening again.
     */
    private var closing = false
    private var serverSocket: ServerSocket? = null
    private var clientSocket: Socket? = null

    /**
     * Values for Message.what, read by the handler below.
     */
    val msgConnected = 1
    val msgMessage = 2
    val msgDisconnected = 3
    private val tag = "TVServerSocket"

    /**
     * Returning false lets Handler.handleMessage run after this callback.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            msgConnected -> {
                onConnect?.invoke()
            }
            msgMessage -> {
                try {
                    // A frame that is not valid JSON for TCPVideoData throws, is printed and is
                    // never delivered.
                    val data = Gson().fromJson(it.obj.toString(), TCPVideoData::class.java)
                    // Frames with code 206 or with null data are dropped.
                    if (data.code != 206 && data.data != null) {
                        onMessage?.invoke(data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            msgDisconnected -> {
                onDisconnect?.invoke()
            }
        }
        return@Handler false
    }

    /**
     * The listening task holds one thread for the whole link, so on a one-processor device a
     * queued send runs only after that task returns.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())


    /**
     * Closing the sockets makes a blocked accept() or read() in the listening task throw and end
     * in its catch.
     */
    fun disconnect(closing: Boolean = false) {
        try {
            this.closing = closing
            // Each socket is forgotten before it is closed, so the listen() it wakes sees it is no longer current.
            clientSocket.also { clientSocket = null }?.close()
            serverSocket.also { serverSocket = null }?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns at once; if no client is connected when the task runs, the message is silently
     * dropped.
     */
    fun sendMessage(msg: String) {
        val runnable = object : Runnable {
            override fun run() {
                try {
                    if (null == clientSocket) {
                        return
                    }
                    // For example, "hi" is written as "hi#SomeEndMark#", which the peer can split
                    // the way listen() splits incoming text.
                    val markedMsg = "$msg#SomeEndMark#"
                    clientSocket?.getOutputStream()?.write(markedMsg.toByteArray())
                    clientSocket?.getOutputStream()?.flush()
                    Services.getStatsLogger().recordEvent(tag, "服务端发送数据成功${markedMsg}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Services.getStatsLogger().recordEvent(tag, "服务端发送数据失败")
                }
            }
        }
        executor.execute(runnable)
    }

    fun listen() {
        // A new listen() undoes an earlier disconnect(true), so a failed link listens again.
        closing = false
        val runnable = object : Runnable {
            override fun run() {
                // Keeps this task's own socket, so the catch can tell whether a newer listen() has
                // replaced serverSocket.
                var server: ServerSocket? = null
                try {
                    // The earlier server socket is closed first so that port 1888 can be bound
                    // again.
                    if (null != serverSocket) {
                        disconnect()
                    }
                    Services.getStatsLogger().recordEvent(tag, "启动服务端")
                    serverSocket = ServerSocket().also { server = it }
                    serverSocket!!.reuseAddress = true
                    serverSocket!!.bind(InetSocketAddress(1888))
                    // accept() waits up to 180000 ms, three minutes; a timeout lands in the catch,
                    // which listens again.
                    serverSocket!!.soTimeout = 1000 * 60 * 3
                    clientSocket = serverSocket!!.accept()
                    // A client silent for three minutes makes read() throw, which is handled as a
                    // lost link.
                    clientSocket!!.soTimeout = 1000 * 60 * 3
                    handler.sendEmptyMessage(msgConnected)
                    isConnected = true
                    Services.getStatsLogger().recordEvent(tag, "服务连接成功")
                    Services.getStatsLogger().recordEvent(tag, clientSocket!!.remoteSocketAddress.toString())
                    // Read as one UTF-8 stream, so a character split across two reads stays whole.
                    val inputStream = clientSocket!!.getInputStream().reader()
                    var count = -1
                    val stringBuff = StringBuffer()
                    val buffer = CharArray(1024)
                    // read() returns -1 only when the client closes its side.
                    while (inputStream.read(buffer).also { count = it } != -1) {
                        val msgStr = String(buffer, 0, count)
                        Services.getStatsLogger().recordEvent(
                            tag,
                            "收到客户端数据：${msgStr}"
                        )
                        stringBuff.append(msgStr)
                        // Example: the buffer "a#SomeEndMark#b" splits into "a" and "b"; "a" is
                        // posted and "b" stays buffered as the start of the next frame.
                        if (stringBuff.toString().contains("#SomeEndMark#")) {
                            val parts = stringBuff.toString().split("#SomeEndMark#")
                            parts.forEachIndexed { index, s ->
                                if (!TextUtils.isEmpty(s) && (parts.size == 1 || parts.size - 1 != index)) {
                                    Services.getStatsLogger().recordEvent(tag, "收到客户端数据#SomeEndMark#：$s")
                                    val msg = Message()
                                    msg.what = msgMessage
                                    msg.obj = s
                                    handler.sendMessage(msg)
                                }
                            }
                            // The buffer is emptied and refilled with just the unfinished tail;
                            // for "a#SomeEndMark#" that tail is empty.
                            stringBuff.setLength(0)
                            if (parts.size > 1) {
                                stringBuff.append(parts.get(parts.size - 1))
                            }
                        }
                    }
                    // Listeners are told of the clean end before both sockets are closed.
                    isConnected = false
                    Services.getStatsLogger().recordEvent(tag, "客户端断开连接")
                    handler.sendEmptyMessage(msgDisconnected)
                    disconnect()
                    if (!closing) {
                        // Queues a new task instead of looping, so this thread is freed when run()
                        // returns.
                        listen()
                    }
                } catch (e: Exception) {
                    // A link lost to a read timeout or a reset is told as the end of the stream is.
                    if (isConnected) {
                        handler.sendEmptyMessage(msgDisconnected)
                    }
                    isConnected = false
                    e.printStackTrace()
                    // A socket closed by a newer listen() leaves listening to that newer call.
                    if (!closing && serverSocket === server) {
                        listen()
                    }
                    Services.getStatsLogger().recordEvent(tag, "客户端无法连接服务端")
                }
            }
        }
        // The whole accept-and-read cycle runs on the pool; listen() itself does not block.
        executor.execute(runnable)
    }




}
