/*
 * TpCommandData subclass adding current and total counts; equals, hashCode and toString use only
 * these two fields, not the inherited ones.
 */
package com.velnovio.data_module.enitiy;

public final class JSTpCommandData extends TpCommandData {
    private int current;
    private int total;

    @Override
    public String toString() {
        return "JSTpCommandData(current=" + this.current + ", total=" + this.total + ")";
    }

    @Override
    public int hashCode() {
        // Example: current 2 and total 10 hash to 2*31+10 = 72.
        return Integer.hashCode(this.current) * 31 + Integer.hashCode(this.total);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof JSTpCommandData) {
                JSTpCommandData data = (JSTpCommandData) other;
                if (this.current == data.current && this.total == data.total) {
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
