package com.meizu.cloud.base.app;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Errors are only logged. Cached agreement and confirmation state stay unchanged.
 */
class UserAgreementHelper$4 implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        Timber.w(throwable);
    }
}
