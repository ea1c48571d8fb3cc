package com.meizu.util;

import android.content.Context;
import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlymeUtils {

    private static final Pattern FLYME_VERSION = Pattern.compile("Flyme\\s*(?:OS\\s*)?(\\d+)", Pattern.CASE_INSENSITIVE);

    /**
     * The major version of the system, read from the build's display id ("Flyme 9.2 ..."); 0 on
     * other systems.
     */
    public static int getFlymeVersion() {
        String display = Build.DISPLAY;
        if (display == null) {
            return 0;
        }
        Matcher matcher = FLYME_VERSION.matcher(display);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    public static boolean isFlyme9Above(Context context) {
        return getFlymeVersion() >= 9;
    }
}
