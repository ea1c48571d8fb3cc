/*
 * Tracks file downloads, each keyed by a package or file name, and for apps it can also install
 * the downloaded file, sharing one state map with registered listeners. An app load first checks
 * the installed version code. It then either asks a server for the download address or uses a
 * given URL, downloads into a temp folder, turns progress callbacks into status changes and
 * finally installs the APK. Each status or progress change on a LoadState calls back into the
 * singleton. The singleton notifies every listener with the whole map, then drops finished entries
 * and deletes their temp files.
 */
package com.meizu.compaign.sdkcommon.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.meizu.compaign.hybrid.support.browser.download.ApiInterface;
import com.meizu.compaign.hybrid.support.browser.download.BrowserDownloadUtils;
import com.meizu.compaign.sdkcommon.net.NetworkRequester;
import com.meizu.compaign.sdkcommon.net.data.FreeAppBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileLoader {
    private static final String TAG = "FileLoader";
    private Context context = null;

    /**
     * Every download is written to TEMP_DIR plus its key. The whole folder is wiped when the
     * singleton is built, so temp files from earlier instances do not pile up.
     */
    private final String TEMP_DIR;

    /**
     * Positive codes are stages in order and negative codes are failures. updateAppState keeps an
     * entry only while its status is above zero and is not INSTALL_COMPLETE.
     */
    public static final int NONE = 0;
    public static final int PREPARING = 1;
    public static final int LOADING = 2;
    public static final int LOAD_COMPLETE = 3;
    public static final int INSTALLING = 4;
    public static final int INSTALL_COMPLETE = 5;
    
    public static final int LOAD_ERROR = -1;
    public static final int LOAD_CANCELED = -2;
    public static final int INSTALL_ERROR = -3;

    /**
     * There is one entry per key, and containsKey on it is what rejects a second load of the same
     * key. Listeners are handed this same map object, not a copy.
     */
    private ConcurrentHashMap<String, LoadState> stateMap = new ConcurrentHashMap<String, LoadState>();
    private List<IFileLoaderListener> listeners = new ArrayList<IFileLoaderListener>();

    private static volatile FileLoader sInstance;

    /**
     * Double-checked locking on the volatile field builds only one instance. Only the first
     * caller's context is used, and only its application context is kept.
     */
    public static FileLoader getInstance(Context context){
        if(sInstance == null){
            synchronized(FileLoader.class){
                if(sInstance == null)
                    sInstance = new FileLoader(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    private FileLoader(Context context) {
        this.context = context;
        TEMP_DIR = context.getExternalCacheDir() + "/autoloadTemp/";
        // The cleanup is posted to NetworkRequester's looper, so it runs later on that looper's
        // thread instead of inside the constructor.
        new Handler(NetworkRequester.getInstance(context).getLooper()).post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.clearFolder(new File(TEMP_DIR));
            }
        });
    }

    public void addListener(IFileLoaderListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(IFileLoaderListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * This returns the live map, so entries disappear from it as updateAppState prunes them.
     */
    public Map<String, LoadState> getLoadStatus() {
        return stateMap;
    }
    
    /**
     * Returns false if the key is already tracked or the installed version is not lower. For
     * example, with 12 installed and 12 requested, nothing starts. The entry is put in the map
     * before setStatus, because updateAppState and requestAppAddress both read it from the map.
     */
    public boolean loadAndInstallApp(String pkg, int versionCode)
    {
        if (stateMap.containsKey(pkg))
            return false;

        if (AppInfoUtils.getPackageVersionCode(context, pkg) < versionCode) {
            String requestUrl = BrowserDownloadUtils.getUrlByPackageName(ApiInterface.TYPE_APP_CENTER, pkg, versionCode, context);
            LoadState ls = new LoadState(versionCode, true);
            stateMap.put(pkg, ls);
            ls.setStatus(PREPARING);
            requestAppAddress(pkg, requestUrl);
            return true;
        }
        
        return false;
    }

    /**
     * Works the same as the overload above, but downloads straight from the given URL and skips
     * the address lookup.
     */
    public boolean loadAndInstallApp(String pkg, int versionCode, String downloadUrl)
    {
        if (stateMap.containsKey(pkg))
            return false;

        if (AppInfoUtils.getPackageVersionCode(context, pkg) < versionCode) {
            LoadState ls = new LoadState(versionCode, true);
            stateMap.put(pkg, ls);
            ls.setStatus(PREPARING);
            downloadFile(pkg, downloadUrl);
            return true;
        }

        return false;
    }

    /**
     * There is no version check and no install. When LOAD_COMPLETE is reached, the entry is
     * removed but the downloaded file stays on disk.
     */
    public boolean loadCommonFile(String name, String downloadUrl)
    {
        if (stateMap.containsKey(name))
            return false;

        LoadState ls = new LoadState();
        stateMap.put(name, ls);
        ls.setStatus(PREPARING);
        downloadFile(name, downloadUrl);

        return true;
    }
    
    /**
     * The network task is cancelled only once a task id has been stored. The status moves to
     * LOAD_CANCELED here only while it is PREPARING; in any other state, this method leaves it
     * unchanged.
     */
    public void cancel(String pkg) {
        LoadState ls = stateMap.get(pkg);
        if (ls != null) {
            if (ls.getTaskId() > 0)
                NetworkRequester.getInstance(context).cancelDownloadFile(ls.getTaskId());
            if (ls.status == PREPARING)
                ls.setStatus(LOAD_CANCELED);
        }
    }
    
    private void requestAppAddress(final String pkg, String requestUrl)
    {
        final LoadState ls = stateMap.get(pkg);
        if (ls == null)
            return;
        
        NetworkRequester.getInstance(context).requestString(requestUrl, new ResultCallback(null) {
            @Override
            protected void onResult(Object result) {
                // A parse failure, a missing value or an empty download_url all end in LOAD_ERROR,
                // so the entry is then pruned.
                parseDownloadAddress((String) result);
            }
            
            protected void parseDownloadAddress(String downloadData) {
                try {
                    String downloadUrl = new Gson()
                            .fromJson(downloadData, FreeAppBean.class).getValue().getDownload_url();
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        downloadFile(pkg, downloadUrl);
                    } else {
                        ls.setStatus(LOAD_ERROR);
                    }
                } catch (Exception e) {
                    log("requestAppAddress: " + e);
                    ls.setStatus(LOAD_ERROR);
                }
            }
        });
    }
    
    private void downloadFile(final String pkg, String downloadUrl) {
        final LoadState ls = stateMap.get(pkg);
        if (ls == null)
            return;
        // The path is fixed before the download starts. For installable entries, setFilePath
        // appends ".apk".
        ls.setFilePath(TEMP_DIR + pkg);

        long taskId = NetworkRequester.getInstance(context).downloadFile(downloadUrl,
                ls.getFilePath(), new ResultCallback(null) {
                    @Override
                    protected void onResult(Object result) {
                        onDownloadProgress((Pair<Integer, Integer>) result);
                    }

                    protected void onDownloadProgress(Pair<Integer, Integer> progress) {
                      // The progress pair is (checked, total). A total of 0 means started, a
                      // negative total means failed, a negative checked means cancelled, and
                      // checked at or above total means done.
                      int total = progress.second;
                      int checked = progress.first;
                      if(total == 0){
                          ls.setStatus(LOADING);
                      } else if (total < 0) { // loading finish error
                          ls.setStatus(LOAD_ERROR);
                      } else if (checked < 0) { // loading finish cancel
                          ls.setStatus(LOAD_CANCELED);
                      } else if (checked >= total) { // loading finish success
                          ls.progress = 100;
                          ls.setStatus(LOAD_COMPLETE);
                          if (ls.isNeedInstall())
                              installApp(pkg, ls.getFilePath());
                      } else {
                          // The product is computed as a long so that checked*100 cannot overflow
                          // int. For example, 512 of 2048 gives 25. A value is stored only when it
                          // rises above the current progress.
                          int newProgress = (int) ((long) checked * 100 / total);
                          if (newProgress > ls.getProgress())
                              ls.setProgress(newProgress);
                      }
                    }
                });
        // The task id is stored after downloadFile returns. Until then getTaskId is 0, and cancel
        // skips the network cancel.
        ls.setTaskId(taskId);
    }
    
    private void installApp(final String pkg, String filePath) {
        final LoadState ls = stateMap.get(pkg);
        if (ls == null)
            return;
        ls.setStatus(INSTALLING);
        PackageInstallHelper.installPackage(context, new File(filePath),
                new PackageInstallHelper.InstallObserver() {

                    @Override
                    public void installed(File srcPath, boolean success) {
                        // The outcome reported by the observer becomes the final status, which
                        // triggers pruning and deletion of the APK.
                        ls.setStatus(success ? INSTALL_COMPLETE : INSTALL_ERROR);
                    }
                });
    }
    
    /**
     * Listeners are notified first with the full map, so they see each status, including terminal
     * ones, before the entry is pruned below.
     */
    private void updateAppState() {
        synchronized (listeners) {
            for (IFileLoaderListener listener : listeners) {
                listener.onUpdate(stateMap);
            }
        }

        for (String key : stateMap.keySet()) {
            LoadState loadState = stateMap.get(key);
            int status = loadState.getStatus();
            // A LOADING entry stays in the map. A LOAD_COMPLETE entry that needs install stays
            // until install finishes. A LOAD_COMPLETE entry without install is removed but keeps
            // its file. INSTALL_COMPLETE, errors and cancel remove both the entry and the file.
            if (status > 0 && status != INSTALL_COMPLETE) {
                // 正在进行的则保留; 无需安装的文件下载完成后清掉状态,保留文件
                if (!loadState.isNeedInstall() && status == LOAD_COMPLETE) {
                    stateMap.remove(key);
                }
            } else {
                // 下载完毕或者出错,状态清掉
                stateMap.remove(key);
                // 需要下载,出错,完成的都删除临时文件
                if (loadState.getFilePath() != null) {
                    File file = new File(loadState.getFilePath());
                    file.delete();
                }
            }
        }
    }

    private static void log(String msg) {
        Log.e(TAG, msg);
    }

    @Keep
    public static class LoadState {
        private int versionCode = 0;
        private int progress = 0;
        private int status = 0;
        private String filePath;

        /**
         * Both fields are transient, so Gson-style serialization of the map leaves them out.
         */
        private transient boolean needInstall = false;
        private transient long taskId;

        public LoadState(){}

        public LoadState(int versionCode, boolean needInstall){
            this.versionCode = versionCode;
            this.needInstall = needInstall;
        }

        public boolean isNeedInstall(){
            return needInstall;
        }

        public int getVersionCode() {
            return versionCode;
        }
        
        public int getProgress() {
            return progress;
        }
        
        public long getTaskId() {
            return taskId;
        }
        
        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }
        
        public String getFilePath() {
            return filePath;
        }
        
        public void setFilePath(String filePath) {
            // For example, with needInstall true, "…/autoloadTemp/a.b" becomes
            // "…/autoloadTemp/a.b.apk". A path that already ends in ".apk" is kept as it is.
            if(needInstall &&!filePath.endsWith(".apk")){
                this.filePath = filePath + ".apk";
            }else{
                this.filePath = filePath;
            }
        }
        
        public void setProgress(int progress) {
            // The singleton is notified only on a real change, so repeated equal progress values
            // cause no listener calls.
            if (this.progress != progress) {
                this.progress = progress;
                if (sInstance != null)
                    sInstance.updateAppState();
            }
        }
        
        public int getStatus() {
            return status;
        }
        
        public void setStatus(int status) {
            if (this.status != status) {
                this.status = status;
                if (sInstance != null)
                    sInstance.updateAppState();
            }
        }

        @Override
        public String toString() {
            return versionCode + "-" + status + "-" + progress;
        }
    }

    public interface IFileLoaderListener {
        /**
         * notice changed state
         * @param result
         */
        public void onUpdate(Map<String, LoadState> result);
    }
}
