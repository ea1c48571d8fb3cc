package com.meizu.flyme.quickcardsdk.theme;

import com.meizu.flyme.quickcardsdk.widget.theme.Themeable;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Keeps a themed view in step with the theme while it is attached to a window.
 */
public class ThemeObserver {
    private ThemeMode mAppliedMode;
    private Disposable mDisposable;

    private ThemeObserver() {
    }

    public static ThemeObserver onViewCreate(Themeable view) {
        // views are built in their day look; the current mode is applied once they are attached
        ThemeObserver observer = new ThemeObserver();
        observer.mAppliedMode = ThemeMode.DAY_MODE;
        return observer;
    }

    public void onViewAttached(final Themeable view) {
        apply(view, ThemeHelper.getInstance().getThemeMode());
        if (mDisposable == null || mDisposable.isDisposed()) {
            mDisposable = ThemePublisher.getInstance().toDisposable(ThemeMode.class, new Consumer<ThemeMode>() {
                @Override
                public void accept(ThemeMode mode) {
                    apply(view, mode);
                }
            });
        }
    }

    public void onViewDetached() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    private void apply(Themeable view, ThemeMode mode) {
        if (mode != mAppliedMode) {
            mAppliedMode = mode;
            view.updateTheme(mode);
        }
    }
}
