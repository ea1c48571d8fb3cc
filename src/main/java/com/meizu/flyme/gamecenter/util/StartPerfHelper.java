/*
 * cacheDetail ignores its argument and getDetailCache returns null, so callers always get no
 * cached app details.
 */
package com.meizu.flyme.gamecenter.util;

import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

public class StartPerfHelper {

    private static Wrapper<AppDetails> mDetailWrapperCache;

    public static void cacheDetail(Wrapper<AppDetails> detailWrapper){
    }
    public static Wrapper<AppDetails> getDetailCache() {
        return null;
    }
}
