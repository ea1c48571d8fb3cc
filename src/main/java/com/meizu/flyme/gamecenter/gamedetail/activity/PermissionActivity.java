/*
 * Shows the permissions an app requests, grouped by the device's permission groups, along with a
 * header naming the app and a live install button. jump2Me puts the icon, name and version into
 * Intent extras and stores the permission list in StaticData. In onCreate, initData builds the
 * header from those extras, and initView passes that header, the static appdetailsStructItem and
 * the grouped list from changePermission to a PermissionAdapter. A download event callback is
 * registered in onCreate and removed in onDestroy. While it is registered, the callback redraws
 * the install button of the row tagged with the package of each changed download.
 */
package com.meizu.flyme.gamecenter.gamedetail.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameRecomSearchFragment;
import com.meizu.flyme.gamecenter.gamedetail.adapter.PermissionAdapter;
import com.meizu.flyme.gamecenter.gamedetail.utils.StaticData;
import com.meizu.flyme.gamecenter.net.bean.Permission;
import com.meizu.flyme.gamecenter.net.bean.PermissionDesc;
import com.meizu.flyme.gamecenter.net.bean.PermissionHeader;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class PermissionActivity extends BaseActivity {
    private PermissionAdapter permissionAdapter;
    private RecyclerView permissionRv;
    private PermissionHeader permissionHeader;
    private static AppStructDetailsItem appdetailsStructItem;

    /**
     * Routes every download, progress, fetch, install, patch and payment event to the same refresh
     * path, so the row's button follows the task whatever stage it is in.
     */
    private State.StateCallbackAdapter mStateCallBack = new State.StateCallbackAdapter(){
        @Override
        public void onDownloadStateChanged(DownloadWrapper download) {
            notifyStateChange(download);
        }

        @Override
        public void onDownloadProgress(DownloadWrapper download) {
            notifyStateChange(download);
        }

        @Override
        public void onFetchStateChange(DownloadWrapper download) {
            notifyStateChange(download);
        }

        @Override
        public void onInstallStateChange(DownloadWrapper download) {
            notifyStateChange(download);
        }

        @Override
        public void onPatchStateChange(DownloadWrapper download) {
            notifyStateChange(download);
        }

        @Override
        public void onPaymentStateChange(DownloadWrapper download) {
            notifyStateChange(download);
        }
    };

    /**
     * Rows are tagged with a package name, so the row for this download is found by tag. If no
     * attached row carries that tag, findViewWithTag returns null and the event is ignored.
     * Otherwise the adapter's view controller redraws that row's install button from the
     * download's current state.
     */
    private void notifyStateChange(DownloadWrapper download) {
        View v = permissionRv.findViewWithTag(download.getPackageName());
        if (v != null) {
            CirProButton btnInstall = (CirProButton) v.findViewById(R.id.btnInstall);
            permissionAdapter.getViewController().changeViewDisplay(download, btnInstall);
        }
    }

    /**
     * The field is static and shared by all instances, so it must be set before onCreate runs,
     * because initView passes it to the adapter.
     */
    public static void setAppdetailsStructItem(AppStructDetailsItem item) {
        appdetailsStructItem = item;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order here matters: initData must fill permissionHeader before initView hands it to
        // the adapter, and the layout must be set before initView looks up the list view.
        setContentView(R.layout.activity_permission);
        setupActionBar();
        getSupportActionBar().setTitle(R.string.app_permission_details_fragment_title);
        initData();
        initView();

        // Paired with removeEventCallback in onDestroy, so the callback never outlives the
        // activity's views.
        DownloadTaskFactory.getInstance(this).addEventCallback(mStateCallBack);
    }

    @Override
    protected void setupActionBar() {
        // If the theme provides no action bar, this method returns without changing anything.
        if (getSupportActionBar() == null) {
            return;
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.show();
        // The home icon and custom view are hidden, and only the title and the up arrow are shown.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Only the search item is handled here; every other item goes to the base class.
        if (id != R.id.search_menu) {
            return super.onOptionsItemSelected(item);
        }

        final GameRecomSearchFragment searchFragment = new GameRecomSearchFragment();
        final Bundle bundle = new Bundle();
        // The search screen receives the page it was opened from through its arguments.
        bundle.putString("source_page", "Page_permission");
        searchFragment.setArguments(bundle);
        BaseFragment.startSearchFragment(this, searchFragment);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        final MenuItem searchMenu = menu.findItem(R.id.search_menu);
        final MenuItem shareMenu = menu.findItem(R.id.share_menu);
        // main_menu is shared, so this screen forces search visible and share hidden. The null
        // checks cover a menu that lacks either item.
        if (searchMenu != null) {
            searchMenu.setVisible(true);
        }

        if (shareMenu != null) {
            shareMenu.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page tracking uses the key "permissions", and is started here and stopped in onStop.
        StatisticsManager.instance().onUxipPageStart("permissions");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatisticsManager.instance().onUxipPageStop("permissions", null);
    }

    private void initData() {
        // Any extra that jump2Me did not set is read as null into the header.
        final Intent intent = getIntent();
        permissionHeader = new PermissionHeader();
        permissionHeader.setAppIcon(intent.getStringExtra("app.icon"));
        permissionHeader.setAppName(intent.getStringExtra("app.name"));
        permissionHeader.setAppVerName(intent.getStringExtra("app.ver.name"));
    }

    private void initView() {
        permissionRv = (RecyclerView) findViewById(R.id.permission_rv);
        permissionAdapter  = new PermissionAdapter(this, appdetailsStructItem);
        permissionRv.setLayoutManager(new LinearLayoutManager(this));
        permissionRv.setAdapter(permissionAdapter);
        permissionAdapter.setHeader(permissionHeader);
        // The permission list is taken from StaticData rather than the Intent, so it reflects the
        // last call to StaticData.setPermissions.
        List<PermissionDesc> permissions = changePermission(StaticData.getPermissions());
        permissionAdapter.addItems(permissions);

        fitsSystemWindow(permissionRv);
    }

    private void fitsSystemWindow(final View view) {
        // The padding is captured once, before any insets are applied, so every insets change is
        // applied on top of the layout's own bottom padding and does not pile up.
        final int bottomPadding = view.getPaddingBottom();
        windowInsetsUtil().watchSystemWindows(PermissionActivity.this, new Observer<WindowInsetsCompat>(){

            @Override
            public void onChanged(WindowInsetsCompat insets) {
                WindowInsetsHelper.fitsWindowInsetsTopMargin(view, insets);
                WindowInsetsHelper.fitsWindowInsetsBottomPadding(view, insets, bottomPadding);
            }
        });
    }

    // Groups permission labels by their permission group; labels without a group go to "other".
    private List<PermissionDesc> changePermission(List<Permission> permissions) {
        // Null or empty input returns null, not an empty list.
        if (permissions == null || permissions.size() <= 0) {
            return null;
        }

        // A LinkedHashMap keeps the groups in the order their first permission appears.
        // Descriptions are only looked up by group label, so a HashMap is enough for them.
        Map<String, String> permissionLables =  new LinkedHashMap<String, String>();
        Map<String, String> permissionDescription =  new HashMap<String, String>();
        PackageManager pm = getPackageManager();
        String otherLabel = "";
        for (int permPosition = 0; permPosition < permissions.size(); permPosition++) {
            final Permission permission = permissions.get(permPosition);
            String permCode = permission.getPermission_code();
            PermissionInfo permInfo = null;
            PermissionGroupInfo groupInfo = null;
            try {
                // If a code is unknown on this device, NameNotFoundException is logged, permInfo
                // stays null and the permission is skipped. If the permission resolves but its
                // group lookup throws, groupInfo stays null and the label goes to "other".
                permInfo = pm.getPermissionInfo(permCode, PackageManager.GET_META_DATA);
                if (permInfo != null && !TextUtils.isEmpty(permInfo.group)) {
                    groupInfo = pm.getPermissionGroupInfo(permInfo.group, PackageManager.GET_META_DATA);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Timber.w(e);
            }

            if (permInfo == null) {
                continue;
            }

            // Permissions whose label loads as empty are dropped completely.
            String pLable = permInfo.loadLabel(pm).toString();
            if (TextUtils.isEmpty(pLable)) {
                continue;
            }

            // Labels in "other" are joined with newlines. For example, ungrouped labels A and then
            // B give "A\nB".
            if (groupInfo == null) {
                if (TextUtils.isEmpty(otherLabel)){
                    otherLabel = pLable.toString();
                } else {
                    otherLabel = otherLabel + "\n" + pLable;
                }
            } else {
                CharSequence gLabel = groupInfo.loadLabel(pm);
                CharSequence gDescription = groupInfo.loadDescription(pm);
                if (!TextUtils.isEmpty(gLabel)) {
                    // If a group label was already seen, the new label is appended to that group's
                    // entry; for example, group G with A and then B holds "A\nB". The group
                    // description is stored only the first time the group appears.
                    if (permissionLables.containsKey(gLabel.toString())) {
                        String labels = permissionLables.get(gLabel.toString());
                        labels = labels + "\n" + pLable.toString();
                        permissionLables.put(gLabel.toString(), labels);
                    } else {
                        permissionLables.put(gLabel.toString(), pLable.toString());
                        permissionDescription.put(gLabel.toString(), gDescription != null ? gDescription.toString() : "");
                    }
                } else {
                    // A group whose label is empty is treated the same as having no group.
                    if (TextUtils.isEmpty(otherLabel)) {
                        otherLabel = pLable.toString();
                    } else {
                        otherLabel = otherLabel + "\n" + pLable.toString();
                    }
                }
            }
        }

        List<PermissionDesc> permissionDescList = new ArrayList<PermissionDesc>();
        // Groups come out in first-seen order, each carrying its joined labels and, when one was
        // stored, its description.
        for (Map.Entry<String, String> entry : permissionLables.entrySet()) {
            PermissionDesc permissionDesc = new PermissionDesc();
            permissionDesc.setGroupLabel(entry.getKey());
            permissionDesc.setPermissionLabels(entry.getValue());
            if (permissionDescription.containsKey(entry.getKey())) {
                permissionDesc.setGroupDesc(permissionDescription.get(entry.getKey()));
            }

            permissionDescList.add(permissionDesc);
        }

        // The "other" entry is appended last, and only when at least one label landed in it. The
        // same string resource is used as both its label and its description.
        if (permissions.size() > 0 && !TextUtils.isEmpty(otherLabel)) {
            PermissionDesc permissionDesc = new PermissionDesc();
            permissionDesc.setGroupLabel(getString(R.string.other));
            permissionDesc.setPermissionLabels(otherLabel);
            permissionDesc.setGroupDesc(getString(R.string.other));
            permissionDescList.add(permissionDesc);
        }
        return permissionDescList;
    }

    public static void jump2Me(Context context, String appIcon, String appName, String appVerName, List<Permission> permissions) {
        final Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("app.icon", appIcon);
        intent.putExtra("app.name", appName);
        intent.putExtra("app.ver.name", appVerName);
        context.startActivity(intent);
        // The list is passed through StaticData instead of the Intent, so it has to be stored
        // before the new activity's initView reads it.
        StaticData.setPermissions(permissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so that later download events no longer reach this activity's
        // views.
        DownloadTaskFactory.getInstance(this).removeEventCallback(mStateCallBack);
    }
}
