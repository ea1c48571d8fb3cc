/*
 * Concrete hybrid manager for the payment web resources, shared as one lazily created instance per
 * process. It keeps the debug folder on external storage and the release and cache folders under
 * the app cache directory. It reads fixed asset paths, and its stored timestamp comes from
 * PayHybridPreferenceHelper.
 */
package com.meizu.open.pay.hybrid;

import android.content.Context;
import android.os.Environment;

public class PayHybridManager extends BaseHybridManager{

	private static PayHybridManager
			sInstance;

	/**
	 * Computed once, when the class is loaded.
	 */
	protected static final String nativePath = Environment.getExternalStorageDirectory() + "/OpenPay/native/";

	public String mNativeReleasePath;

	public static final String DEFAULT_SOURCE_FILE  = "hybrid/pay/flyme5_pay_h5.zip";

	public static final String DEFAULT_CONFIG_FILE = "hybrid/pay/config.json";

	private PayHybridManager(Context context) {
		super(context);
		mNativeReleasePath = getAppContext().getCacheDir().getPath() + "/payNative/";
	}

	/**
	 * Only the first call's context is used. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static PayHybridManager getInstance(Context context){
		if(sInstance == null){
			sInstance = new PayHybridManager(context);
		}
		return sInstance;
	}

	@Override
	protected String getNativeDebugPath() {
		return nativePath;
	}

	@Override
	protected String getReleasePath() {
		return mNativeReleasePath;
	}

	@Override
	protected String getCachePath() {
		return getAppContext().getCacheDir().getPath() + "/payNativeCache/";
	}

	@Override
	protected long readResourceModify(Context context) {
		return PayHybridPreferenceHelper.readH5ResourceModify(context);
	}

	@Override
	protected String getSourceFile(){
		return DEFAULT_SOURCE_FILE;
	}

	@Override
	protected String getConfigFile(){
		return DEFAULT_CONFIG_FILE;
	}
}
