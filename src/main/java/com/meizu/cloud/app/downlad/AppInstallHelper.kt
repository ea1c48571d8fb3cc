/*
 * Decides whether a downloaded APK may be installed and then hands it to the system installer.
 * checkPermissionToInstall wraps install in checkPermissionToPerform, which first may show a
 * dialog pointing to the auto-install accessibility settings, then on Android O and later checks
 * the install-unknown-apps permission. If that permission is missing, it shows a dialog that opens
 * the per-app settings page and re-runs the check after RESULT_OK. The only state shared across
 * calls is a shared-preferences timestamp under AUTO_INSTALL_SERVICE_TIP_TIME, which limits how
 * often the accessibility prompt appears.
 */
package com.meizu.cloud.app.downlad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import com.meizu.cloud.app.downlad.service.AutoInstallService
import com.meizu.cloud.base.app.BaseViewModel
import com.meizu.flyme.gamecenter.sp.SharedPreferencesHelper
import com.meizu.util.GenericFileProvider
import com.ruiwei.rv.gamecenter.R
import flyme.support.v7.app.AlertDialog
import java.io.File

class AppInstallHelper {

    /**
     * Holds this helper's monitor only while the check runs; dialog button callbacks fire later,
     * outside the lock.
     */
    @Synchronized
    fun checkPermissionToInstall(context: Context, downloadWrapper: DownloadWrapper) {
        // The Boolean result is dropped, so install runs only if the block runs now or after the
        // settings page returns RESULT_OK.
        checkPermissionToPerform(context) { install(context, downloadWrapper) }
    }

    /**
     * Runs [block] once installing unknown apps is allowed.
     * Returns true when a dialog was shown instead.
     */
    fun checkPermissionToPerform(context: Context, block: () -> Unit): Boolean {
        // When the accessibility dialog is shown, the block is not run now, and its buttons never
        // run it, so installing needs a later call.
        if (requestAccessibilityService(context)) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.packageManager.canRequestPackageInstalls()) {
                block()
            } else {
                // A non-Activity context cannot host the dialog, so the method returns false
                // without running the block.
                if (context !is Activity) {
                    return false
                }
                showPermissionDialog(context, block)
                return true
            }
        } else {
            // Before O there is no per-app install-unknown-apps permission to check, so the block
            // runs at once.
            block()
        }
        return false
    }

    private fun showPermissionDialog(activity: Activity, block: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.unknown_source_alert_message))
            .setPositiveButton(
                activity.getString(R.string.confirm)
            ) { _, _ ->
                if (activity is ComponentActivity) {
                    // The package: URI opens the unknown-sources settings entry for this app
                    // rather than a general list.
                    val intent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${activity.getPackageName()}")
                    )
                    // Request code 1; the empty error consumer means a failed result stream has no
                    // effect.
                    BaseViewModel.startActivityForResult(activity, 1, intent).subscribe({
                        it.apply {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (resultCode == Activity.RESULT_OK) {
                                    if (activity.packageManager.canRequestPackageInstalls()) {
                                        // Re-enters the full check instead of calling the block
                                        // directly, so the accessibility conditions are tested
                                        // again first.
                                        checkPermissionToPerform(activity, block)
                                    }
                                }
                            }
                        }
                    }, {
                    })
                }
            }
            .setNegativeButton(activity.getString(com.meizu.open.pay.R.string.cancel)) { dialog, which -> }.show()
    }

    private fun requestAccessibilityService(context: Context): Boolean {
        if (context !is ComponentActivity) {
            return false
        }
        if (AutoInstallService.isAccessibilitySettingsOn(context)) {
            return false
        }
        val accessibilityTime = SharedPreferencesHelper.TimeStamp.getTimeStamp(
            context,
            AUTO_INSTALL_SERVICE_TIP_TIME
        )
        // Prompt at most once every two days
        if (System.currentTimeMillis() - accessibilityTime < 2 * 24 * 60 * 60 * 1000) {
            // The window is 172,800,000 ms; a prompt saved 30 hours (108,000,000 ms) ago is inside
            // it, so no dialog.
            return false
        }
        val intent: Intent? = AutoInstallService.getAccessibilitySettingPageIntent(context)
        // Guards the intent!! in the positive button: only a non-null intent that some activity
        // resolves gets this far.
        if (!isLegal(intent, context)) {
            return false
        }
        // Saved before showing the dialog, so the two-day window starts even if the user cancels.
        SharedPreferencesHelper.TimeStamp.saveTimeStamp(context, AUTO_INSTALL_SERVICE_TIP_TIME,
            System.currentTimeMillis())
        AlertDialog.Builder(context).setMessage(R.string.accessibility_dialog_des)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                BaseViewModel.startActivityForResult(context, 3, intent!!)
            }
            .setNegativeButton(com.meizu.open.pay.R.string.cancel) { dialog, which -> }.show()
        return true
    }

    private fun isLegal(intent: Intent?, context: Context): Boolean {
        return intent != null && intent.resolveActivity(context.packageManager) != null
    }

    private fun install(context: Context, downloadWrapper: DownloadWrapper) {
        // Skips when an install has already started, so a second installer screen is not launched.
        if (downloadWrapper.getCurrentState() == State.InstallState.INSTALL_START) {
            return
        }
        val file = File(downloadWrapper.getDestFile())
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val appContext = context.applicationContext
            val uri = GenericFileProvider.getUriForFile(context,
                "${appContext.packageName}.generic.provider",
                file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        // addFlags keeps the read-grant flag set above; NEW_TASK is needed when the context is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        /**
         * Preference key for the time the accessibility prompt was last shown.
         */
        const val AUTO_INSTALL_SERVICE_TIP_TIME = "auto_install_tip_time"
    }
}
