/*
 * WebView subclass that supplies a shared settings setup and a full teardown. initWebViewSettings
 * is not called by any constructor, so the owner must call it. release clears the listeners and
 * then runs destroy, which detaches the view, pauses it and stops loading before the platform
 * destroy.
 */
package com.meizu.open.pay.hybrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BaseWebView  extends WebView{
	
	public BaseWebView(Context context) {
		super(context);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * 基础配置,如果需要针对特定业务做个性化处理，可重写此方法
	 */
	public void initWebViewSettings(){
		WebSettings settings = getSettings();
		// The mixed-content API exists only from Lollipop, so older devices keep their default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		//设置跨文件域
		settings.setAllowFileAccessFromFileURLs(true);
		// Pages loaded from file URLs may read other file URLs, but not content from any origin.
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setDomStorageEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}

	public void release(){
		setOnLongClickListener(null);
		setWebViewClient(null);
		setWebChromeClient(null);
		setDownloadListener(null);
		destroy();
	}

	@Override
	public void destroy() {
		ViewParent viewParent = getParent();
		// The view is removed from its parent before destroy so the hierarchy holds no destroyed
		// WebView; instanceof alone already rejects null.
		if(viewParent != null && viewParent instanceof ViewGroup){
			((ViewGroup)viewParent).removeView(this);
		}
		removeAllViews();

		onPause();
		stopLoading();

		super.destroy();
	}

}
