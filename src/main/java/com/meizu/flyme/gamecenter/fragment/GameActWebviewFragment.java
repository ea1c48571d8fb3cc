/*
 * Loads the web page named by the "url" argument into the inherited web view, keeping "from_app"
 * and showing progress first; getRequestUrl returns null.
 */
package com.meizu.flyme.gamecenter.fragment;

public class GameActWebviewFragment extends GameEventWebviewFragment {

	@Override
	public void loadData() {
		if (null != getArguments()) {
			String url = getArguments().getString("url", "");
			fromApp = getArguments().getString("from_app", null);
			showProgress();
			mWebView.loadUrl(url);
		}
	}

	@Override
	public String getRequestUrl() {
		return null;
	}
}
