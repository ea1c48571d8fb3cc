package com.meizu.flyme.gamecenter.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ruiwei.rv.gamecenter.StartHost;

import java.util.List;

/**
 * Opens a screen of the main pager's tabs the way the app opens its secondary screens
 * (BaseSecondActivity with the fragment's name and its arguments), and reads what it shows.
 */
final class ScreenHost {
    static final String SECOND = "com.meizu.cloud.base.app.BaseSecondActivity";
    static final String API = "http://api.game.example";

    private ScreenHost() {
    }

    static Intent screen(String fragment, String url) {
        Intent intent = new Intent();
        intent.setClassName(StartHost.app(), SECOND);
        intent.putExtra("fragment_name", "com.meizu.flyme.gamecenter.fragment." + fragment);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return intent;
    }

    /** Names of the fragments the activity shows (its own, not their children). */
    static String fragments(android.app.Activity activity) {
        StringBuilder sb = new StringBuilder();
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity)
                    .getSupportFragmentManager().getFragments()) {
                sb.append(f.getClass().getSimpleName()).append(' ');
            }
        }
        return sb.toString();
    }

    /** The views of every window, one a line, for failure messages. */
    static String tree() {
        StringBuilder sb = new StringBuilder();
        for (View root : StartHost.windows()) {
            tree(root, 0, sb);
        }
        return sb.toString();
    }

    private static void tree(View view, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getSimpleName()).append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth + 1, sb);
            }
        }
    }

    static String texts() {
        return String.join("\n", StartHost.texts());
    }

    static List<String> textList() {
        return StartHost.texts();
    }

    /** How many requests the server stand-in got for paths ending with the suffix. */
    static int hits(String suffix) throws Exception {
        Class<?> server = Class.forName("standin.GameServer");
        Object instance = server.getMethod("start").invoke(null);
        return (Integer) server.getMethod("hits", String.class).invoke(instance, suffix);
    }

    /** The first shown view of the given class (by simple name), in any window. */
    static View find(String simpleName) {
        for (View root : StartHost.windows()) {
            View found = find(root, simpleName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view that is an instance of the class, in any window. */
    static View findKind(Class<?> clazz) {
        for (View root : StartHost.windows()) {
            View found = findKind(root, clazz);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findKind(View view, Class<?> clazz) {
        if (clazz.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findKind(group.getChildAt(i), clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
