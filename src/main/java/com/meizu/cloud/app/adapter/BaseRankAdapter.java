/*
 * Ranking list adapter with an optional banner header and rows built by the subclass's
 * createAppItemView. Each bind fills in the item's position fields and records an exposure. Until
 * setIsShowedTouser is called, exposures are queued in mPreExposureData; that call then flushes
 * the queue, also sending CPD exposure requests for queued CPD apps. Install clicks attach page
 * info, notify the optional rank listener, and then go through the ViewController's performClick.
 */
package com.meizu.cloud.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.CpdAppAdManager;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseRankAdapter extends
    BaseAppListAdapter<AppUpdateStructItem> implements CommonListItemView.OnInstallBtnClickListener {

  /**
   * Only ever changes from false to true, and it gates both exposure reporting and CPD requests.
   */
  private boolean mIsShowedToUser = false;
  private List<AppStructItem> mPreExposureData;
  private String mTabName;
  private OnRankInstallBtnClickListener mOnRankInstallBtnClickListener;

  public BaseRankAdapter(FragmentActivity context) {
    super(context);
  }

  public BaseRankAdapter(FragmentActivity context, ViewController btnController) {
    this(context);
    this.btnController = btnController;
    indexes = btnController.getStatisticPageInfo();
  }

  public BaseRankAdapter(FragmentActivity context, ViewController btnController, String fromApp) {
    this(context, btnController);
    this.fromApp = fromApp;
  }

  public void setHasHeader(boolean hasHeader) {
    this.headerShown = hasHeader;
  }

  public void setTabName(String tabName) {
    this.mTabName = tabName;
  }

  /**
   * The URL is stored on the controller's rank view resource; a non-empty URL turns the header on,
   * but an empty one does not turn it off.
   */
  public void setBanner(String url) {
    if (btnController!= null && btnController.getRankViewResource() != null) {
      btnController.getRankViewResource().mBanner = url;
      if (!TextUtils.isEmpty(url)) {
        this.headerShown = true;
      }
    }
  }

  @Override
  public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
        .inflate(R.layout.rank_header_view, parent, false);
    HeaderHolder holder = new HeaderHolder(layout);
    holder.headerLayout = layout;
    holder.imageView = (ImageView) layout.findViewById(R.id.image);
    return holder;
  }

  @Override
  public void onBindHeaderHolder(BaseVH baseVH) {
    // With no banner URL the header is left unbound.
    if (btnController!= null && btnController.getRankViewResource() != null && btnController.getRankViewResource().mBanner != null) {
      HeaderHolder holder = (HeaderHolder) baseVH;
      ImageUtil.load(btnController.getRankViewResource().mBanner, holder.imageView, ImageUtil.RADIUS_CORNER_8);
    }
  }

  @Override
  public BaseViewHolder onCreateItemViewHolder(ViewGroup parent,
      int viewType) {
    CommonListItemView view = createAppItemView();
    AppStructHolder holder = new AppStructHolder(view);
    holder.itemView = view;
    return holder;
  }

  @Override
  public void onBindItemViewHolder(BaseVH baseVH, int position) {
    AppStructHolder holder = (AppStructHolder) baseVH;
    AppUpdateStructItem data = getDataItemByViewPosition(position);
    if (data != null) {
      // click_pos uses the view position plus one, while pos, shown in the row, is the data index
      // plus one.
      data.click_pos = position + 1;
      int pos = getDataItemIndex(position) + 1;
      holder.itemView.setOnInstallBtnClickListener(this);
      holder.itemView.bindView(data, pos);
      recordExposure(data, btnController, position);
      handleCpdUploadEvent(data);
    }
  }

  protected void recordExposure(AppStructItem data, ViewController viewController, int position) {
    data.cur_page = viewController.getStatisticWdmPageName();
    // When the first view type is -3, positions 0 through 2 all get pos_ver 1 and later positions
    // shift down by one (position 5 gives 4); otherwise position 5 gives 6.
    if (getItemViewType(0) == -3 && position > 2) {
      data.pos_ver = position - 1;
    } else if (getItemViewType(0) == -3 && position <= 2) {
      data.pos_ver = 1;
    } else {
      data.pos_ver = position + 1;
    }
    if (mIsShowedToUser) {
      handleAppExposureEvent(data, viewController);
    } else {
      if (mPreExposureData == null) {
        mPreExposureData = new ArrayList<>();
      }
      // Before the list is shown, items are only queued; the is_uxip_exposured flag later prevents
      // a repeated item from being reported twice.
      mPreExposureData.add(data);
    }
  }

  private void handleAppExposureEvent(AppStructItem data, ViewController viewController) {
    if (!data.is_uxip_exposured) {
      // Page info with more than two entries and a second entry of 10 is reported as a
      // search-result exposure under a fixed page name; all other cases are reported as a rank
      // exposure tagged with the tab name.
      if (indexes != null && indexes.length > 2
          && indexes[1] == 10) {
        data.cur_page = "Page_searchResultHand";
        StatisticsManager.instance().onEventOnlyForUXIP("search_result_exp",
            data.cur_page,
            StatisticsUtil.buildSearchResultExposureDataMap(data));
        data.is_uxip_exposured = true;
      } else {
        data.is_uxip_exposured = true;
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", data.cur_page,
            StatisticsUtil.buildRankExposureMap(data, mTabName));
      }

    }
  }

  public void handleCpdUploadEvent(AppStructItem structItem) {
    if (mIsShowedToUser) {
      CpdAppAdManager.getInstance(context).sendExposureRequest(structItem);
      Timber.d("position > %d", structItem.click_pos);
    }
  }

  public void setIsShowedTouser() {
    if (!mIsShowedToUser) {
      mIsShowedToUser = true;
      // Flushes the queued items once; clearing the queue and the flag together stop a second
      // flush.
      if (mPreExposureData != null && mPreExposureData.size() > 0) {
        for (AppStructItem postItem : mPreExposureData) {
          if (CpdAppAdManager
              .isCpdApp(postItem)) {
            CpdAppAdManager.getInstance(context).sendExposureRequest(postItem);
            Timber.d("position > %d", postItem.click_pos);
          }
          handleAppExposureEvent(postItem, btnController);
        }
        mPreExposureData = null;
      }
    }
  }

  @Override
  public void onInstallBtnClick(AppStructItem item) {
    // Page info is attached before the listener and the controller see the item.
    item.page_info = indexes;
    if (mOnRankInstallBtnClickListener != null) {
      mOnRankInstallBtnClickListener.onRankInstallBtnClick(item);
    }
    PerformAction performAction = new PerformAction(item);
    // The perform source is set only when fromApp is non-empty.
    if (!TextUtils.isEmpty(fromApp)) {
      performAction.setPerformSource(fromApp);
    }
    btnController.performClick(performAction);
  }

  public void setOnRankInstallBtnClickListener(OnRankInstallBtnClickListener listener) {
    this.mOnRankInstallBtnClickListener = listener;
  }

  public interface OnRankInstallBtnClickListener {

    void onRankInstallBtnClick(AppStructItem item);
  }

  public abstract CommonListItemView createAppItemView();

  public class HeaderHolder extends BaseViewHolder {

    public LinearLayout headerLayout;
    public ImageView imageView;

    public HeaderHolder(View v) {
      super(v);
    }
  }

  public class AppStructHolder extends BaseViewHolder {

    public CommonListItemView itemView;

    public AppStructHolder(View v) {
      super(v);
    }
  }

}
