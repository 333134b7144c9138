/*
 * Models a course card: its option and result strings, a status, server, start and end timestamps,
 * and the answers users gave. Each UserAnswer holds a nickname, status, uid and a list of Answer
 * entries with result text, answer time and cost time. Comparing two cards walks down this tree,
 * because list equality and list hashing call each element's own equals and hashCode. A change to
 * UserAnswer or Answer therefore alters how cards compare.
 */
package com.velnovio.data_module.enitiy

class CourseCard(
    private var card_option: List<String> = emptyList(),
    private var card_result: List<String> = emptyList(),
    private var card_status: Int = 0,
    private var server_time: Long = 0,
    private var start_time: Long = 0,
    private var end_time: Long = 0,
    private var user_answer_list: List<UserAnswer> = emptyList()
) :
    BaseEntity() {
    /**
     * Lists are equal only when they have the same size and equal elements in the same order, so
     * reordering user_answer_list makes two cards differ.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as CourseCard
        return card_option == that.card_option && card_result == that.card_result && card_status == that.card_status && server_time == that.server_time && start_time == that.start_time && end_time == that.end_time && user_answer_list == that.user_answer_list
    }

    override fun hashCode(): Int {
        var result = card_option.hashCode()
        result = 31 * result + card_result.hashCode()
        result = 31 * result + card_status
        // Each Long is folded into an Int by xoring its high 32 bits into its low ones. For
        // example, server_time 4294967297 (2^32 + 1) gives 2^32 xor 1 = 2^32, whose low 32 bits
        // are 0.
        result = 31 * result + (server_time xor (server_time ushr 32)).toInt()
        result = 31 * result + (start_time xor (start_time ushr 32)).toInt()
        result = 31 * result + (end_time xor (end_time ushr 32)).toInt()
        result = 31 * result + user_answer_list.hashCode()
        return result
    }

    override fun toString(): String {
        return "CourseCard(card_option=$card_option, card_result=$card_result, card_status=$card_status, server_time=$server_time, start_time=$start_time, end_time=$end_time, user_answer_list=$user_answer_list)"
    }

    class UserAnswer(
        private var answer_list: List<Answer> = emptyList(),
        private var nick_name: String = "",
        private var answer_status: Int = 0,
        private var uid: Long = 0
    ) : BaseEntity() {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false
            val that = o as UserAnswer
            return answer_list == that.answer_list && nick_name == that.nick_name && answer_status == that.answer_status && uid == that.uid
        }

        /**
         * Folds answer_list, nick_name, answer_status and the folded uid with the multiplier 31,
         * matching the four fields that equals compares.
         */
        override fun hashCode(): Int {
            var result = answer_list.hashCode()
            result = 31 * result + nick_name.hashCode()
            result = 31 * result + answer_status
            result = 31 * result + (uid xor (uid ushr 32)).toInt()
            return result
        }

        override fun toString(): String {
            return "UserAnswer(answer_list=$answer_list, nick_name=$nick_name, answer_status=$answer_status, uid=$uid)"
        }

        class Answer(
            private var answer_result: String = "",
            private var answer_time: Long = 0,
            private var cost_time: Long = 0
        ) : BaseEntity() {
            override fun equals(o: Any?): Boolean {
                if (this === o) return true
                if (o == null || javaClass != o.javaClass) return false
                val answer = o as Answer
                return answer_result == answer.answer_result && answer_time == answer.answer_time && cost_time == answer.cost_time
            }

            /**
             * Uses the same high-xor-low fold for both Long fields, so a non-negative time below
             * 2^32 contributes just its own value.
             */
            override fun hashCode(): Int {
                var result = answer_result.hashCode()
                result = 31 * result + (answer_time xor (answer_time ushr 32)).toInt()
                result = 31 * result + (cost_time xor (cost_time ushr 32)).toInt()
                return result
            }

            override fun toString(): String {
                return "Answer(answer_result=$answer_result, answer_time=$answer_time, cost_time=$cost_time)"
            }
        }
    }
}
