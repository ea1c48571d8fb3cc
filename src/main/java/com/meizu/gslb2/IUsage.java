package com.meizu.gslb2;

import java.util.Map;

public interface IUsage {
    void onLog(String tips, Map<String, String> params);
}
