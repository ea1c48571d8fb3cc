/*
 * Renders a feed block of image entries in one of two ViewStub layouts: three or more entries show
 * the first three images in the three-picture layout, and fewer show only the first image in the
 * single-picture layout. createView inflates the stub that matches the starting count. When a
 * recycled block gets a different count, updateView calls setLayoutVisibility, which inflates the
 * other stub if needed, hides both layouts and shows the chosen one. Each image click builds a
 * nested URL for that entry, logs a click event and starts an ACTION_VIEW activity.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.GirlImagesItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.GirlFeedImagesStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.ruiwei.rv.gamecenter.R;

public class GirlFeedImagesBlockLayout extends AbsBlockLayout<GirlImagesItem> {

  /**
   * Both stubs are found in createView. A ViewStub can be inflated only once, so the inflated
   * layout is kept in a field and checked for null before inflating.
   */
  public ViewStub threePicStub;
  public ViewStub singlePicStub;

  /**
   * Each stays null until its stub is inflated, either in createView or later in
   * setLayoutVisibility; later binds show and hide these fields, not the stubs.
   */
  public View threePicLayout;
  public View singlePicLayout;


  @Override protected void updateLayoutMargins(Context context, final GirlImagesItem structItem) {

  }

  public GirlFeedImagesBlockLayout() {
  }

  public GirlFeedImagesBlockLayout(Context context, final GirlImagesItem data) {
    super(context, data);
  }

  /**
   * Returns null when structItem is null. The fewer-than-three test here matches the size > 2 test
   * in setLayoutVisibility, so the layout inflated up front is the one the first bind shows.
   */
  @Override public View createView(final Context context, final GirlImagesItem structItem) {
    View rootView = null;
    if (structItem != null) {
      rootView = inflate(context, R.layout.block_girl_layout);
      threePicStub = (ViewStub) rootView.findViewById(R.id.block_three_pic_view);
      singlePicStub = (ViewStub) rootView.findViewById(R.id.block_single_pic_view);
      if (structItem.data.size() < 3) {
        singlePicLayout = singlePicStub.inflate();
      } else {
        threePicLayout = threePicStub.inflate();
      }
    }
    return rootView;
  }

  @Override
  public void updateView(final Context context, final GirlImagesItem structItem,
      final ViewController viewController, final int position) {
    View rootView;
    if (structItem == null) {
      return;
    }

    if (structItem.data != null) {
      // Picks and shows the layout for this count; image, image1, image2 and txt_title are then
      // looked up inside the returned layout, not the whole block.
      rootView = setLayoutVisibility(structItem.data.size());
      if (rootView == null) {
        return;
      }

      // Only the first three entries are shown even when there are more. Each listener reads its
      // own index and is set again on every bind, so a recycled view does not keep an earlier
      // item's target.
      if (structItem.data.size() > 2) {
        ImageUtil.load(structItem.data.get(0).coverImgs, (ImageView) rootView
            .findViewById(R.id.image), ImageUtil.RADIUS_CORNER_8);
        ImageUtil.load(structItem.data.get(1).coverImgs,
            (ImageView) rootView.findViewById(R.id.image1), ImageUtil.RADIUS_CORNER_8);
        ImageUtil.load(structItem.data.get(2).coverImgs,
            (ImageView) rootView.findViewById(R.id.image2), ImageUtil.RADIUS_CORNER_8);

        rootView.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The entry's uniqueId, id and label fill the inner URL pattern. That URL is
            // percent-encoded so it can go into the outer pattern as a single value, next to the
            // label from FormatUtil.getLabel.
            String url = Uri.encode(
                String.format(Constants.Girls.URL_HTTP, structItem.data.get(0).uniqueId,
                    "Page_featured", structItem.data.get(0).id, 2,
                    1, structItem.data.get(0).label));
            Uri uri = Uri.parse(
                String.format(Constants.Girls.URL, url, FormatUtil.getLabel((AbstractStrcutItem) structItem.data.get(0))));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The event is sent before startActivity, so it is recorded even if starting the
            // activity throws.
            dataStatistics(structItem.data.get(0), 1, position);
            context.startActivity(intent);
          }
        });
        rootView.findViewById(R.id.image1).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url = Uri.encode(
                String.format(Constants.Girls.URL_HTTP, structItem.data.get(1).uniqueId,
                    "Page_featured", structItem.data.get(1).id, 2,
                    1, structItem.data.get(1).label));
            Uri uri = Uri.parse(
                String.format(Constants.Girls.URL, url, FormatUtil.getLabel((AbstractStrcutItem) structItem.data.get(1))));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            dataStatistics(structItem.data.get(1), 2, position);
            context.startActivity(intent);
          }
        });
        rootView.findViewById(R.id.image2).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url = Uri.encode(
                String.format(Constants.Girls.URL_HTTP, structItem.data.get(2).uniqueId,
                    "Page_featured", structItem.data.get(2).id, 2, 1,
                    structItem.data.get(2).label));
            Uri uri = Uri.parse(
                String.format(Constants.Girls.URL, url, FormatUtil.getLabel((AbstractStrcutItem) structItem.data.get(2))));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            dataStatistics(structItem.data.get(2), 3, position);
            context.startActivity(intent);
          }
        });
      } else if (structItem.data.size() > 0) {
        singlePicLayout.setVisibility(View.VISIBLE);
        ImageUtil.load(structItem.data.get(0).coverImgs,
            (ImageView) rootView.findViewById(R.id.image), ImageUtil.RADIUS_CORNER_8);
        rootView.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String url = Uri.encode(
                String.format(Constants.Girls.URL_HTTP, structItem.data.get(0).uniqueId,
                    "Page_featured", structItem.data.get(0).id, 2,
                    1, structItem.data.get(0).label));
            Uri uri = Uri.parse(
                String.format(Constants.Girls.URL, url, FormatUtil.getLabel((AbstractStrcutItem) structItem.data.get(0))));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            dataStatistics(structItem.data.get(0), 0, position);
            context.startActivity(intent);
          }
        });
      }
      // In either layout the title comes from the first entry; an empty title leaves txt_title
      // unchanged.
      if (!structItem.data.isEmpty() && !TextUtils.isEmpty(structItem.data.get(0).title)) {
        if (rootView != null) {
          ((TextView) rootView.findViewById(R.id.txt_title)).setText(structItem.data.get(0).title);
        }
      }
    }
  }

  /**
   * Sends a click event under the item's cur_page, with a map that StatisticsUtil builds from the
   * item.
   */
  private void dataStatistics(GirlFeedImagesStructItem item, int netimageId, int pos) {
    StatisticsManager.instance().onEventOnlyForUXIP("click", item.cur_page, StatisticsUtil.buildGirlsClickMap(item));
  }

  /**
   * 根据图片数量显示图片布局
   */
  private View setLayoutVisibility(int size) {
    View layout = null;
    // Three or more entries pick the three-picture layout. A size is never negative, so every
    // other count, zero included, falls to the single layout.
    if (size > 2) {
      // Hiding both layouts first keeps a recycled block from showing two at once. For example, a
      // view created for 1 entry and rebound with 4 inflates the three-picture stub and hides the
      // single one.
      setAllLayoutGone();
      if (threePicLayout == null) {
        threePicLayout = threePicStub.inflate();
      }
      threePicLayout.setVisibility(View.VISIBLE);
      layout = threePicLayout;
    } else if (size >= 0) {
      setAllLayoutGone();
      if (singlePicLayout == null) {
        singlePicLayout = singlePicStub.inflate();
      }
      singlePicLayout.setVisibility(View.VISIBLE);
      layout = singlePicLayout;
    }
    return layout;
  }

  /**
   * 设置所有布局均不可见
   */
  private void setAllLayoutGone() {
    // Either layout may still be uninflated, hence the null checks.
    if (threePicLayout != null) {
      threePicLayout.setVisibility(View.GONE);
    }
    if (singlePicLayout != null) {
      singlePicLayout.setVisibility(View.GONE);
    }
  }
}
