/*
 * Binds one cell of a two-column waterfall grid: the cell keeps the column width and takes its
 * height from the image's aspect ratio. Glide loads the image with crop, bottom-cover and
 * rounded-corner transformations and sets it as the cell background, and the subtitle fills the
 * title text. A click on the cell logs statistics with the optional fromApp value, posts an entry
 * object on the Bus and opens the built URL in WebSiteBlackNaviBarActivity.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.pojo.ThirdPartyInOutObject;
import com.meizu.flyme.rx.Bus;
import com.meizu.thirdparty.glide.BottomCoverTextBlackBgTransformation;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.RoundedCornerTransformation;
import com.meizu.util.WebSiteBlackNaviBarActivity;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

public class GirlsWaterFallImagesBlockLayout extends AbsBlockLayout<GirlsTabImagesStructItem> {

  private static final int COLUMN_NUM = 2;
  /**
   * Static final, so it is read from the application context once, when the class is initialized.
   */
  private static final int COLUMN_WIDTH = WindowUtil
      .dimen2px(BaseApplication.getContext(), R.dimen.girls_pic_width);

  private ConstraintLayout root;
  private ImageView icon;
  private TextView title;
  /**
   * Null unless setFromApp has been called; the listener reads it at click time and passes it to
   * the statistics map as is.
   */
  private String fromApp;

  @Override protected void updateLayoutMargins(Context context, GirlsTabImagesStructItem structItem) {

  }

  @Override public View createView(Context context, final GirlsTabImagesStructItem structItem) {
    View v = inflate(context, R.layout.game_girls_waterfall_list_item);
    root = (ConstraintLayout) v.findViewById(R.id.root);
    icon = (ImageView) v.findViewById(R.id.icon);
    title = (TextView) v.findViewById(R.id.title);
    return v;
  }

  @Override
  public void updateView(final Context context, final GirlsTabImagesStructItem item,
      ViewController viewController, final int position) {
    if (item == null) {
      return;
    }
    root.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Built the same way as in the tab detail block, except the outer URL gets only the first
        // comma-separated label from getLabel.
        String url = Uri.encode(
            String.format(Constants.Girls.URL_HTTP, item.permalink, "Page_girls_list", "null",
                2, 1, item.lableId));
        Uri uri = Uri.parse(String.format(Constants.Girls.URL, url, getLabel(item)));
        // The explicit class decides which activity opens; the custom action and the URI data
        // travel with the intent.
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setAction("com.meizu.flyme.gamecenter.black_navi_bar");
        intent.setClass(context, WebSiteBlackNaviBarActivity.class);
        StatisticsManager.instance().onEventOnlyForUXIP("girls_pic_item", item.cur_page, StatisticsUtil.buildGirlsItemMap(item, position, fromApp));
        Bus.get().post(ThirdPartyInOutObject.getInObj(item.cur_page, item));
        context.startActivity(intent);
      }
    });

    // Width is always the column width. Height defaults to the same value (a square) and is scaled
    // by height/width when both image sizes are positive: a 400x600 image gives a ratio of 1.5, so
    // a 300 px column gives h = 450.
    int w = COLUMN_WIDTH;
    int h = COLUMN_WIDTH;
    // 根据图片的宽高比计算高度
    if (item.imgWidth > 0 && item.imgHeight > 0) {
      float ratio = Float.valueOf(item.imgHeight) * 1.0f / Float.valueOf(item.imgWidth);
      h = (int) (COLUMN_WIDTH * ratio);
    }

    // 设置当前view布局的宽高
    root.setLayoutParams(new ConstraintLayout.LayoutParams(w, h));
    // override(w, h) decodes the image at the cell size, so CenterCrop fills the same box the
    // layout params set; the placeholder and error images use the same corner radius.
    RequestOptions requestOptions = new RequestOptions()
        .placeholder(ImageUtil.defaultImage(ImageUtil.RADIUS_CORNER_4))
        .error(ImageUtil.defaultImage(ImageUtil.RADIUS_CORNER_4)).override(w, h)
        .transform(new MultiTransformation<>(new CenterCrop(),
            new BottomCoverTextBlackBgTransformation(),
            new RoundedCornerTransformation(ImageUtil.RADIUS_CORNER_4)));

    // The result is set as the background of getView() rather than loaded into icon, through a
    // SimpleTarget whose size comes from override.
    GlideApp.with(context).load(item.imagesUrl).apply(requestOptions)
        .into(new SimpleTarget<Drawable>() {
          @Override
          public void onResourceReady(@NonNull Drawable resource,
              @Nullable Transition<? super Drawable> transition) {
            getView().setBackground(resource);
          }
        });

    String titleString = item.subTitle;
    // An empty subTitle clears the title text, so a recycled view does not keep its old text.
    if (!TextUtils.isEmpty(titleString)) {
      // replace removes every "...", not just the trailing one, e.g. "a...b..." becomes "ab".
      if (titleString.endsWith("...")) {
        titleString = titleString.replace("...", "");
      }
      title.setText(titleString);
    } else {
      title.setText("");
    }
  }

  /**
   * Returns the part before the first comma, e.g. "12,34" gives "12". A null item, an empty
   * lableId, a string of only commas or a leading comma all give "".
   */
  private String getLabel(GirlsTabImagesStructItem item) {
    String label = "";
    if (item != null && !TextUtils.isEmpty(item.lableId)) {
      String[] sp = item.lableId.split(",");
      label = sp.length > 0 ? sp[0] : label;
    }
    return label;
  }

  /**
   * Only reaches the statistics map if set before the cell is clicked, since the listener reads
   * the field at click time.
   */
  public void setFromApp(String fromApp) {
    this.fromApp = fromApp;
  }
}
