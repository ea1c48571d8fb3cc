package com.meizu.cloud.app.settings;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.ruiwei.rv.gamecenter.R;

public class SettingsPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    private static final String KEY_ABOUT = "about";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.user_settings);
        Preference about = findPreference(KEY_ABOUT);
        if (about != null) {
            about.setOnPreferenceClickListener(this);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.user_settings_title);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (KEY_ABOUT.equals(preference.getKey())) {
            startActivity(new Intent(this, SettingAboutActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
