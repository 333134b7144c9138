/*
 * Entity carrying one course id, which alone drives equality, hashing and text.
 */
package com.velnovio.data_module.enitiy;

public final class CommandPlayback extends BaseEntity {
    private int courseID;

    @Override
    public String toString() {
        return "CommandPlayback(courseID=" + this.courseID + ")";
    }

    @Override
    public int hashCode() {
        // The hash is courseID itself, e.g. 12 hashes to 12, matching equals.
        return Integer.hashCode(this.courseID);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CommandPlayback) {
                CommandPlayback playback = (CommandPlayback) other;
                if (this.courseID == playback.courseID) {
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
