package com.meizu.cloud.base.app;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/**
 * Takes the system window insets of the activity's content view and hands them to the views that
 * watch them, so that each view can fit itself.
 */
public class WindowInsetsViewModel extends ViewModel {

    private final MutableLiveData<WindowInsetsCompat> insets = new MutableLiveData<>();

    public void consumeSystemWindows(View view) {
        if (view == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                insets.setValue(windowInsets);
                return windowInsets.consumeSystemWindowInsets();
            }
        });
    }

    public void watchSystemWindows(LifecycleOwner owner, Observer<WindowInsetsCompat> observer) {
        insets.observe(owner, observer);
    }
}
