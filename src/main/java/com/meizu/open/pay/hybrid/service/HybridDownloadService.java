/*
 * Keeps a cached copy of the pay H5 bundle current, doing all its work on a private HandlerThread.
 * checkAndDownload queues a pass that reads the bundled asset config and fetches the remote
 * config, sending the stored last-modified value. The zip is downloaded only when the remote entry
 * names the same bundle with a different MD5 and a newer timestamp than both the asset and the
 * last installed bundle; it is then MD5-checked and unzipped into the cache download directory.
 * The config and bundle timestamps persist in preferences between runs. cancel halts only the
 * config callback, and finish tears the thread down after any tasks already queued.
 */
package com.meizu.open.pay.hybrid.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.open.pay.hybrid.ConfigFileBean;
import com.meizu.open.pay.hybrid.PayHybridPreferenceHelper;
import com.meizu.open.pay.sdk.charge.ChargeLoger;
import com.meizu.open.pay.sdk.helper.Md5Helper;
import com.meizu.open.pay.sdk.loader.FileCheckDownLoader;
import com.meizu.open.pay.sdk.util.FileUtil;
import com.meizu.open.pay.sdk.util.ReadFileUtil;
import com.meizu.pay_hybrid.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;

public class HybridDownloadService {
    private static final String TAG = "HybridDownloadService";

    /**
     * The fetched config is saved directly in the cache dir, while the zip is saved and unzipped
     * under the payNativeCache subdirectory.
     */
    private static final String CONFIG_FILE = "config.json";
    private static final String ZIP_FILE_NAME = "flyme5_pay_h5.zip";

    // appended to the cache dir
    public static final String PAY_NATIVE_CACHE_DOWNLOAD_PATH = "/payNativeCache/";

    private Context mContext;
    private String mNativeCacheDownloaderPath;
    private String mNativeCachePath;

    private Handler mUiHandler;
    private Handler mDownloadHandler;
    private HandlerThread mDownloadThread;
    /**
     * This is set by cancel and read only in the config-download callback; nothing resets it, so a
     * canceled instance stays canceled.
     */
    private boolean mbIsCanceled;
    /**
     * Only one listener is held: the Runnable reads this field when it runs, so a second
     * checkAndDownload before the first pass runs makes both passes notify the newer listener.
     */
    private DownloadResult mResult;
    public HybridDownloadService(Context context) {
        mContext = context.getApplicationContext();
        mNativeCacheDownloaderPath = mContext.getCacheDir().getPath() + PAY_NATIVE_CACHE_DOWNLOAD_PATH;
        mNativeCachePath = mContext.getCacheDir().getPath() + "/";

        // Each instance owns one thread, which runs from construction until finish.
        mDownloadThread = new HandlerThread("DownloadOpenPayZip");
        mDownloadThread.start();
        mDownloadHandler = new Handler(mDownloadThread.getLooper());
        mUiHandler = new Handler(Looper.getMainLooper());
        mbIsCanceled = false;
    }

    public void checkAndDownload(DownloadResult result) {
        mResult = result;
        runOnDownload(new Runnable() {
            @Override
            public void run() {
                // onFinish is called once handlePayFileDownload returns, including when it caught
                // an exception, and it is called on the download thread.
                handlePayFileDownload();
                mResult.onFinish();
            }
        });
    }

