package com.meizu.cloud.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meizu.flyme.gamecenter.R;
import com.meizu.open.pay.sdk.joor.Reflect;

import flyme.support.v7.app.ActionBar;

import timber.log.Timber;

/**
 * Hosts one secondary screen: the fragment named under FRAGMENT_NAME_KEY, with the intent's
 * extras as its arguments.
 */
public class BaseSecondActivity extends BaseCommonActivity {

    public static final String FRAGMENT_NAME_KEY = "fragment_name";

    protected Fragment currentFragment;

    public static void actionFragment(Context context, Fragment fragment) {
        if (context == null || fragment == null) {
            return;
        }
        actionFragment(context, fragment.getClass(), fragment.getArguments());
    }

    public static void actionFragment(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, BaseSecondActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(FRAGMENT_NAME_KEY, clazz.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_second_activity);
        Intent intent = getIntent();
        fromApp = intent.getStringExtra("from_app");
        String title = intent.getStringExtra("title_name");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            currentFragment = createFragment(intent);
            if (currentFragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, currentFragment)
                    .commitAllowingStateLoss();
        } else {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        }
    }

    private Fragment createFragment(Intent intent) {
        String name = intent.getStringExtra(FRAGMENT_NAME_KEY);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), name);
            Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            args.remove(FRAGMENT_NAME_KEY);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            Timber.w(e);
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.start_search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.search_menu);
        if (item != null && getIntent().getBooleanExtra("hide_action_bar_search", false)) {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_menu) {
            for (OnSearchIconClickListener listener : searchClickListeners) {
                listener.onSearchIconClick();
            }
            // Navigation sits in the app's own package; it is found by name, as elsewhere here.
            // The search opens over this screen, which stays.
            Bundle bundle = new Bundle();
            bundle.putBoolean("perform_internal", false);
            Reflect.on("com.meizu.flyme.gamecenter.util.Navigation").call("toSearch", this, bundle);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
