package com.meizu.flyme.quickcardsdk.utils.exposed;

import com.meizu.flyme.quickcardsdk.models.ExposedModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Which quick apps of which card were already reported as exposed, so each is reported once.
 */
public class ExposedHelper {
    private static final ExposedHelper sInstance = new ExposedHelper();

    private final Map<String, ExposedModel> mStyles = new HashMap<>();

    public static ExposedHelper getInstance() {
        return sInstance;
    }

    public synchronized void addExposeStyle(String cardPkgName) {
        if (!mStyles.containsKey(cardPkgName)) {
            mStyles.put(cardPkgName, new ExposedModel());
        }
    }

    public synchronized void addPkg(String cardPkgName, String rpkName) {
        addExposeStyle(cardPkgName);
        mStyles.get(cardPkgName).addPkg(rpkName);
    }

    public synchronized void clear(String cardPkgName) {
        ExposedModel model = mStyles.get(cardPkgName);
        if (model != null) {
            model.clear();
        }
    }

    public synchronized boolean isNormalExposed(String cardPkgName, String rpkName) {
        ExposedModel model = mStyles.get(cardPkgName);
        return model != null && model.isNormalExposed(rpkName);
    }

    public synchronized boolean isCoreExposed(String cardPkgName, String rpkName) {
        ExposedModel model = mStyles.get(cardPkgName);
        return model != null && model.isCoreExposed(rpkName);
    }

    public synchronized void setNormalExposed(String cardPkgName, String rpkName, boolean exposed) {
        addExposeStyle(cardPkgName);
        mStyles.get(cardPkgName).setNormalExposed(rpkName, exposed);
    }

    public synchronized void setCoreExposed(String cardPkgName, String rpkName, boolean exposed) {
        addExposeStyle(cardPkgName);
        mStyles.get(cardPkgName).setCoreExposed(rpkName, exposed);
    }
}
