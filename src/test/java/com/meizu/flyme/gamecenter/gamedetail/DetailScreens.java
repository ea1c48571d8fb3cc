package com.meizu.flyme.gamecenter.gamedetail;

import android.content.Intent;
import android.view.View;

import com.ruiwei.rv.gamecenter.StartHost;

import java.util.List;

/** What the detail part's tests share: the detail screen's intent and lookups over the windows. */
final class DetailScreens {
    static final String DETAILS = "com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity";

    private DetailScreens() {
    }

    /** The detail screen of a game, as a list row opens it (GameDetailsActivity.to with "app.id"). */
    static Intent details(String appId) {
        Intent intent = new Intent();
        intent.setClassName(StartHost.app(), DETAILS);
        intent.putExtra("app.id", appId);
        return intent;
    }

    static String texts() {
        return String.join("\n", StartHost.texts());
    }

    /** The last shown view with the id, over every window. */
    static View byId(int id) {
        List<View> roots = StartHost.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
