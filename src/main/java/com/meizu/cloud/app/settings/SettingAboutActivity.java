/*
 * Shows the About screen. It inflates about_layout, shows the app icon and a "V "-prefixed version
 * string for its own package, sets a title from TextCompatible, and gives the action bar an up
 * arrow that acts as back. Click handlers on the web and developer rows open their displayed text
 * as a URI, but both rows and their titles are hidden at the end of onCreate. onStart and onStop
 * report page start and stop to StatisticsManager under the class's simple name.
 */
package com.meizu.cloud.app.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm.config.TextCompatible;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.statistics.StatisticsManager;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;

public class SettingAboutActivity extends BaseActivity{

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow arrives as android.R.id.home; it is consumed here and handled
        // like the back key, while other items fall through to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        LinearLayout about_main = (LinearLayout) findViewById(R.id.about_main);
        // The icon view is looked up inside about_main, not the whole window.
        ImageView mIcon = (ImageView) about_main.findViewById(R.id.icon);
        initActionBar(getSupportActionBar());
        setAppIcon(mIcon);
        TextView version = (TextView) findViewById(R.id.version);
        // For a version string of 5.2.1, the label reads "V 5.2.1".
        version.setText("V "+PackageManagerHelper.getAppVersionString(this,this.getPackageName()));
        TextView about_title = (TextView)findViewById(R.id.about_title);
        about_title.setText(getString(TextCompatible.aboutTitleTextId()));
        TextView webTitle = (TextView) findViewById(R.id.web_title);
        final TextView webUrl = (TextView) findViewById(R.id.web_url);
        webUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URI is built from the row's text at click time, so the link follows whatever
                // the view currently shows; ACTION_VIEW lets the system choose an app to open it.
                Uri uri = Uri.parse(((TextView)view).getText().toString());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
        TextView developerTitle = (TextView) findViewById(R.id.developer_title);
        final TextView developer = (TextView) findViewById(R.id.developer);
        developer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(((TextView)view).getText().toString());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
        // The listeners stay attached, but GONE views are neither drawn nor clickable, so these
        // rows cannot be used while hidden.
        webTitle.setVisibility(View.GONE);
        webUrl.setVisibility(View.GONE);
        developerTitle.setVisibility(View.GONE);
        developer.setVisibility(View.GONE);
    }

    protected void setAppIcon(ImageView iconView) {
        // Loads the icon of the application's package; if none comes back, the ImageView keeps
        // whatever the layout gave it.
        Drawable appIcon = PackageManagerHelper.loadAppIcon(this, BaseApplication.getApplication().getPackageName());
        if(appIcon == null){
            return;
        }
        iconView.setImageDrawable(appIcon);
    }


    protected void initActionBar(ActionBar actionBar) {
        // getSupportActionBar can return null, for example under a theme without an action bar;
        // then the title and up arrow are simply not set.
        if (actionBar != null) {
            actionBar.setTitle(R.string.about);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        StatisticsManager.instance().onUxipPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same simple name as onStart, with null as the second argument.
        StatisticsManager.instance().onUxipPageStop(this.getClass().getSimpleName(),null);
    }
}
