/*
 * Models a coded message that carries video playback state and a list of answer records. Each
 * level is a Serializable class with hand-written value equality, hashing and text output.
 * Equality cascades downward: TCPVideoData compares its Data, Data compares its answer list
 * element by element, and each Answer compares its three numbers. Because every level is
 * Serializable, deepCopy can clone a whole message.
 */
package com.velnovio.data_module.enitiy

import java.io.Serializable

class TCPVideoData(
    var code: Int = 0,
    var data: Data? = null,
    private var msg: String? = ""
) : Serializable {

    class Data(
        var answerList: List<Answer> = emptyList(),
        var currentDuration: Long = 0L,
        var timestamp: Long = 0L,
        var videoId: Long = 0L,
        var videoUrl: String = "",
        var isPlaying: Long = 0L,

        ) : Serializable {

        /**
         * Equality and hashing include the private paperId, so two answers that differ only there
         * are unequal even though callers cannot read that field.
         */
        class Answer(
            var isSubmit: Long = 0L,
            private var paperId: Long = 0L,
            var paperTime: Long = 0L
        ) : Serializable {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Answer) return false

                if (isSubmit != other.isSubmit) return false
                if (paperId != other.paperId) return false
                if (paperTime != other.paperTime) return false

                return true
            }

            /**
             * Each step multiplies by 31 and adds the next field; for isSubmit=1, paperId=0,
             * paperTime=0 this gives 1, then 31, then 961.
             */
            override fun hashCode(): Int {
                var result = isSubmit.hashCode()
                result = 31 * result + paperId.hashCode()
                result = 31 * result + paperTime.hashCode()
                return result
            }

            override fun toString(): String {
                return "Answer(isSubmit=$isSubmit, paperId=$paperId, paperTime=$paperTime)"
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            // List equality checks size and order and calls Answer.equals on each element, so the
            // same answers in a different order make two Data objects unequal.
            if (answerList != other.answerList) return false
            if (currentDuration != other.currentDuration) return false
            if (timestamp != other.timestamp) return false
            if (videoId != other.videoId) return false
            if (videoUrl != other.videoUrl) return false
            if (isPlaying != other.isPlaying) return false

            return true
        }

        override fun hashCode(): Int {
            var result = answerList.hashCode()
            result = 31 * result + currentDuration.hashCode()
            result = 31 * result + timestamp.hashCode()
            result = 31 * result + videoId.hashCode()
            result = 31 * result + videoUrl.hashCode()
            result = 31 * result + isPlaying.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(answerList=$answerList, currentDuration=$currentDuration, timestamp=$timestamp, videoId=$videoId, videoUrl=$videoUrl, isPlaying=$isPlaying)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TCPVideoData) return false

        if (code != other.code) return false
        if (data != other.data) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        // A null data adds 0, so code=2 with null data and null msg hashes to 2, then 62, then
        // 1922.
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (msg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TCPVideoData(code=$code, data=$data, msg=$msg)"
    }
}
