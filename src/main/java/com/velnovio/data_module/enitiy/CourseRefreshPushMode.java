/*
 * Entity with a reload type and an auto-reload flag; equality needs both fields to match, and
 * hashCode combines both.
 */
package com.velnovio.data_module.enitiy;

public final class CourseRefreshPushMode extends BaseEntity {
    private int reload_type;
    private boolean auto_reload;

    @Override
    public String toString() {
        return "CourseRefreshPushMode(reload_type=" + this.reload_type + ", auto_reload=" + this.auto_reload + ")";
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.reload_type) * 31;
        // Example: reload_type 3 with auto_reload true hashes to 3*31+1 = 94; with false it is 93.
        return result + (this.auto_reload ? 1 : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CourseRefreshPushMode) {
                CourseRefreshPushMode mode = (CourseRefreshPushMode) other;
                if (this.reload_type == mode.reload_type && this.auto_reload == mode.auto_reload) {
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
