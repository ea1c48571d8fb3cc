package com.fm.config;

import com.ruiwei.rv.gamecenter.R;

/**
 * String ids whose wording depends on the build flavour; this build uses the plain texts.
 */
public class TextCompatible {
    private TextCompatible() {
    }

    public static int installTextId() {
        return R.string.install;
    }

    public static int detailsInstallingTextId() {
        return R.string.installing;
    }

    public static int waitingInstallTextId() {
        return R.string.waiting_install;
    }

    public static int aboutTitleTextId() {
        return R.string.about;
    }

    public static int declareContent() {
        return R.string.declare_content;
    }

    public static int privacyPolicyTitle() {
        return R.string.privacy_policy_title;
    }
}
