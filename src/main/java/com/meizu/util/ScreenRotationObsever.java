/*
 * Watches the system auto-rotate setting and reports whether it is on to one listener. A page
 * registers the observer when it is shown and unregisters it when it is left. Each change re-reads
 * the setting through getSystemSensorOn, which also notifies the listener. Callers can call
 * getSystemSensorOn directly for the current value, and that also notifies the listener.
 */
package com.meizu.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;

/**
 * ScreenRotationObsever.java
 * Oberver 检测系统屏幕旋转是否开启监听类
 * <p>
 * 增加系统层面屏幕监听设置变化，需要在每个页面保存进入的时候，都注册一次观察者，然后在离开时，取消注册
 */
public class ScreenRotationObsever {

    private IScreenRotationListener iScreenRotationListener;
    private ContentResolver contentResolver;
    private Context context;

    public ScreenRotationObsever(@NonNull Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    public interface IScreenRotationListener {
        void isRotationEnabled(boolean enabled);
    }

    /**
     * Holds only one listener; a new call replaces the previous one.
     */
    public void addScreenRotationListener(IScreenRotationListener iScreenRotationListener) {
        this.iScreenRotationListener = iScreenRotationListener;
    }

    public void registerContentObservers() {
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // notifyForDescendants is false, so only this exact settings URI triggers onChange.
        contentResolver.registerContentObserver(uri, false, mAccelerometerRotationObserver);
    }

    public void unRegisterContentObservers() {
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(mAccelerometerRotationObserver);
        }
    }

    public boolean getSystemSensorOn() {
        ContentResolver resolver = context.getContentResolver();
        int rotation = 0;
        try {
            // getInt throws SettingNotFoundException when the setting is absent; the listener is
            // then not notified and false is returned.
            rotation = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION);
            if (iScreenRotationListener != null) {
                iScreenRotationListener.isRotationEnabled(rotation != 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return rotation != 0;
    }

    /**
     * new Handler() binds to the looper of the constructing thread, so the object must be created
     * on a thread with a Looper, such as the main thread, or it throws.
     */
    private ContentObserver mAccelerometerRotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getSystemSensorOn();
        }
    };
}
