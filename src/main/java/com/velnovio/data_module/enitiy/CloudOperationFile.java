/*
 * Entity pairing an int type with an int id; two instances are equal only when both fields match.
 */
package com.velnovio.data_module.enitiy;

public final class CloudOperationFile extends BaseEntity {
    private int type;
    private int id;

    @Override
    public String toString() {
        return "CloudOperationFile(type=" + this.type + ", id=" + this.id + ")";
    }

    @Override
    public int hashCode() {
        // Example: type 2 and id 5 hash to 2*31+5 = 67, so equal objects always share a hash.
        return Integer.hashCode(this.type) * 31 + Integer.hashCode(this.id);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CloudOperationFile) {
                CloudOperationFile file = (CloudOperationFile) other;
                if (this.type == file.type && this.id == file.id) {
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
