/*
 * Queues APK installs so that only one runs at a time through the system package manager, and also
 * handles uninstalls, optional APK file cleanup and turning install error codes into user-facing
 * text. installPackage appends a PackageInstallObserver to mInstallingList; the head of that list
 * is the install in flight, started by installPackageBase. When the system reports back through
 * PackageInstallObserver.packageInstalled, the caller's PackageStateObserver gets the result, the
 * head is removed and the main-thread handler starts the next entry. mInstalledList records which
 * packages were installed through this class, so other code can ask isInstallByCenter.
 */
package com.meizu.cloud.app.core;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.ReportType;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.settings.SettingsManager;
import com.meizu.cloud.app.utils.PackageManagerUtils;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class Installer {

    /**
     * Two local codes outside the ranges below. -1001 is reported when the package manager call
     * itself returns false for an install or a delete. -1000 only gets a message in
     * getFailedReason.
     */
    public static final int INSTALL_FAILED_UPDATE_PATCH_INCOMPATIBLE = -1000;
    public static final int INSTALL_FAILED_INVOKE_FAILED = -1001;

    /**
     * Failure codes -1 to -26 and -100 to -115 arrive as returnCode from the system install
     * callback, and getFailedReason turns them into messages; elsewhere in this class the value 1
     * is treated as success.
     */
    public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;

    public static final int INSTALL_FAILED_INVALID_APK = -2;

    public static final int INSTALL_FAILED_INVALID_URI = -3;

    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;

    public static final int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;

    public static final int INSTALL_FAILED_NO_SHARED_USER = -6;

    public static final int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;

    public static final int INSTALL_FAILED_SHARED_USER_INCOMPATIBLE = -8;

    public static final int INSTALL_FAILED_MISSING_SHARED_LIBRARY = -9;

    public static final int INSTALL_FAILED_REPLACE_COULDNT_DELETE = -10;

    public static final int INSTALL_FAILED_DEXOPT = -11;

    public static final int INSTALL_FAILED_OLDER_SDK = -12;

    public static final int INSTALL_FAILED_CONFLICTING_PROVIDER = -13;

    public static final int INSTALL_FAILED_NEWER_SDK = -14;

    public static final int INSTALL_FAILED_TEST_ONLY = -15;

    public static final int INSTALL_FAILED_CPU_ABI_INCOMPATIBLE = -16;

    public static final int INSTALL_FAILED_MISSING_FEATURE = -17;

    public static final int INSTALL_FAILED_CONTAINER_ERROR = -18;

    public static final int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;

    public static final int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;

    public static final int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;

    public static final int INSTALL_FAILED_VERIFICATION_FAILURE = -22;

    public static final int INSTALL_FAILED_PACKAGE_CHANGED = -23;

    public static final int INSTALL_FAILED_UID_CHANGED = -24;

    public static final int INSTALL_FAILED_VERSION_DOWNGRADE = -25;

    public static final int INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE = -26;

    public static final int INSTALL_PARSE_FAILED_NOT_APK = -100;

    public static final int INSTALL_PARSE_FAILED_BAD_MANIFEST = -101;

    public static final int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = -102;

    public static final int INSTALL_PARSE_FAILED_NO_CERTIFICATES = -103;

    public static final int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;

    public static final int INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING = -105;

    public static final int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = -106;

    public static final int INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID = -107;

    public static final int INSTALL_PARSE_FAILED_MANIFEST_MALFORMED = -108;

    public static final int INSTALL_PARSE_FAILED_MANIFEST_EMPTY = -109;

    public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;

    public static final int INSTALL_FAILED_USER_RESTRICTED = -111;

    public static final int INSTALL_FAILED_DUPLICATE_PERMISSION = -112;

    public static final int INSTALL_FAILED_NO_MATCHING_ABIS = -113;

    public static final int NO_NATIVE_LIBRARIES = -114;

    public static final int INSTALL_FAILED_ABORTED = -115;



    /**
     * Handler message id asking the main-thread handler to start the install at the head of the
     * queue.
     */
    private static final int INSTALL_NEXT = 0;

    /**
     * FIFO queue of pending installs, guarded by synchronizing on the list itself. Index 0 is the
     * install currently handed to the package manager, and it stays there until its callback or a
     * failed start removes it.
     */
    private List<PackageInstallObserver> mInstallingList = new ArrayList<>();

    /**
     * Used as a set of package names, and its values are always empty strings. An entry is added
     * when an install starts and removed when it fails or when removeInstallByCenter is called, so
     * a successful install leaves it in place.
     */
    private Map<String, String> mInstalledList = new HashMap<>();

    private Context mContext;

    private PackageManagerUtils mPackageManagerUtils;

    private static Installer sInstaller;

    /**
     * Runs on the main looper, so each queued install after the first is started from the main
     * thread, even though the previous one finished in a package manager callback.
     */
    private Handler mMyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INSTALL_NEXT:
                    // The size check covers the queue having been drained between sending the
                    // message and handling it.
                    if (mInstallingList.size() >= 1)
                        installPackageBase(mInstallingList.get(0));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public Installer(Context context){
        mContext = context;
        mPackageManagerUtils = new PackageManagerUtils(context);
    }

    /**
     * True while any queued entry, including the one currently installing, has this package name,
     * whatever its version.
     */
    public boolean isPackageInstalling(String packageName) {
        synchronized (mInstallingList) {
            for (int i = 0; i < mInstallingList.size(); i++) {
                if (mInstallingList.get(i).mInstallParam.getPackageName().equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Same scan as isPackageInstalling but also requires an equal version code, so a queued
     * version 5 of a package makes this false for version 6.
     */
    public boolean isVersionInstalling(String packageName, int versionCode) {
        synchronized (mInstallingList) {
            for (int i = 0; i < mInstallingList.size(); i++) {
                if (mInstallingList.get(i).mInstallParam.getPackageName().equals(packageName)
                        && mInstallingList.get(i).mInstallParam.getVersionCode()
                        == versionCode) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Enqueues an install unless the package name is already queued; a duplicate request is
     * dropped without its observer ever being called. The install starts at once only when the new
     * entry is the only one in the queue (size 1); otherwise it waits for the entries ahead of it.
     * Starting it under the list lock keeps a concurrent caller from starting a second install
     * alongside it.
     */
    public final void installPackage(DownloadWrapper wrapper, PackageStateObserver observer) {
        synchronized (mInstallingList) {
            boolean installparamExist = false;
            Iterator<PackageInstallObserver> iter = mInstallingList.iterator();
            while (iter.hasNext()) {
                PackageInstallObserver tmp = iter.next();
                if (tmp.mInstallParam.getPackageName().equals(wrapper.getPackageName())) {
                    installparamExist = true;
                }
            }
            if (!installparamExist) {
                PackageInstallObserver installObserver =
                        (new PackageInstallObserver(wrapper, observer));
                mInstallingList.add(installObserver);
                if (mInstallingList.size() == 1) {
                    installPackageBase(mInstallingList.get(0));
                }
            }
        }
    }

    /**
     * Binder callback object for one queued install. It carries the download wrapper and the
     * caller's observer so the result can be routed back once the system finishes.
     */
    private class PackageInstallObserver extends IPackageInstallObserver.Stub {

        public DownloadWrapper mInstallParam;
        public PackageStateObserver mStateObserver;

        private PackageInstallObserver(DownloadWrapper wrapper, PackageStateObserver observer) {
            mInstallParam = wrapper;
            mStateObserver = observer;
        }

        @Override
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            // On success the installed package's info is read back and passed to
            // XCenterContext.refreshThinApp. On failure the wrapper's error type is set to ANDROID
            // carrying the return code, and the package leaves mInstalledList.
            if (returnCode == 1) {
                PackageInfo info = PackageManagerHelper
                        .queryPackageInfoByPackageName(mContext, packageName);
                XCenterContext.init(mContext)
                        .refreshThinApp(info, mContext.getPackageName());
            } else {
                ReportType.ReportTypeEnum reportType = ReportType.ReportTypeEnum.ANDROID;
                reportType.setErrorCode(returnCode);
                mInstallParam.setErrorType(reportType);
                removeInstallByCenter(packageName);
            }
            // The observer is optional here. Before it is told, the wrapper is given the package
            // name the system reported.
            if (mStateObserver != null) {
                mInstallParam.setRawPackageName(packageName);
                mStateObserver.onPackageInstalled(mInstallParam, returnCode);
            }
            // Called last whatever the result, so the queue keeps moving.
            removeHeadAndInstallNext();
        }
    }

    /**
     * Drops the finished head and, if entries remain, posts INSTALL_NEXT rather than installing
     * directly, so the next install starts on the main thread outside the list lock.
     */
    private void removeHeadAndInstallNext() {
        boolean hasNext;
        synchronized (mInstallingList) {
            if (mInstallingList.size() > 0) {
                mInstallingList.remove(0);
            }
            hasNext = mInstallingList.size() > 0;
        }
        if (hasNext) {
            mMyHandler.sendEmptyMessage(INSTALL_NEXT);
        }
    }

    /**
     * Callbacks have empty defaults so callers override only what they need. returnCode 1 means
     * success; negative values are the codes above.
     */
    public static abstract class PackageStateObserver {
        public void onPackageInstalled(DownloadWrapper wrapper, int returnCode){}

        public void onPackageDeleted(String packageName, int returnCode){}
    }

    private final void installPackageBase(PackageInstallObserver observer) {
        mInstalledList.put(observer.mInstallParam.getPackageName(), "");
        if (observer.mInstallParam.setState(State.InstallState.INSTALL_START)) {
            DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, observer.mInstallParam);
            // A false return means the system was never asked, so no callback will arrive. The
            // observer is therefore told INSTALL_FAILED_INVOKE_FAILED here and the queue is
            // advanced here instead.
            if (!mPackageManagerUtils.installPackage
                    (Uri.parse("file://" + observer.mInstallParam.getDestFile()),
                            observer, 2,
                            mContext.getPackageName())) {
                observer.mStateObserver.onPackageInstalled(observer.mInstallParam, INSTALL_FAILED_INVOKE_FAILED);
                removeHeadAndInstallNext();
            }
        } else {
            removeHeadAndInstallNext();
        }
    }

    /**
     * True for packages whose install was started here and has not failed or been removed since.
     */
    public boolean isInstallByCenter(String packageName) {
        return mInstalledList.containsKey(packageName);
    }

    public void removeInstallByCenter(String packageName) {
        mInstalledList.remove(packageName);
    }

    /**
     * Non-forced form, so .apk files follow the user's delete-APK setting.
     */
    public void deleteApk(final String filePath) {
        deleteApk(filePath, false);
    }

    /**
     * Deletes a file on an io scheduler thread without blocking the caller. Unless force is true,
     * a null path or one ending in .apk is deleted only when the delete-APK setting is on; any
     * other path is deleted whatever the setting. Null paths and missing files are skipped, and
     * exceptions are only logged. Example: with force false and the setting off, "a.apk" stays
     * while "a.patch" is removed.
     */
    public void deleteApk(final String filePath, final boolean force) {
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> e) {
                if (!force && (filePath == null || filePath.endsWith(".apk"))) {
                    boolean deleteApk = SettingsManager.getInstance(mContext).isDeleteApk();
                    if (!deleteApk) {
                        return;
                    }
                }
                try {
                    if (filePath == null) {
                        return;
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        return;
                    }
                    file.delete();
                } catch (Exception e2) {
                    Timber.w(e2);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Maps an install or delete code to a localized message: -25 gives the version_downgrade
     * string and -1001 the method_invoke_failed string. Codes without a case, such as 1 for
     * success, return null, so callers must handle null.
     */
    public static String getFailedReason(Context context, int code) {
        switch (code) {
            case Installer.INSTALL_FAILED_ALREADY_EXISTS: {
                return context.getString(R.string.already_exists);
            }
            case Installer.INSTALL_FAILED_INVALID_APK: {
                return context.getString(R.string.invalid_apk);
            }
            case Installer.INSTALL_FAILED_INVALID_URI: {
                return context.getString(R.string.invalid_uri);
            }
            case Installer.INSTALL_FAILED_INSUFFICIENT_STORAGE: {
                return context.getString(R.string.insufficient_storage);
            }
            case Installer.INSTALL_FAILED_DUPLICATE_PACKAGE: {
                return context.getString(R.string.duplicate_package);
            }
            case Installer.INSTALL_FAILED_NO_SHARED_USER: {
                return context.getString(R.string.no_shared_user);
            }
            case Installer.INSTALL_FAILED_UPDATE_INCOMPATIBLE: {
                return context.getString(R.string.update_incompatible);
            }
            case Installer.INSTALL_FAILED_SHARED_USER_INCOMPATIBLE: {
                return context.getString(R.string.share_user_incompatible);
            }
            case Installer.INSTALL_FAILED_MISSING_SHARED_LIBRARY: {
                return context.getString(R.string.missing_shared_library);
            }
            case Installer.INSTALL_FAILED_REPLACE_COULDNT_DELETE: {
                return context.getString(R.string.replace_couldnt_delete);
            }
            case Installer.INSTALL_FAILED_DEXOPT: {
                return context.getString(R.string.dexopt);
            }
            case Installer.INSTALL_FAILED_CONFLICTING_PROVIDER: {
                return context.getString(R.string.conflicting_provider);
            }
            case Installer.INSTALL_FAILED_OLDER_SDK: {
                return context.getString(R.string.older_sdk);
            }
            case Installer.INSTALL_FAILED_NEWER_SDK: {
                return context.getString(R.string.newer_sdk);
            }
            case Installer.INSTALL_FAILED_CPU_ABI_INCOMPATIBLE: {
                return context.getString(R.string.cpu_abi_incompatible);
            }
            case Installer.INSTALL_FAILED_MISSING_FEATURE: {
                return context.getString(R.string.missing_feature);
            }
            case Installer.INSTALL_FAILED_CONTAINER_ERROR: {
                return context.getString(R.string.container_error);
            }
            case Installer.INSTALL_FAILED_INVALID_INSTALL_LOCATION: {
                return context.getString(R.string.invalid_install_location);
            }
            case Installer.INSTALL_FAILED_MEDIA_UNAVAILABLE: {
                return context.getString(R.string.media_unavailable);
            }
            case Installer.INSTALL_FAILED_VERIFICATION_TIMEOUT: {
                return context.getString(R.string.verification_timeout);
            }
            case Installer.INSTALL_FAILED_VERIFICATION_FAILURE: {
                return context.getString(R.string.verification_failure);
            }
            case Installer.INSTALL_FAILED_PACKAGE_CHANGED: {
                return context.getString(R.string.package_changed);
            }
            case Installer.INSTALL_FAILED_UID_CHANGED: {
                return context.getString(R.string.uid_changed);
            }
            case Installer.INSTALL_FAILED_VERSION_DOWNGRADE: {
                return context.getString(R.string.version_downgrade);
            }
            case Installer.INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE: {
                return context.getString(R.string.failed_permission_model_downgrade_f6);
            }
            case Installer.INSTALL_PARSE_FAILED_NOT_APK: {
                return context.getString(R.string.not_apk);
            }
            case Installer.INSTALL_PARSE_FAILED_BAD_MANIFEST: {
                return context.getString(R.string.bad_manifest);
            }
            case Installer.INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION: {
                return context.getString(R.string.unexpected_exception);
            }
            case Installer.INSTALL_PARSE_FAILED_NO_CERTIFICATES: {
                return context.getString(R.string.no_certificates);
            }
            case Installer.INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES: {
                return context.getString(R.string.inconsistent_certificates);
            }
            case Installer.INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING: {
                return context.getString(R.string.certificate_encoding);
            }
            case Installer.INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME: {
                return context.getString(R.string.bad_package_name);
            }
            case Installer.INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID: {
                return context.getString(R.string.bad_shared_user_id);
            }
            case Installer.INSTALL_PARSE_FAILED_MANIFEST_MALFORMED: {
                return context.getString(R.string.manifest_malformed);
            }
            case Installer.INSTALL_PARSE_FAILED_MANIFEST_EMPTY: {
                return context.getString(R.string.manifest_empty);
            }
            case Installer.INSTALL_FAILED_INTERNAL_ERROR: {
                return context.getString(R.string.internal_error);
            }
            case Installer.INSTALL_FAILED_INVOKE_FAILED: {
                return context.getString(R.string.method_invoke_failed);
            }
            case Installer.INSTALL_FAILED_USER_RESTRICTED: {
                return context.getString(R.string.user_restricted);
            }
            case Installer.INSTALL_FAILED_DUPLICATE_PERMISSION: {
                return context.getString(R.string.duplicate_permission);
            }
            case Installer.INSTALL_FAILED_NO_MATCHING_ABIS: {
                return context.getString(R.string.no_matching_abis);
            }
            case Installer.NO_NATIVE_LIBRARIES: {
                return context.getString(R.string.no_native_libraries);
            }
            case Installer.INSTALL_FAILED_ABORTED: {
                return context.getString(R.string.install_aborted);
            }
            case Installer.INSTALL_FAILED_UPDATE_PATCH_INCOMPATIBLE: {
                return context.getString(R.string.update_pack_incompatible);
            }
        }
        return null;
    }

    /**
     * True only for -7 and -26, the two failures this class groups as needing a reinstall.
     */
    public static final boolean isReinstallType(int errorCode) {
        return (errorCode == INSTALL_FAILED_UPDATE_INCOMPATIBLE
                || errorCode == INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE);
    }

    /**
     * Binder callback for uninstalls. On return code 1 the package is removed through
     * XCenterContext before the optional observer is told.
     */
    private class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

        private PackageStateObserver mStateObserver;

        private PackageDeleteObserver(PackageStateObserver observer){
            mStateObserver = observer;
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) throws RemoteException {
            if (returnCode == 1) {
                XCenterContext.init(mContext).removeThinApp(packageName);
            }
            if (mStateObserver != null) {
                mStateObserver.onPackageDeleted(packageName, returnCode);
            }
        }
    }

    /**
     * Asks the system to uninstall with flags 0; uninstalls are not queued. If the call returns
     * false no callback will come, so the observer is told INSTALL_FAILED_INVOKE_FAILED directly
     * on the caller's thread and must be non-null for that case.
     */
    public final void deletePackage(String packageName, PackageStateObserver observer) {
        if (!mPackageManagerUtils.deletePackage(packageName,
                (new PackageDeleteObserver(observer)), 0)) {
            observer.onPackageDeleted(packageName, INSTALL_FAILED_INVOKE_FAILED);
        }
    }

}
