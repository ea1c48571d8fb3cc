/*
 * Connects the app's download task records (DownloadWrapper) to the download and install service
 * reached through AppServiceApi, and keeps both in step with network, storage and package events.
 * start, resume, pause and remove turn a wrapper into an AppTask and send it to the service.
 * processTask feeds the service's results back through downloadHandler, which maps each result to
 * a state, sets it on the wrapper and, when setState accepts it, hands the wrapper to
 * DownloadTaskFactory.startWorkFlow. The static DOWNLOAD_APP_PATH sets the directory for every
 * "pkg_version.apk" file, and the constructor fills it before anything builds a path. One receiver
 * handles connectivity, media and package broadcasts; the first Wi-Fi event also reconciles the
 * stored tasks with the service's tasks.
 */
package com.meizu.cloud.app.downlad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.core.Installer;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.event.AppStateChangeEvent;
import com.meizu.flyme.rx.Bus;
import com.meizu.cloud.app.settings.SettingsManager;
import com.meizu.cloud.app.utils.ExternalDeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.flyme.appstore.appmanager.AppServiceApi;
import com.meizu.flyme.appstore.appmanager.config.XmlConfigs;
import com.meizu.flyme.appstore.appmanager.install.AppTask;
import com.meizu.flyme.appstore.appmanager.install.DownloadResult;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.open.pay.sdk.joor.Reflect;
import com.meizu.util.StorageUtils;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class AppDownloadHelper {

  public static final String TAG = AppDownloadHelper.class.getSimpleName();
  /**
   * Download directory with a trailing slash, stored once per process by initDownloadPath;
   * getAppDownladPath concatenates it without a check, so it must be set first.
   */
  private static String DOWNLOAD_APP_PATH;

  static {
    // Runs when the class loads, so the service is attached before any static helper or instance
    // calls AppServiceApi.
    AppServiceApi.attach(BaseApplication.getContext());
  }

  private Context mContext;
  private Handler mHandler;
  private Installer mInstaller;

  /**
   * Single sink for every service result, both from processTask and from any other caller of
   * handle.
   */
  private DownloadHandler downloadHandler = new DownloadHandler() {
    @Override
    public void handle(DownloadResult result) {
      // Results for a package that has no wrapper in the factory are dropped, because there is
      // nothing to update.
      DownloadWrapper wrapper = findDownloadWrapperByPackageName(result.getPkg());

      if (wrapper == null) {
        return;
      }
      // The state is derived before branching, so a failing result can still be told apart as an
      // install failure.
      State.StateEnum stateEnum = StateTransformer.transformState(result, wrapper);

      if (result.getErrorCode() < 0) {
        Timber.e("download result code " + result.getErrorCode() + ", desc : " + result.getErrorDes());
        // Install failures use the error code and message already held on the wrapper, not those
        // carried by the result.
        if(stateEnum == State.InstallState.INSTALL_FAILURE) {
          handleInstallFail(wrapper, wrapper.getErrorCode(), wrapper.getErrorMessage());
        }else{
          if (wrapper.getTaskProperty().compareWith(1)) {
            wrapper.eraseDownloadInfo();
          }

          // Result code -1002 is reported with the IO error type; other negative codes keep
          // whatever error type the wrapper already has.
          if(result.getErrorCode() == -1002){
            wrapper.setErrorType(ReportType.ReportTypeEnum.IO);
          }

          // Every transition in this class follows this rule: the workflow advances only if
          // setState accepts the new state, so rejected or repeated states do not start it twice.
          if (wrapper.setState(State.DownloadState.TASK_ERROR)) {
            DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, wrapper);
          }
        }
      } else {
        // success
          if(stateEnum == State.DownloadState.TASK_STARTED) {
            wrapper.setDownloadServerInfo();//设置下载网络信息
            wrapper.refreshDownloadTimeStamp(false);
          }else if(stateEnum == State.DownloadState.TASK_PAUSED){
            wrapper.refreshDownloadTimeStamp(true);
          }else if (stateEnum == State.InstallState.INSTALL_SUCCESS) {
            // Returns early because handleInstallSuccess sets the state and starts the workflow
            // itself; falling through would apply INSTALL_SUCCESS a second time.
            handleInstallSuccess(wrapper);
            return;
          }
          // A result that maps to no state leaves the wrapper unchanged.
          if (stateEnum != null) {
            if (wrapper.setState(stateEnum)) {
              DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, wrapper);
            }
          }
      }
    }
  };

  /**
   * Uninstall callback: return code 1 counts as success, and any other code is stored as the
   * wrapper's error code once DELETE_FAILURE is accepted.
   */
  private Installer.PackageStateObserver mPackageStateObserver = new Installer.PackageStateObserver() {
    @Override
    public void onPackageDeleted(String packageName, int returnCode) {
      // Empty package names and packages without a wrapper are ignored.
      if (!TextUtils.isEmpty(packageName)) {
        DownloadWrapper downloadWrapper = AppDownloadHelper.findDownloadWrapperByPackageName(packageName);
        if (returnCode == 1) {
          if (downloadWrapper == null) {
            return;
          }
          // success
          if (downloadWrapper.setState(State.InstallState.DELETE_SUCCESS)) {
            DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, downloadWrapper);
          }
        } else {
          if (downloadWrapper == null) {
            return;
          }
          if (downloadWrapper.setState(State.InstallState.DELETE_FAILURE)) {
            downloadWrapper.setErrorCode(returnCode);
            DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, downloadWrapper);
          }
        }
      }
    }
  };

  /**
   * Stays false until the checkDatabase thread finishes its first comparison; an exception there
   * leaves it false, so the next Wi-Fi event tries again.
   */
  private boolean isCompared = false;

  /**
   * Field initializers, including mBroadcastReceiver declared further down, run before this body,
   * so the receiver is already set when it is registered here.
   */
  public AppDownloadHelper(Context context) {
    mContext = context.getApplicationContext();
    initDownloadPath(context);
    // Connectivity broadcasts are posted to this main-thread handler, so onConnectivityAction
    // always runs on the main looper.
    mHandler = new Handler(Looper.getMainLooper());
    mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
    // Media broadcasts carry a file: URI and package broadcasts a package: URI, and a filter with
    // no matching data scheme would not receive them, so each group gets its own filter.
    intentFilter.addDataScheme("file");
    mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    IntentFilter deleteFilter = new IntentFilter();
    deleteFilter.addDataScheme("package");
    // 卸载应用消息
    deleteFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    deleteFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    mContext.registerReceiver(mBroadcastReceiver, deleteFilter);
    mInstaller = new Installer(context);
    // Called after initDownloadPath so the cleanup scans the resolved directory.
    deleteTempApks();
  }

  /**
   * Double-checked setup: the outer check skips the blocking call once the path exists, and the
   * inner check stops two racing callers from both writing it. After the first success, media
   * broadcasts that call this again change nothing.
   */
  private static void initDownloadPath(final Context context) {
    if (isNotInitializedPath()) {
      // This runs on the io scheduler and the caller waits for it, so the path is set on return.
      Single.create(new SingleOnSubscribe<Integer>() {
        @Override
        public void subscribe(SingleEmitter<Integer> emitter) {
          if (isNotInitializedPath()) {
            // Uses the app-specific external files directory plus "Download/", which needs no
            // storage permission.
            DOWNLOAD_APP_PATH = new File(context.getExternalFilesDir(null), "Download").getPath() + "/";
          }
          emitter.onSuccess(0);
        }
      }).subscribeOn(Schedulers.io()).blockingGet();
    }

  }

  private static boolean isNotInitializedPath() {
    return TextUtils.isEmpty(DOWNLOAD_APP_PATH);
  }

  /**
   * Picks the first secondary volume that is mounted, is a directory and has more than 2 GiB free,
   * and returns its description and path. Otherwise it returns the sdcard label with the primary
   * external storage path.
   */
  private static Pair<String, String> getStorageDevice(Context context) {
    Object[] devices = ExternalDeviceUtil.getVolumeList(context);
    if (devices != null) {
      for (Object volume : devices) {
        String path = null;
        try {
          // If the reflective call fails, path stays null and the isEmpty check below skips this
          // volume.
          path = (String) Class.forName("android.os.storage.StorageVolume").getMethod("getPath").invoke(volume);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
          e.printStackTrace();
        }
        if (!Environment.getExternalStorageDirectory().getPath().equals(path)) {
          if (!TextUtils.isEmpty(path)) {
            if ("mounted".equals(Reflect.on(volume).call("getState").get())) {
              String name = ExternalDeviceUtil.getStorageVolumeDescription(context, volume);
              File device = new File(path);
              // The 2L makes the product long: 1024 * 1024 * 1024 = 1073741824 still fits in an
              // int, but doubling it gives 2147483648, which would overflow an int.
              if (device.isDirectory() && device.getFreeSpace() > (1024 * 1024 * 1024 * 2L)) {
                return new Pair<>(name, device.getPath());
              }
            }
          }
        }
      }
    }
    return new Pair<>(context.getString(R.string.sdcard_name), Environment.getExternalStorageDirectory().getPath());
  }

  /**
   * Example: pkgName "com.example.game" and versionCode 120 give DOWNLOAD_APP_PATH +
   * "com.example.game_120.apk"; deleteTempApks parses names of this form back.
   */
  public static String getAppDownladPath(String pkgName, int versionCode) {
    return DOWNLOAD_APP_PATH + pkgName + "_" + versionCode + ".apk";
  }

  /**
   * Returns null when the factory holds no wrapper for the package; every caller checks for that.
   */
  private static DownloadWrapper findDownloadWrapperByPackageName(String packageName) {
    return DownloadTaskFactory.getInstance(BaseApplication.getContext()).getWrapperByPackageName(packageName);
  }

  /**
   * Blocks the calling thread until the service answers; the raw cast relies on the service
   * emitting DownloadResult elements.
   */
  public static List<DownloadResult> getAllTask() {
    return (List) AppServiceApi.getAllTasks().blockingGet();
  }

  /**
   * Only checks that a regular file exists, so a partial download also counts.
   */
  public static boolean isDownloaded(String packageName, int versionCode) {
    String path = getAppDownladPath(packageName, versionCode);
    File apk = new File(path);
    return apk.exists() && apk.isFile();
  }

  /**
   * Stricter than the overload above: the file length must equal the expected size in the download
   * info, and a wrapper without download info never counts as downloaded.
   */
  public static boolean isDownloaded(DownloadWrapper task) {
    String path = getAppDownladPath(task.getPackageName(), task.getVersionCode());
    File apk = new File(path);
    return apk.exists() && apk.isFile() && (task.getDownloadInfo() != null && task.getDownloadInfo().size == apk.length());
  }

  /**
   * Returns false both when no file exists and when File.delete fails.
   */
  public static boolean deleteDownloadFile(DownloadWrapper task) {
    String path = getAppDownladPath(task.getPackageName(), task.getVersionCode());
    File apk = new File(path);
    boolean isDeleted = false;
    if (apk.exists() && apk.isFile()) {
      isDeleted = apk.delete();
    }
    return isDeleted;
  }

  /**
   * Forwards the service's JSON log lines (level, tag, msg) to Timber under the service's own tag.
   * Levels other than DEBUG, INFO and ERROR, including WARN, are logged at debug; the work is done
   * in doOnNext, so the subscriber is empty.
   */
  private static void listenLog() {
    AppServiceApi.listenLog().subscribeOn(Schedulers.io()).doOnNext(new Consumer<String>() {
      @Override
      public void accept(String s) throws Exception {
        JSONObject object = JSONObject.parseObject(s);
        int level = object.getIntValue("level");
        String tag = object.getString("tag");
        String msg = object.getString("msg");
        switch (level) {
          case Log.DEBUG:
            Timber.tag(tag).d(msg);
            break;
          case Log.INFO:
            Timber.tag(tag).i(msg);
            break;
          case Log.ERROR:
            Timber.tag(tag).e(msg);
            break;
          default:
            Timber.tag(tag).d(msg);
            break;
        }
      }
    }).subscribe(new Consumer<String>() {
      @Override
      public void accept(String s) throws Exception {
      }
    });
  }

  /**
   * Runs on the computation scheduler, and its empty error consumer discards any failure. It
   * deletes .dat files older than 2 days and, when the delete-APK setting is on, APKs older than
   * 14 days that are no newer than the installed version or whose package is not installed.
   */
  private void deleteTempApks() {
    Single.create(new SingleOnSubscribe<String>() {
      @Override
      public void subscribe(SingleEmitter<String> e) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        long lastCleanTime = sp.getLong("clean_time", 0);
        // clean at most once a week
        if (System.currentTimeMillis() - lastCleanTime > 604800000L) {
          File parseDir = new File(DOWNLOAD_APP_PATH);
          // listFiles returns null when the directory is missing, and the check below then skips
          // the whole pass.
          File[] tempApps = parseDir.listFiles();
          Timber.d("deleteTempApks");

          if (parseDir.exists() && parseDir.isDirectory() && tempApps != null) {
            Timber.d("Clean the temp apks: %d", tempApps.length);
            for (File tempApp : tempApps) {
              if (tempApp.isFile()) {
                //remove temp apks
                if (System.currentTimeMillis() - tempApp.lastModified() > 172800000L) {
                  if (tempApp.getAbsolutePath().toLowerCase().endsWith(".dat")) {
                    tempApp.delete();
                  } else {
                    if (System.currentTimeMillis() - tempApp.lastModified() > 1209600000L) {
                      //remove apks that exist for two weeks
                      if (SettingsManager.getInstance(mContext).isDeleteApk()) {
                        String fileName = tempApp.getName();
                        try {
                          // Splits at the last '_' and the last '.', so "com.example.game_120.apk"
                          // gives package "com.example.game" and version 120, even when the
                          // package name itself contains underscores.
                          int splitIndex = fileName.lastIndexOf("_");
                          int dotIndex = fileName.lastIndexOf(".");
                          if (splitIndex > 0 && dotIndex > 0 && dotIndex > splitIndex) {
                            String pkgName = fileName.substring(0, splitIndex);
                            int versionCode = Integer.valueOf(fileName.substring(splitIndex + 1, dotIndex));
                            // Keeps an APK only if it is newer than the installed version of its
                            // package.
                            if (versionCode <= PackageManagerHelper.getAppVersionCode(mContext, pkgName)
                                || PackageManagerHelper.queryPackageInfoByPackageName(mContext, pkgName) == null) {
                              tempApp.delete();
                            }
                          }
                        } catch (Exception exception) {
                          Timber.w(exception);
                          // A file whose version part cannot be parsed, such as "abc_x.apk",
                          // throws from Integer.valueOf and is deleted here.
                          tempApp.delete();
                          int splitIndex = fileName.lastIndexOf("_");
                          if (splitIndex > 0) {
                            String pkgName = fileName.substring(0, splitIndex);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
            // The clean time is recorded only after a successful directory listing, so a missing
            // directory is tried again on the next construction instead of waiting a week.
            SharedPreferencesUtil.applyOrCommit(sp.edit().putLong("clean_time", System.currentTimeMillis()));
          }
        }
      }
    }).subscribeOn(Schedulers.computation()).subscribe(new Consumer<String>() {
      @Override
      public void accept(String path) {
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
      }
    });
  }

  /**
   * -1 means the wrapper has no service task id. Each call fetches the full task list again, so
   * start can query the service up to three times.
   */
  private boolean isDownloadTaskExist(long taskId) throws RemoteException {
    if (taskId == -1) {
      return false;
    }
    List<DownloadResult> downloadResultFutureList = AppDownloadHelper.getAllTask();
    for (DownloadResult downloadResult : downloadResultFutureList) {
      if (downloadResult.getId() == taskId) {
        return true;
      }
    }
    return false;
  }

  /**
   * A task counts as failed when the service reports a negative error code for that id.
   */
  private boolean isDownloadTaskError(long taskId) throws RemoteException {
    if (taskId == -1) {
      return false;
    }
    List<DownloadResult> downloadResultFutureList = AppDownloadHelper.getAllTask();
    for (DownloadResult downloadResult : downloadResultFutureList) {
      if (downloadResult.getId() == taskId && downloadResult.getErrorCode() < 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param taskType 0 download only, 2 install only, otherwise download and install
   */
  private AppTask createAppTask(DownloadWrapper wrapper, int taskType) {
    // History tasks use the history version code and name, so both the file name and the service
    // task point at the older build.
    int realVersionCode = wrapper.isHistoryTask() ? wrapper.getHistoryVersionCode() : wrapper.getVersionCode();
    String versionName = wrapper.isHistoryTask() ? wrapper.getHistoryVersionName() : wrapper.getVersionName();

    String downloadPath = getAppDownladPath(wrapper.getPackageName(), realVersionCode);
    // The destination file is stored on the wrapper even when this method then returns null
    // because the URL is empty.
    wrapper.setDestFile(downloadPath);
    AppTask appTask = null;
    // Download mode sends URL and target file, install-file mode sends only the existing file, and
    // the other mode sends only the URL and leaves the file location to the service.
    if (taskType == AppTask.MODE_DOWNLOAD) {
      // History version
      if (TextUtils.isEmpty(wrapper.getSoftwareUrl())) { //url 为空不能下载
        return null;
      }
      appTask = new AppTask(wrapper.getPackageName(), realVersionCode,
          wrapper.getSoftwareUrl(), new File(downloadPath));
    } else if (taskType == AppTask.MODE_INSTALL_FILE) {
      appTask = new AppTask(wrapper.getPackageName(), realVersionCode, new File(downloadPath));
    } else {
      if (TextUtils.isEmpty(wrapper.getSoftwareUrl())) { //url 为空不能下载
        return null;
      }
      appTask = new AppTask(wrapper.getPackageName(), realVersionCode, wrapper.getSoftwareUrl());
    }
    appTask.setName(wrapper.getAppName());
    appTask.setVersionN(versionName);
    // Mobile data is allowed only for tasks marked auto start.
    appTask.setAllowMobileData(wrapper.isAutoStart());
    // With download info present, the service gets the expected length, the MD5 digest and the
    // backup URLs for checking and retrying.
    if (wrapper.downloadInfo != null) {
      appTask.checkContentLength(wrapper.downloadInfo.size)
          .checkMd5(wrapper.downloadInfo.digest)
          .setBackupUrls(wrapper.downloadInfo.getAllDownloadUrlEx());
    }
    Timber.d("startTask: %s", wrapper.toString());
    return appTask;
  }

  /**
   * A failed task is restarted as it is, without a state change. A new task starts only if
   * TASK_CREATED is accepted. A RemoteException is logged and nothing is started.
   */
  public void start(DownloadWrapper task) {
    try {
      Timber.i("start download task %s", task.getAppName());
      // A task id that the service already holds is not started twice, unless it failed.
      if (isDownloadTaskExist(task.getTaskId()) && !isDownloadTaskError(task.getTaskId())) {
        // duplicated
        Timber.w("start:" + task.getAppName() + ", DOWNLOAD_EXIST_ERROR");
        return;
      }
      if (isDownloadTaskError(task.getTaskId())) {
        startTask(task);
        Timber.i("resume error task:%s", task.getAppName());
      } else {
        if (task.setState(State.DownloadState.TASK_CREATED)) {
          task.setTaskNotStart(false);
          startTask(task);
        }
      }
    } catch (RemoteException re) {
      Timber.w(re);
    }
  }

  /**
   * Installs from the APK already at the computed path; no URL is needed.
   */
  public void startInstall(DownloadWrapper task) {
    startInstallTask(task);
  }

  /**
   * History versions are only downloaded, because installing them goes through
   * handleDowngradeInstall; current versions are downloaded and installed in one service task.
   */
  private void startTask(DownloadWrapper task) {
    if (task.isHistoryTask()) { // history version
      startDownloadTask(task);
    } else {
      startDownloadInstallTask(task);
    }
  }

  private void startDownloadTask(final DownloadWrapper task) {
    //url 为空不能下载
    if (TextUtils.isEmpty(task.getSoftwareUrl())) {
      return;
    }
    // History version
    AppTask appTask = createAppTask(task, AppTask.MODE_DOWNLOAD);
    if (appTask == null) {
      return;
    }
    processTask(appTask, task);
  }

  private void startInstallTask(DownloadWrapper task) {
    AppTask appTask = createAppTask(task, AppTask.MODE_INSTALL_FILE);
    if (appTask == null) {
      return;
    }
    processTask(appTask, task);
  }

  private void startDownloadInstallTask(final DownloadWrapper task) {
    //url 为空不能下载
    if (TextUtils.isEmpty(task.getSoftwareUrl())) {
      return;
    }
    AppTask appTask = createAppTask(task, AppTask.MODE_INSTALL_URL);
    if (appTask == null) {
      return;
    }
    processTask(appTask, task);
  }

  private void processTask(AppTask appTask, final DownloadWrapper task) {
    // The map step ignores the emitted state and passes the result held by the wrapper to
    // downloadHandler, which derives the state again. subscribeOn(io) keeps the service call off
    // the caller's thread.
    AppServiceApi.start(appTask)
        .subscribeOn(Schedulers.io())
        .compose(new DownloadResultTransformer(BaseApplication.getContext(), appTask))
        .compose(new StateTransformer(BaseApplication.getContext(), task))
        .map(new Function<State.StateEnum, DownloadResult>() {
          @Override
          public DownloadResult apply(State.StateEnum stateEnum) throws Exception {
            DownloadResult downloadResult = task.getDownloadResult();
            downloadHandler.handle(downloadResult);
            return downloadResult;
          }
        })
        .subscribe();
  }

  /**
   * Restarts through startTask without the existence or error checks done in start.
   */
  public synchronized void resume(String packageName) {
    DownloadWrapper wrapper = findDownloadWrapperByPackageName(packageName);
    if (wrapper != null) {
      startTask(wrapper);
    }

  }

  /**
   * The AppTask is rebuilt with the same mode startTask used, so the service can match it to the
   * running task; an empty URL produces no task and therefore no pause.
   */
  public synchronized void pause(String packageName) {
    DownloadWrapper wrapper = findDownloadWrapperByPackageName(packageName);
    if (wrapper == null)
      return;
    AppTask appTask = null;
    if (wrapper.isHistoryTask()) {
      appTask = createAppTask(wrapper, AppTask.MODE_DOWNLOAD);
    } else {
      appTask = createAppTask(wrapper, AppTask.MODE_INSTALL_URL);
    }
    if (appTask == null) {
      return;
    }
    AppServiceApi.pause(appTask).subscribe();
  }

  /**
   * Also called from onConnectivityAction when the network is lost.
   */
  public synchronized void pauseAll() {
    AppServiceApi.pauseAll().subscribe();
  }

  /**
   * Same mode choice as pause, so the cancel addresses the task startTask created.
   */
  public synchronized void removeDownloadTask(DownloadWrapper task) {
    if (task == null)
      return;
    AppTask appTask = null;
    if (task.isHistoryTask()) {
      appTask = createAppTask(task, AppTask.MODE_DOWNLOAD);
    } else {
      appTask = createAppTask(task, AppTask.MODE_INSTALL_URL);
    }
    if (appTask == null) {
      return;
    }
    AppServiceApi.cancel(appTask).subscribe();
  }

  public synchronized void removeDownloadTask(String packageName) {
    DownloadWrapper wrapper = findDownloadWrapperByPackageName(packageName);
    if (wrapper == null)
      return;
    AppTask appTask = null;
    if (wrapper.isHistoryTask()) {
      appTask = createAppTask(wrapper, AppTask.MODE_DOWNLOAD);
    } else {
      appTask = createAppTask(wrapper, AppTask.MODE_INSTALL_URL);
    }
    if (appTask == null) {
      return;
    }
    AppServiceApi.cancel(appTask).subscribe();
  }

  /**
   * Cancels by package and version alone, for callers that have no wrapper.
   */
  public synchronized void remove(String pkgName, int versionCode) {
    AppServiceApi.cancel(new AppTask(pkgName, versionCode)).subscribe();
  }

  /**
   * Stored in XmlConfigs, so getTaskLimit reads the value back from there rather than from this
   * instance.
   */
  public void setTaskLimit(int limit) {
    XmlConfigs.from(BaseApplication.getContext()).setMaxTaskThreadCount(limit);
  }

  public static int getTaskLimit() {
    return XmlConfigs.from(BaseApplication.getContext()).getMaxTaskThreadCount();
  }

  public void handleInstallSuccess(DownloadWrapper wrapper) {
    // Refreshes the stored app record from the installed package before the state change, so later
    // workflow steps see the new install.
    XCenterContext.init(mContext).refreshThinApp(PackageManagerHelper.queryPackageInfoByPackageName(mContext, wrapper.getPackageName()), mContext.getPackageName());
    if (wrapper.setState(State.InstallState.INSTALL_SUCCESS)) {
      DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, wrapper);
    }
  }

  private void handleInstallFail(DownloadWrapper wrapper, int errorCode, @Nullable String errorMessage) {
    // The code is set on the enum constant itself, which every wrapper shares, so it always holds
    // the most recent failure's code.
    ReportType.ReportTypeEnum.ANDROID.setErrorCode(errorCode);
    wrapper.setErrorType(ReportType.ReportTypeEnum.ANDROID);
    wrapper.setErrorCode(errorCode);
    wrapper.setErrorMessage(errorMessage);
    // Logs the destination file, the expected size and the free external space, so a storage
    // failure can be compared with the space that was available.
    if (errorCode == Installer.INSTALL_FAILED_INSUFFICIENT_STORAGE) {
      long availableExternal = StorageUtils.getExternalStorageFreeSpace();
      Timber.e(wrapper.getPackageName() + " " + errorMessage + " " + wrapper.getDestFile() + " " + wrapper.getFileSize() + " " + availableExternal);
    }
    if (wrapper.setState(State.InstallState.INSTALL_FAILURE)) {
      // Download info is erased only when the failure state is accepted, so a rejected transition
      // keeps it.
      wrapper.eraseDownloadInfo();
      DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, wrapper);
    }
  }

  /**
   * 降级安装
   */
  public void handleDowngradeInstall(DownloadWrapper wrapper) {
    // 降级安装
    if (wrapper != null && wrapper.isHistoryTask()) {
      // Installing an older version first uninstalls the current package; mPackageStateObserver
      // then reports DELETE_SUCCESS or DELETE_FAILURE to drive the workflow.
      if (wrapper.setState(State.InstallState.DELETE_START)) {
        mInstaller.deletePackage(wrapper.getPackageName(), mPackageStateObserver);
      }
    }
  }

  /**
   * The caller's observer receives the result instead of mPackageStateObserver, so no wrapper
   * state changes here.
   */
  public void uninstall(String pkg, Installer.PackageStateObserver observer) {
    mInstaller.deletePackage(pkg, observer);
  }

  public void uninstall(String pkg) {
    mInstaller.deletePackage(pkg, mPackageStateObserver);
  }

  /**
   * No network pauses all tasks. Wi-Fi runs the one-time database comparison first, then resumes
   * and starts waiting work on later events. Other networks resume paused tasks that are not
   * flagged by isNoteNetWork, and factory tasks marked for auto resume.
   */
  private void onConnectivityAction() {
    if (!NetworkUtil.isNetworkAvailable(mContext)) {
      pauseAll();
    } else if (NetworkUtil.isWifiActive(mContext)) {
      if (!isCompared) {
        checkDatabase();
      } else {
        DownloadTaskFactory.getInstance(mContext).resumeAll(1, 3);
        DownloadTaskFactory.getInstance(mContext).startAllAwaitingWork();
      }
    } else if (NetworkUtil.isNetworkAvailable(mContext)) {
      List<DownloadWrapper> tasks = DownloadTaskFactory.getInstance(mContext).getAllPauseTask(0);
      Iterator<DownloadWrapper> iterator = tasks.iterator();
      while (iterator.hasNext()) {
        DownloadWrapper downloadWrapper = iterator.next();
        if (!downloadWrapper.getTaskProperty().isNoteNetWork()) {
          resume(downloadWrapper.getPackageName());
        }
      }
      tasks = DownloadTaskFactory.getInstance(mContext).getProcessWithoutInstallAppList(1, 3);
      iterator = tasks.iterator();
      while (iterator.hasNext()) {
        DownloadWrapper downloadWrapper = iterator.next();
        if (downloadWrapper.getTaskProperty().isAutoResume()) {
          DownloadTaskFactory.getInstance(mContext).resume(downloadWrapper.getPackageName());
        }
      }
    }
  }

  /**
   * Only one comparison thread runs at a time; a new one is created only when none is alive.
   */
  private Thread mCompareThread;

  /**
   * Resumes only when the stored wrappers agree with the service tasks by package name. Examples:
   * 3 stored and 2 service tasks that both match resume those 2; 2 stored and 2 service tasks with
   * only 1 match resume nothing; 1 stored and 2 service tasks resume nothing.
   */
  private void checkDatabase() {
    if (mCompareThread == null || !mCompareThread.isAlive()) {
      mCompareThread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            List<DownloadWrapper> old = DownloadTaskDbHelper.getInstance(mContext).getAll(DownloadWrapper.class);
            List<DownloadResult> results = AppDownloadHelper.getAllTask();
            List<DownloadWrapper> unique = new ArrayList<>();
            boolean needResume = false;
            // resume only when the stored tasks match the tasks known to the app service
            if (old.size() >= results.size()) {
              for (DownloadWrapper wrapper : old) {
                for (DownloadResult result : results) {
                  // Matching stops at the first hit, so each stored wrapper is added to unique at
                  // most once.
                  if (wrapper.getPackageName().equals(result.getPkg())) {
                    unique.add(wrapper);
                    break;
                  }
                }
              }

              if (old.size() == results.size()) {
                if (unique.size() == old.size() && unique.size() == results.size()) {
                  needResume = true;
                }
              } else if (unique.size() == results.size()) {
                needResume = true;
              }
            }

            if (needResume) {
              if (unique.size() != 0) {
                for (DownloadWrapper wrapper : unique) {
                  DownloadTaskFactory.getInstance(mContext).resume(wrapper.getPackageName());
                }
                DownloadTaskFactory.getInstance(mContext).startAllAwaitingWork();
              } else {
                DownloadTaskFactory.getInstance(mContext).resumeAll(1, 3);
                DownloadTaskFactory.getInstance(mContext).startAllAwaitingWork();
              }
            }

            isCompared = true;
            unique.clear();
          } catch (Exception e) {
            Timber.w(e);
          }
        }
      });
      mCompareThread.start();
    }
  }
  /**
   * Registered three times in the constructor with different filters, so one instance handles
   * connectivity, media and package broadcasts.
   */
  private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            onConnectivityAction();
          }
        });
      } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
        // Only re-runs path setup, which does nothing once the path is set, so mounting a volume
        // never moves the download directory.
        initDownloadPath(context);
      } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction()) || Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
        initDownloadPath(context);
        // Unmount and eject also remove every download task from the factory.
        DownloadTaskFactory.getInstance(mContext).removeAllDownloadTask();
      } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
        // A game added or removed outside the app: the factory and every page showing it hear of it
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        PackageInfo info = PackageManagerHelper.queryPackageInfoByPackageName(mContext, pkg);
        // No package info after the broadcast means the package is gone, so its stored app record
        // is removed; otherwise the record is refreshed and the factory learns the installed
        // version code.
        if (info == null) {
          XCenterContext.init(mContext).removeThinApp(pkg);
        } else {
          XCenterContext.init(mContext).refreshThinApp(info, mContext.getPackageName());
          DownloadTaskFactory.getInstance(mContext).onPackageAddReceived(pkg, info.versionCode);
        }
        // The event is posted for both added and removed packages.
        AppStateChangeEvent event = new AppStateChangeEvent();
        event.packageName = pkg;
        Bus.get().post(event);
      }
    }
  };

  /**
   * One callback per service result; downloadHandler is the only implementation here.
   */
  interface DownloadHandler {
    void handle(DownloadResult result);
  }

}
