package com.meizu.update.check;

import android.content.Context;

import com.meizu.update.ServerManager;
import com.meizu.update.cache.FileCacheHelper;
import com.meizu.update.component.PluginCheckListener;
import com.meizu.update.usage.CommonUsageCollector;
import com.meizu.update.util.Loger;
import com.meizu.update.util.PluginUnity;
import com.meizu.update.util.PluginUpdateConfig;
import com.meizu.update.util.PluginUpdateInfo;
import com.meizu.update.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class BasePluginChecker {


	private Context mContext;
	private PluginCheckListener mListener;
	private PluginUpdateConfig mPluginUpdateConfig;

	
	/**
	 * All three arguments are required; any null throws NullPointerException.
	 */
	public BasePluginChecker(Context context , PluginCheckListener listener , PluginUpdateConfig pluginUpdateConfig ){
		if(context == null || listener == null || pluginUpdateConfig == null){
			throw new NullPointerException("Listener context or pluginUpdateConfig cant be null!");
		}
		mListener = listener;
		mContext = context;
		mPluginUpdateConfig = pluginUpdateConfig;
	}

	/**
	 * Returns an empty list when the interval has not passed, null when there is no network, and
	 * otherwise the server result, which may itself be null.
	 */
	public List<PluginUpdateInfo> invoke(){

		// Caches are cleared before the interval and network checks, so they are cleared even when
		// no request is made.
		clearPluginCaches();

		// The update package itself is never held back by the check interval.
		if(!mContext.getPackageName().equals("com.ruiwei.rv.update")) {
			if (!CheckInterval.needCheckForPlugin(mContext, mPluginUpdateConfig.getCheckInterval(), mPluginUpdateConfig.getPluginPackageNames())) {
				//检查时间间隔的打断
				Loger.pluginE("check interval interrupt");
				return new ArrayList<PluginUpdateInfo>();
			}
		}

		if(!Utility.isNetworkAvailable( mContext )){
			
			Loger.pluginW( "request check no network!" );
			
			return null;
		}
		
		CommonUsageCollector.getInstance(mContext).onPluginBaseCheck(mContext.getPackageName(), mPluginUpdateConfig.getPluginServicesDesc(),
				String.valueOf(mPluginUpdateConfig.getCheckInterval()));

		Loger.writePluginFileLog(mContext, "start check update for :" + mPluginUpdateConfig.getPluginPackageNames());
		List<PluginUpdateInfo> informations = ServerManager.checkUpdateForPlugin( mContext, mPluginUpdateConfig );

		// The check time is recorded whatever the server returned, so a null result still starts a
		// new interval.
		CheckInterval.markLastPluginCheckUpdateTime( mContext, mPluginUpdateConfig );
		
		if(informations != null && informations.size() > 0){
			for(int i = 0; i < informations.size(); i++){
				PluginUpdateInfo information = informations.get( i );
				
				Loger.writeFileLog( mContext, information.mPluginName + ":check plugin update result : " + information.mExistsUpdate + "," + information.mVersionName );
			}
		}else{
			Loger.writePluginFileLog( mContext, "check plugin update return null!" );
		}


		return informations;
	}

	private void clearPluginCaches() {
		if(mPluginUpdateConfig == null || mPluginUpdateConfig.getPluginUnities() == null || mPluginUpdateConfig.getPluginUnities().size() == 0){
			return;
		}
		List<PluginUnity> unities = mPluginUpdateConfig.getPluginUnities();
		for(int i = 0 ; i < unities.size() ; i++){
			FileCacheHelper.clearPluginCache(mContext , unities.get(i).getPluginPackageName());
		}
	}


	/**
	 * Runs invoke on a new thread and calls the listener on that thread. An empty list counts as
	 * success with code 0; only null reports an error with code 2.
	 */
	public void startCheck() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<PluginUpdateInfo> informations = invoke();
				if(informations != null){
					endSuccess(informations);
				}else{
					endError();
				}
			}
		}).start();
	}

	private void endSuccess(List<PluginUpdateInfo> informations ){
		if(mListener != null ){
			mListener.onCheckEnd( 0 , informations );
		}
	}

	private void endError(){
		if(mListener != null ){
			mListener.onCheckEnd( 2, null );
		}
	}
}
