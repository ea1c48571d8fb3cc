/*
 * Maps a search source string to a numeric id, with -1 for anything unknown.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.text.TextUtils;

public class SearchSource {
    /**
     * Only search_360 maps to 360; null, empty and every other string give -1.
     */
    public static int getSourceId(String source) {
        if (TextUtils.isEmpty(source)) {
            return -1;
        }

        switch (source) {
            case "search_360":
                return 360;
        }
        return -1;
    }
}
