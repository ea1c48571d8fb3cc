/*
 * Reports whether the platform feature class marks haptic motor support, reading a static boolean
 * field by reflection. The Field is cached in a static after the first successful lookup, so later
 * calls only read its value. A missing class or field, or denied access, is logged at debug level
 * and yields false.
 */
package com.meizu.util;

import java.lang.reflect.Field;

import timber.log.Timber;

public class VibratorUtils {

    private static final String TAG = "VibratorUtils";

    private static final String CLASS_NAME_FLYME_FEATURE = "flyme.config.FlymeFeature";

    private static final String FIELD_SUPPORT_MOTOR = "SHELL_HAPTICFEEDBACK_MOTOR";

    private static Field mShellHapticFeedBackMotor;

    public static boolean hasFlymeFeature(){
        boolean isSupportHd = false;
        try {
            if (mShellHapticFeedBackMotor == null) {
                mShellHapticFeedBackMotor = Class.forName(CLASS_NAME_FLYME_FEATURE).getDeclaredField(FIELD_SUPPORT_MOTOR);
            }
            isSupportHd = mShellHapticFeedBackMotor.getBoolean(null);
        } catch (ClassNotFoundException e) {
            Timber.d(e);
        } catch (NoSuchFieldException e) {
            Timber.d(e);
        } catch (IllegalAccessException e) {
            Timber.d(e);
        }
        return isSupportHd;
    }
}
