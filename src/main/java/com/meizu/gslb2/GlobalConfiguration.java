/*
 * Process-wide singleton holding per-domain settings: extra HTTP status codes that
 * ResponseAnalyzer treats as success, customer params that Converter folds into its cache keys,
 * and the permission check. Setters return the instance for chaining; the maps are plain HashMaps
 * with no locking.
 */
package com.meizu.gslb2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalConfiguration {

    static GlobalConfiguration instance = new GlobalConfiguration();

    private GlobalConfiguration() {
    }

    public static GlobalConfiguration getInstance() {
        return instance;
    }

    Map<String, List<Integer>> successCodes = new HashMap<String, List<Integer>>();
    Map<String, Map<String, String>> customerParams = new HashMap<String, Map<String, String>>();
    /**
     * Default check: on Android M and later it asks the context for the runtime permission, and on
     * earlier versions every permission counts as granted.
     */
    IPermissionChecker permissionChecker = new IPermissionChecker() {
        @Override
        public boolean isGranted(Context context, String permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            return true;
        }
    };

    /**
     * Appends to the domain's list, creating it on first use; repeated codes are kept but change
     * nothing in isSuccessCode.
     */
    public GlobalConfiguration addSuccessCode(String domain, int... statusCodes) {
        List<Integer> codes = successCodes.get(domain);
        if (codes == null) {
            codes = new ArrayList<Integer>();
            successCodes.put(domain, codes);
        }
        for (int code : statusCodes) {
            codes.add(code);
        }
        return this;
    }

    public GlobalConfiguration setCustomerParams(String domain, Map<String, String> params) {
        customerParams.put(domain, params);
        return this;
    }

    public Map<String, String> getCustomerParams(String domain) {
        return customerParams.get(domain);
    }

    public GlobalConfiguration setPermissionChecker(IPermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
        return this;
    }

    /**
     * False for any domain with no registered codes.
     */
    boolean isSuccessCode(String domain, int code) {
        List<Integer> codes = successCodes.get(domain);
        if (codes != null) {
            return codes.contains(code);
        }
        return false;
    }
}
