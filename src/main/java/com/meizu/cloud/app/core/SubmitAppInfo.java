/*
 * Mutable record of a package name, version code and operate value. It can be built empty, from
 * parts, from a name/code Pair, or from another record's package and version with a new operate
 * value.
 */
package com.meizu.cloud.app.core;

import android.util.Pair;

public class SubmitAppInfo {

    public SubmitAppInfo() {

    }

    public SubmitAppInfo(String pkg, int version_code, int operate) {
        this.package_name = pkg;
        this.version_code = version_code;
        this.operate = operate;
    }

    public SubmitAppInfo(Pair<String, Integer> pkgCode, int operate) {
        this.package_name = pkgCode.first;
        this.version_code = pkgCode.second;
        this.operate = operate;
    }

    public SubmitAppInfo(SubmitAppInfo src, int operate) {
        this.package_name = src.package_name;
        this.version_code = src.version_code;
        this.operate = operate;
    }

    public boolean isSame(Pair<String, Integer> pkgCode) {
        // Compares package and version only, ignoring operate; a null package_name or
        // pkgCode.second throws NullPointerException.
        return package_name.equals(pkgCode.first) && version_code == pkgCode.second;
    }

    public String package_name;
    public int version_code;
    public int operate;
}
