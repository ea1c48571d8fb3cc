/*
 * Refreshes an update item's patch size and downloaded flag from the locally stored update record,
 * doing the database lookup on an IO thread and changing the item in place. The observable emits
 * only an empty string as a completion signal. Nothing is handed back, and both the result and
 * error consumers do nothing.
 */
package com.meizu.cloud.app.core;

import android.content.Context;

import com.meizu.cloud.app.downlad.AppDownloadHelper;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.base.app.BaseActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AppUtils {

    /**
     * Fills the patch size and download state of the given item from the stored update info.
     *
     * @param context    context, expected to be a BaseActivity
     * @param updateItem updateinfo
     */
    public static void setUpdateInfo(final Context context, final AppUpdateStructItem updateItem) {
        // A null item or context returns silently without touching the item.
        if (updateItem == null || context == null) {
            return;
        }
        Observable<String> contextIo = Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                ServerUpdateAppInfo existUpdateInfo = UpdateCheckerDbHelper.getInstance(context).getExistUpdateInfo(context, updateItem.package_name);
                if (existUpdateInfo != null) {
                    // Copies values only when the stored record belongs to the same package; the
                    // patch size changes only if a delta update exists.
                    if (existUpdateInfo.package_name != null && existUpdateInfo.package_name.equals(updateItem.package_name)) {
                        if (existUpdateInfo.existDeltaUpdate()) {
                            updateItem.patchSize = existUpdateInfo.version_patch_size;
                        }
                        updateItem.isDownload = AppDownloadHelper.isDownloaded(updateItem.package_name, updateItem.version_code);
                    }
                }
                emitter.onNext("");
                emitter.onComplete();
            }
        });

        // The cast requires the context to be a BaseActivity and runs immediately, so another
        // Context type throws ClassCastException to the caller. bindUntilEvent ends the
        // subscription when that activity is destroyed.
        contextIo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(((BaseActivity) context).bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<String>() {
            @Override
            public void accept(final String result) {
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable e) {
            }
        });
    }
}
