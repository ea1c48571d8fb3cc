/*
 * Turns an integer comparison result into an install action, with Integer.MAX_VALUE and
 * Integer.MIN_VALUE reserved as sentinels.
 */
package com.meizu.cloud.app.core;

public enum CompareResult {
    UPGRADE,
    OPEN,
    DOWNGRADE,
    NOT_INSTALL,
    BUILD_IN;

    public static CompareResult getCompareResult(int result) {
        // Sentinels are tested first, since otherwise they would fall into the positive and
        // negative cases.
        if (Integer.MAX_VALUE == result) {
            return BUILD_IN;
        } else if (Integer.MIN_VALUE == result) {
            return NOT_INSTALL;
        } else if (result == 0) {
            return OPEN;
        } else if (result > 0) {
            return UPGRADE;
        } else if (result < 0) {
            return DOWNGRADE;
        } else {
            return NOT_INSTALL;
        }
    }

}
