/*
 * Handles clicks in a block list of hot game videos by opening a clicked game article in an HTML
 * fragment. The fragment receives the article title and its URL with the device UUID appended as a
 * cuid parameter. Clicks on other item types do nothing here.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseMoreBlockListAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.fragment.BaseHtmlFragment;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.GameArticleStructItem;
import com.meizu.cloud.app.utils.param.BasicDeviceParamProvider;
import com.meizu.cloud.base.fragment.BaseFragment;

public class HotGameVideoAdapter extends BaseMoreBlockListAdapter {

  /**
   * Held so the fragment can be started and the device UUID looked up from this activity.
   */
  private FragmentActivity mActivity;

  public HotGameVideoAdapter(FragmentActivity activity, ViewController viewController) {
    super(activity, viewController);
    mActivity = activity;
  }

  @Override
  public void onClickConts(AbstractStrcutItem structItem, String nextUrl, int viewType,
      int position) {
    if (structItem instanceof GameArticleStructItem) {
      GameArticleStructItem item = (GameArticleStructItem) structItem;
      BaseHtmlFragment fragment = new BaseHtmlFragment();
      Bundle bundle = new Bundle();
      // The cuid is joined with "&", so the URL is expected to carry a query string already; for
      // example, "…?id=7" becomes "…?id=7&cuid=<uuid>".
      bundle.putString("url",
          String.format("%s&cuid=%s", item.url,
              BasicDeviceParamProvider.getInstance(mActivity).getUUID()));
      bundle.putString("title_name", item.title);
      fragment.setArguments(bundle);
      // The fragment is started on the activity given to the constructor.
      BaseFragment.startFragment(mActivity, fragment);
    }
  }
}
