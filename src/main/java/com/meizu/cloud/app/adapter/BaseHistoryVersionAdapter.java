/*
 * Shows an app's latest release as a header (icon, name, version, size and install button),
 * followed by one row per older version with its size, release time, a foldable description and
 * its own install button. Every install click, in the header or in a row, writes statistics fields
 * onto the single latest-version item and hands it to the shared ViewController's performClick. A
 * row click also passes that row's version item along with it. The header's count is read from the
 * data item count at bind time.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.structitem.HistoryVersions;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.RankAppItemView;
import com.meizu.cloud.app.widget.VersionItemView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.common.util.DateTimeUtils;
import com.ruiwei.rv.gamecenter.R;

public class BaseHistoryVersionAdapter extends
    BaseRecyclerViewAdapter<HistoryVersions.VersionItem> {

  /**
   * The one item whose statistics fields every install click overwrites, whether the click comes
   * from the header or from a row.
   */
  private AppStructDetailsItem mLatestVersion;
  private ViewController mViewController;
  private Context mContext;
  private int[] mPageInfo;

  public BaseHistoryVersionAdapter(FragmentActivity context, AppStructDetailsItem latestVersion,
      ViewController controller) {
    this.mContext = context;
    this.mLatestVersion = latestVersion;
    this.mViewController = controller;
    // The header is always on for this adapter, so the header create and bind methods below are
    // used.
    this.headerShown = true;
    // Page info is read once here and attached to every install click afterwards.
    this.mPageInfo = mViewController.getStatisticPageInfo();
  }

  @Override
  public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    View headerView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.latest_version_item, parent, false);
    HeaderHolder holder = new HeaderHolder(headerView);
    holder.latestVersionView = (RankAppItemView) headerView
        .findViewById(R.id.latestVersionView);
    holder.txtCount = (TextView) headerView.findViewById(R.id.txtCount);
    // Hides the row view's own divider inside the header.
    holder.latestVersionView.getDefaultDivider().setVisibility(View.GONE);
    return holder;
  }

  @Override
  public void onBindHeaderHolder(BaseVH baseVH) {
    HeaderHolder holder = (HeaderHolder) baseVH;
    RankAppItemView view = holder.latestVersionView;
    // The header row itself does not react to touch or focus; only its install button handles
    // clicks.
    view.setEnabled(false);
    view.setFocusable(false);
    view.setIconUrl(mLatestVersion.icon);
    view.mTxtTitle.setText(mLatestVersion.name);
    view.mTxt2.setText(mContext.getString(R.string.history_version_latest) + mLatestVersion.version_name);
    view.mTxt2.setVisibility(View.VISIBLE);
    view.mTxt3.setText(mContext.getString(R.string.size)
        + FormatUtil.fileSizeFormat(mLatestVersion.size, mContext.getResources().getStringArray(R.array.sizeUnit)));
    view.btnInstall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The header click always reports position 1 and sends no version item, so the action
        // targets the latest release.
        mLatestVersion.install_page = mViewController.getStatisticWdmPageName();
        mLatestVersion.click_pos = 1;
        mLatestVersion.page_info = mPageInfo;
        mLatestVersion.source_page = "Page_detail";
        mViewController.performClick(new PerformAction(mLatestVersion));
      }
    });
    view.btnInstall.setTag(mLatestVersion.version_code);
    // A null version item tells the controller to display the button for the latest release
    // itself.
    mViewController.changeViewDisplay(mLatestVersion, null, true, view.btnInstall);
    // Counts data items only, so the header row is not included in the number shown.
    holder.txtCount.setText(String.format("%s %d", mContext.getString(R.string.history_version),
        getDataItemCount()));
  }

  @Override
  public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    View view = new VersionItemView(parent.getContext());
    BaseViewHolder baseViewHolder = new BaseViewHolder(view);
    return baseViewHolder;
  }

  @Override
  public void onBindItemViewHolder(BaseVH baseVH, final int position) {

    final HistoryVersions.VersionItem versionItem = getDataItemByViewPosition(position);
    // A view position with no data item behind it binds nothing.
    if (versionItem == null) {
      return;
    }

    final VersionItemView versionItemView = (VersionItemView) baseVH.itemView;
    versionItemView.setVersionName(versionItem.version_name);
    versionItemView.setTags(
        versionItem.smartbar ? mContext.getString(R.string.history_version_mz) : null);
    versionItemView.setSizeText(FormatUtil.fileSizeFormat(versionItem.size, mContext.getResources().getStringArray(R.array.sizeUnit)));
    versionItemView.setReleaseText(
        DateTimeUtils.formatTimeStampString(mContext, versionItem.sale_time, 7));
    // The final false binds the fold state without animating; only the click handler below
    // animates.
    versionItemView.setVersionDesc(versionItem.isFold, versionItem.description, false);
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The fold flag is stored on the data item, so a recycled view shows the same state when
        // it is bound again.
        versionItem.isFold = !versionItem.isFold;
        versionItemView.setVersionDesc(versionItem.isFold, versionItem.description, true);
      }
    };
    versionItemView.setOnArrowClickListener(listener);
    versionItemView.setOnClickListener(listener);

    CirProButton btn = versionItemView.getInstallBtn();
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mLatestVersion.install_page = mViewController.getStatisticWdmPageName();
        mLatestVersion.cur_page = mViewController.getStatisticWdmPageName();
        // Uses the view position plus one, not the data index.
        mLatestVersion.click_pos = position + 1;
        mLatestVersion.page_info = mPageInfo;
        mLatestVersion.source_page = "Page_detail";
        // Passing both items makes the action concern the older version while carrying the latest
        // item's statistics fields.
        mViewController.performClick(new PerformAction(mLatestVersion, versionItem));
      }
    });
    btn.setTag(versionItem.version_code);
    mViewController.changeViewDisplay(mLatestVersion, versionItem, true, btn);
    // 最后一条item 下面的分割线不要展示
    if (position == (getItemCount() - 1)) {
      // Rows are recycled, so both branches must set the divider explicitly.
      versionItemView.setDividerVisible(false);
    } else {
      versionItemView.setDividerVisible(true);
    }
  }

  private class HeaderHolder extends BaseViewHolder {

    public RankAppItemView latestVersionView;
    public TextView txtCount;

    public HeaderHolder(View itemView) {
      super(itemView, false);
    }
  }


}
