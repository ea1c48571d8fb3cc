package com.meizu.cloud.statistics.exposure;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the exposure events of one page. An event is sent at once while the page is shown to
 * the user; otherwise it waits until the page becomes visible.
 */
public class ExposureManager implements IExposureManager {

    public interface IExposureUploadEvent {
        void exposure();
    }

    private final WeakReference<Fragment> mFragment;
    private final List<IExposureUploadEvent> mStorageEvents = new ArrayList<>();

    ExposureManager(Fragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    Fragment getFragment() {
        return mFragment.get();
    }

    private boolean isPageVisible() {
        Fragment fragment = mFragment.get();
        if (fragment == null) {
            return false;
        }
        Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (!parent.getUserVisibleHint()) {
                return false;
            }
            parent = parent.getParentFragment();
        }
        return fragment.getUserVisibleHint() && fragment.isAdded() && !fragment.isHidden();
    }

    @Override
    public void handleBlockExposureEvent(IExposureUploadEvent event) {
        if (event == null) {
            return;
        }
        if (isPageVisible()) {
            event.exposure();
        } else {
            synchronized (mStorageEvents) {
                mStorageEvents.add(event);
            }
        }
    }

    @Override
    public void handleStorageExposureEvent() {
        List<IExposureUploadEvent> events;
        synchronized (mStorageEvents) {
            events = new ArrayList<>(mStorageEvents);
            mStorageEvents.clear();
        }
        for (IExposureUploadEvent event : events) {
            event.exposure();
        }
    }
}
