// Stand-in for the update SDK's native bspatch: no patcher here, so every delta patch reports failure and the task fails with PATCH_FAIL.
package com.meizu.upgrade;

public class Bspatch {

    /**
     * 0 on success; this stand-in always answers -1.
     */
    public static int applyPatchToNewApk(String oldApkPath, String newApkPath, String patchPath) {
        return -1;
    }
}