    /**
     * 1 下载config.json 判断 flyme5_pay_h5.zip 是否有update
     * 2 执行下载 flyme5_pay_h5.zip
     * 3 下载获取的是zip  保存在缓存目录， 解压zip 到 缓存目录
     * 4 将最后修改时间保存在配置文件中
     */
    private void handlePayFileDownload() {
        try {
            // A missing or unparsable asset config lands in the catch below, so no network request
            // is made.
            final List<ConfigFileBean> assetConfigs = ConfigFileBean.buildToObject(ReadFileUtil.readStreamToString(mContext.getAssets().open("hybrid/pay/config.json")));
            // This is null on the first run, before any last-modified value has been stored.
            String modify = generatePayLocalLatestModify();
            final String path = mNativeCachePath + CONFIG_FILE;
            FileCheckDownLoader configDownloader = new FileCheckDownLoader();
            configDownloader.execDownload(mContext.getString(R.string.static_file_down_load_pay), modify, path, new FileCheckDownLoader.DownLoaderResponseWatcher() {
                @Override
                public void onFileDownloaded(File result, String lastModify, int statusCode) {
                    if (mbIsCanceled) return;
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        logDownloadState("config get success!");
                        if (result != null) {
                            // On 200, the freshly downloaded config is compared against the
                            // assets; the new lastModify is stored regardless, so the next request
                            // can get a 304.
                            checkPayH5ZipFileDownLoad(result, assetConfigs);
                        }
                        if (!TextUtils.isEmpty(lastModify)) {
                            PayHybridPreferenceHelper.writeConfigFileModify(mContext, lastModify);
                        }
                    } else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        logDownloadState("no change modify");
                        // On 304, the copy saved earlier at path is reused; if it has since been
                        // deleted, the bundle check is skipped.
                        if (FileUtil.exist(path)) {
                            checkPayH5ZipFileDownLoad(new File(path), assetConfigs);
                        }
                    } else {
                        logDownloadError("config get fail!!!");
                    }
                }
            });
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 检测是否需要下载pay zip文件
     * @param result
     * @param assetConfigs
     */
    private void checkPayH5ZipFileDownLoad(File result, List<ConfigFileBean> assetConfigs) {
        try {
            final List<ConfigFileBean> downloadConfigs = ConfigFileBean.buildToObject(ReadFileUtil.readFileToString(result));
            logDownloadState("compare! assets config : " + assetConfigs.get(0).getLastmodify() + " download config : " + downloadConfigs.get(0).getLastmodify());
            // Only the first entry of each list is compared. For example, with the same name,
            // different MD5s, asset lastmodify 100, remote 150 and stored bundle modify 120, the
            // zip is fetched; with a stored value of 150 it is not.
            if ((downloadConfigs.get(0).getName().equals(assetConfigs.get(0).getName())) &&
                    !(downloadConfigs.get(0).getMd5().equals(assetConfigs.get(0).getMd5())) &&
                    (downloadConfigs.get(0).getLastmodify() > assetConfigs.get(0).getLastmodify()) &&
                    (downloadConfigs.get(0).getLastmodify() > PayHybridPreferenceHelper.readH5ResourceModify(mContext))) {
                // Passing 2 allows up to three download attempts in total.
                PayH5ZipFileExc(assetConfigs, downloadConfigs, result, 2);
            } else {
                // When no update is needed, the saved config file is deleted.
                result.delete();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }catch (JSONException exception) {
            exception.printStackTrace();
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 开启异步下载任务
     * @param assetConfigs
     * @param downloadConfigs
     * @param result
     * @param RetryNumber
     * @throws Exception
     */
    private void PayH5ZipFileExc(final List<ConfigFileBean> assetConfigs, final List<ConfigFileBean> downloadConfigs, final File result, final int RetryNumber) throws Exception{
        final String zipFile = mNativeCacheDownloaderPath + ZIP_FILE_NAME;
        FileCheckDownLoader downloader = new FileCheckDownLoader();
        // The empty modify value sends no last-modified for the zip, and mbIsCanceled is not
        // consulted in this callback.
        downloader.execDownload(mContext.getString(R.string.flyme_h5_file_download_pay), "", zipFile, new FileCheckDownLoader.DownLoaderResponseWatcher() {
            @Override
            public void onFileDownloaded(File localFile, String lastModify, int statusCode) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (localFile != null) {
                        logDownloadState("download success!");
                        try {
                            // The computed digest is upper-cased, so the MD5 in the config must be
                            // upper-case hex to match.
                            String zipFileMD5 = Md5Helper.md5sum(new FileInputStream(localFile)).toUpperCase();
                            if (zipFileMD5.equals(downloadConfigs.get(0).getMd5())) {
                                FileUtil.unzipFile(localFile.getAbsolutePath(), mNativeCacheDownloaderPath);
                                // The timestamp is written only after unzipping succeeds, so a
                                // failed unzip leaves the next pass free to try again.
                                PayHybridPreferenceHelper.writeH5ResourceModify(mContext, downloadConfigs.get(0).getLastmodify());
                                result.delete();
                                logDownloadState("unzip success!");
                            } else {
                                // The count goes 2, 1, 0: at 0 the retry is still logged but no
                                // further download starts. Each retry passes the just-downloaded
                                // zip as its result file.
                                if (RetryNumber > 0) {
                                    PayH5ZipFileExc(assetConfigs, downloadConfigs, localFile, RetryNumber - 1);
                                }
                                logDownloadError("retry!!!");
                            }
                        } catch (IOException exception) {
                            // An IOException while reading or unzipping deletes the whole download
                            // directory, including any previously unpacked bundle.
                            FileUtil.deleteDirectory(mNativeCacheDownloaderPath);
                            logDownloadError("error!!!");
                            exception.printStackTrace();
                        } catch (Exception exception) {
                            logDownloadError("error!!!");
                            exception.printStackTrace();
                        }
                    }
                } else {
                    logDownloadError("download error!!!");
                }
            }
        });
    }

    private String generatePayLocalLatestModify() {
        // This returns the stored config last-modified value, or null when none has been stored.
        if (PayHybridPreferenceHelper.readConfigFileModify(mContext) != null) {
            return PayHybridPreferenceHelper.readConfigFileModify(mContext);
        }
        return null;
    }

    public void cancel() {
        mbIsCanceled = true;
    }

    public void finish() {
        // Teardown is posted, so passes already queued run first; once it runs, mDownloadHandler
        // is null, and checkAndDownload must not be called again.
        runOnDownload(new Runnable() {
            @Override
            public void run() {
                mDownloadThread.quit();
                mDownloadHandler = null;
                mDownloadThread = null;
                mResult = null;
                mUiHandler = null;
                mContext = null;
            }
        });
    }

    private void runOnDownload(Runnable runnable) {
        mDownloadHandler.post(runnable);
    }

    private void runOnUi(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    private void logDownloadState(String msg) {
        ChargeLoger.trace(TAG, msg);
    }

    private void logDownloadError(String msg) {
        ChargeLoger.e(TAG, msg);
    }

    /**
     * onFinish is invoked on the download thread, not the main thread.
     */
    public interface DownloadResult {
        void onFinish();
    }
}
