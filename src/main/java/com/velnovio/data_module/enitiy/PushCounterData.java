/*
 * Entity with a course id and four long time values. equals compares all five fields, and hashCode
 * folds them in declaration order with multiplier 31.
 */
package com.velnovio.data_module.enitiy;

public final class PushCounterData extends BaseEntity {
    private int course_id;
    private long course_end_time;
    private long course_time;
    private long course_start_time;
    private long server_time;

    @Override
    public String toString() {
        return "PushCounterData(course_id=" + this.course_id + ", course_end_time=" + this.course_end_time + ", course_time=" + this.course_time + ", course_start_time=" + this.course_start_time + ", server_time=" + this.server_time + ")";
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.course_id) * 31;
        // Long.hashCode(v) is (int)(v ^ (v >>> 32)), so any value from 0 to Integer.MAX_VALUE
        // hashes to itself.
        int endTimeHash = Long.hashCode(this.course_end_time);
        int timeHash = Long.hashCode(this.course_time);
        int startTimeHash = Long.hashCode(this.course_start_time);
        // Computes (((id*31 + end)*31 + time)*31 + start)*31 + server, with int overflow wrapping.
        // Example: all fields 1 give 31, then 992+1 = 993, then 30783+1 = 30784, then 954304+1 =
        // 954305.
        return (((result + endTimeHash) * 31 + timeHash) * 31 + startTimeHash) * 31 + Long.hashCode(this.server_time);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PushCounterData) {
                PushCounterData data = (PushCounterData) other;
                if (this.course_id == data.course_id && this.course_end_time == data.course_end_time && this.course_time == data.course_time && this.course_start_time == data.course_start_time && this.server_time == data.server_time) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }
}
