package com.meizu.gslb2;

import java.util.regex.Pattern;

public class IPHelper {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private IPHelper() {
    }

    public static boolean isMatch(String host) {
        if (host == null) return false;
        return IPV4.matcher(host).matches() || host.indexOf(':') >= 0;
    }
}
