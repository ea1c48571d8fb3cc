package com.meizu.open.pay.hybrid;

import android.content.Context;

import com.meizu.open.pay.sdk.charge.ChargeLoger;
import com.meizu.open.pay.sdk.thread.ExecBaseObjectEx;
import com.meizu.open.pay.sdk.util.FileUtil;
import com.meizu.open.pay.sdk.util.ReadFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public abstract class BaseHybridManager {


	private static final String TAG = "BaseHybridManager";

	private static final String FILE_PREFIX = "file://";

	private static final String VIEW_PATH_SUFFIX = "views/";

	protected Context context;

	private boolean mSupportNativeDebug;

	private ExecBaseObjectEx mExecHelper = new ExecBaseObjectEx();

	protected BaseHybridManager(Context context){
		this.context = context.getApplicationContext();
		// The debug flag is decided once, in the constructor. A debug folder created later is
		// ignored until a new instance is made.
		try {
			//只有debug版才支持native的debug
			if(PageConstants.isPageDebug(this.context)){
				mSupportNativeDebug  = new File(getNativeDebugPath()).exists();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public Context getAppContext() {
		return this.context;
	}

	protected abstract String getNativeDebugPath();

	protected abstract String getReleasePath();

	protected abstract String getSourceFile();

	protected abstract String getConfigFile();

	protected abstract String getCachePath();

	protected abstract long readResourceModify(Context context);

	/**
	 * synchronized covers only starting the task, and the asynchronous branch may call the
	 * observer after this method has returned.
	 */
	public synchronized void initHybridSource(final Context context, final HybridSourceObserver observer){
		if(supportNativeDebug()){
			ChargeLoger.trace(TAG, "use native debug...");
			observer.onInited(FileUtil.exist(getNativeDebugPath()));
		}else{
			mExecHelper.asyncExec(new Runnable() {
				@Override
				public void run() {
					//首先检查二级缓存，存在时若内置资源更新则重新解压，否则用二级缓存替换运行时缓存
					//-》如果没有二级缓存，则检查是否存在运行时缓存
					//--》如果不存在运行时缓存则使用内置本地文件
					//---》如果存在运行时缓存，则检查本地zip文件的modify时间戳进行覆盖或者使用运行时缓存
					boolean initResult = false;
					try {
						// Only the first config entry is used. An empty list throws an uncaught
						// exception, but the finally block still reports false.
						List<ConfigFileBean> configFileBeans = ConfigFileBean.buildToObject(
								ReadFileUtil.readStreamToString(context.getAssets().open(getConfigFile())));

						long modify = readResourceModify(context);

						if(FileUtil.exist(getCachePath())){
							// Example: config lastmodify 5 with stored 3 deletes the cache, unzips
							// over the release path and stores 5. Equal or older values move the
							// cache into place instead.
							if(configFileBeans.get(0).getLastmodify() > modify){
								//清除二级缓存
								FileUtil.deleteDirectory(getCachePath());
								initResult = FileUtil.unzipAssertFile(context.getAssets().open(getSourceFile()), getReleasePath());

								PayHybridPreferenceHelper.writeH5ResourceModify(context,configFileBeans.get(0).getLastmodify());
							}else {
								//清除旧的一级缓存
								if(FileUtil.exist(getReleasePath())){
									FileUtil.deleteDirectory(getReleasePath());
								}

								// The release folder is already deleted at this point, so a failed
								// rename leaves no resources and reports false.
								initResult = new File(getCachePath()).renameTo(new File(getReleasePath()));
								ChargeLoger.trace(TAG, "use unzip cache");
							}
						}else{
							if(FileUtil.exist(getReleasePath())){
								if(configFileBeans.get(0).getLastmodify() > modify){
									initResult = FileUtil.unzipAssertFile(context.getAssets().open(getSourceFile()), getReleasePath());

									PayHybridPreferenceHelper.writeH5ResourceModify(context,configFileBeans.get(0).getLastmodify());
								}else {
									ChargeLoger.trace(TAG, "use native");
									initResult = true;
								}
							}else{
								initResult = FileUtil.unzipAssertFile(context.getAssets().open(getSourceFile()), getReleasePath());

								PayHybridPreferenceHelper.writeH5ResourceModify(context,configFileBeans.get(0).getLastmodify());
								ChargeLoger.trace(TAG, "unzip assets zip");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}finally {
						// Runs on every path, so the observer is called once per init, with false
						// after any caught or uncaught failure.
						ChargeLoger.trace(TAG, "current using res modify : " + readResourceModify(context));
						observer.onInited(initResult);
					}
				}
			});
		}

	}

	/**
	 * 是否支持已拷贝的native资源包进行调试（仅本地调试使用）
	 */
	public synchronized boolean supportNativeDebug(){
		return mSupportNativeDebug;
	}

	/**
	 * 基础URL
	 */
	public synchronized String getBaseUrl(){
		return supportNativeDebug() ? FILE_PREFIX + getNativeDebugPath() + VIEW_PATH_SUFFIX
				: FILE_PREFIX + getReleasePath() + VIEW_PATH_SUFFIX;
	}

	public interface HybridSourceObserver{
		void onInited(boolean success);
	}
}
