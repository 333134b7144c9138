/*
 * Entity holding one int, dest_dir_id; equals, hashCode and toString all depend on that field
 * alone.
 */
package com.velnovio.data_module.enitiy;

public final class CloudMoveFilResponse extends BaseEntity {
    private int dest_dir_id;

    @Override
    public String toString() {
        return "CloudMoveFilResponse(dest_dir_id=" + this.dest_dir_id + ")";
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so dest_dir_id 7 hashes to 7, consistent with
        // equals.
        return Integer.hashCode(this.dest_dir_id);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CloudMoveFilResponse) {
                CloudMoveFilResponse response = (CloudMoveFilResponse) other;
                if (this.dest_dir_id == response.dest_dir_id) {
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
