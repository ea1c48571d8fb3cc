package com.meizu.cloud.base.app;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Hands the activity results of its activity to whoever observes them.
 */
public class BaseViewModel extends ViewModel {

    public final MutableLiveData<ActivityResult> activityResult = new MutableLiveData<>();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResult.setValue(new ActivityResult(requestCode, resultCode, data));
    }

    /**
     * Starts the intent from the activity and answers once with the result for requestCode, which
     * BaseActivity hands to the activity's BaseViewModel.
     */
    public static Observable<ActivityResult> startActivityForResult(final ComponentActivity activity,
            final int requestCode, Intent intent) {
        final BaseViewModel viewModel = new ViewModelProvider(activity).get(BaseViewModel.class);
        viewModel.activityResult.setValue(null);
        activity.startActivityForResult(intent, requestCode);
        return Observable.create(new ObservableOnSubscribe<ActivityResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ActivityResult> emitter) {
                final Observer<ActivityResult> observer = new Observer<ActivityResult>() {
                    @Override
                    public void onChanged(ActivityResult result) {
                        if (result != null && result.requestCode == requestCode) {
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }
                };
                viewModel.activityResult.observe(activity, observer);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        viewModel.activityResult.removeObserver(observer);
                    }
                });
            }
        });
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
