package com.meizu.cloud.base.app;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Hands the activity results of its activity to whoever observes them.
 */
public class BaseViewModel extends ViewModel {

    public final MutableLiveData<ActivityResult> activityResult = new MutableLiveData<>();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResult.setValue(new ActivityResult(requestCode, resultCode, data));
    }

    public static class ActivityResult {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
