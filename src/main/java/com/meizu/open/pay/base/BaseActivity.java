/*
 * Base activity for pay screens. It prepares the window and owns a wait-progress dialog. onCreate
 * first hides or sets up the action bar and sets the soft-input mode. It then creates the dialog
 * and calls setWaitProgressCancelable and onInitialize, in that order, so both hooks can rely on
 * the dialog. setContentView applies the translucent status and SmartBar fitting after every
 * layout change. The dialog helpers all tolerate a null dialog, and onDestroy dismisses any dialog
 * still showing.
 */
package com.meizu.open.pay.base;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.meizu.open.pay.base.ui.WaitProgressDialog;
import com.meizu.open.pay.sdk.util.SmartBarUtil;
import com.meizu.open.pay.sdk.util.WidgetHelper;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created in the constructor with no looper argument, so it posts to the looper of the thread
     * that instantiates the activity.
     */
    protected Handler handler;
    protected WaitProgressDialog progressDialog;

    /**
     * Called at the end of onCreate.
     */
    protected void onInitialize() {

    }

    /**
     * Whether the action bar is hidden instead of being set up.
     */
    protected boolean shouldHideActionBar() {
        return false;
    }

    protected boolean shouldTranslucentStatus() {
        return true;
    }

    protected int getSmartBarMode() {
        // The default mode 4 is passed to SmartBarUtil by setContentView. Only a mode of 1 skips
        // that call.
        return 4;
    }

    /**
     * Called once the wait dialog exists, to set whether and how it can be cancelled.
     */
    protected void setWaitProgressCancelable() {
    }

    protected int getContainerType() {
        return 0;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isCancelable() {
        return false;
    }

    /**
     * The system home key; true when handled.
     */
    protected boolean onHomePressed() {
        return false;
    }

    public BaseActivity() {
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar can return null when the theme provides no action bar, so both paths
        // guard against that case.
        if (shouldHideActionBar()) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            setupActionBar();
        }
        setSoftInputMode();
        // The dialog is created before the two hooks below run, so subclasses can configure or
        // show it from them.
        progressDialog = WidgetHelper.getWaitProgressDialog(this);
        setWaitProgressCancelable();
        onInitialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window.
        dismissWaitProgressDialog();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // These settings run on each setContentView call, after the layout has been set.
        setTranslucentStatus(shouldTranslucentStatus());
        int smartBarMode = getSmartBarMode();
        if (smartBarMode != 1) {
            SmartBarUtil.fitActionBarForActivity(this, smartBarMode);
        }
    }

    private void setSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat onward. On older versions the flags are
        // left unchanged, but the attributes are still written back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (on) {
                // Setting uses OR and clearing uses AND with the complement, so every other window
                // flag bit is kept.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
        }
        win.setAttributes(winParams);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button is routed to onHomeBack, which performs a back press. Its return value is
        // ignored, and the item is still passed to super.
        if (id == android.R.id.home) {
            onHomeBack();
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean onHomeBack() {
        onBackPressed();
        return true;
    }

    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the Up arrow without the app icon and makes the home button clickable.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public boolean isWaitProgressDialogShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    public void setWaitProgressDialogCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    public void setWaitProgressDialogMsg(String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }

    public void setWaitProgressDialogCallback(DialogInterface.OnCancelListener l) {
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(l);
        }
    }

    public void showWaitProgressDialog() {
        if (progressDialog != null) {
            // Both show and dismiss check isShowing first, so repeated calls are no-ops.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void dismissWaitProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level) {
            // A GC is requested only at these two trim levels. All other levels are handled by
            // super alone.
            case TRIM_MEMORY_UI_HIDDEN:
            case TRIM_MEMORY_MODERATE:
                System.gc();
                break;
        }
    }
}
