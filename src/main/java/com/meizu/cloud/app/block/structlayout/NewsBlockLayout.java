/*
 * Binds a news card that uses one of three layouts, chosen by how many cover images the article
 * has: none, one or two, or three or more. Each layout sits behind its own ViewStub. createView
 * inflates only the stub that fits the first item. On a later bind, setLayoutVisibility inflates
 * any other stub the first time it is needed, hides the rest and returns the one to fill.
 * updateView then loads images, labels and title into that layout and attaches a click handler.
 * The handler builds a news URL, logs a statistics event and opens the URL with an ACTION_VIEW
 * intent.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.NewsItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.ruiwei.rv.gamecenter.R;

public class NewsBlockLayout extends AbsBlockLayout<NewsItem> {
	/**
	 * A ViewStub can inflate only once, so the inflated views below are cached and reused instead
	 * of calling inflate again.
	 */
	public ViewStub noPicStub;
	public ViewStub singlePicStub;
	public ViewStub threePicStub;

	/**
	 * Each stays null until its stub is inflated, which is what setLayoutVisibility checks.
	 */
	public View noPicLayout;
	public View singlePicLayout;
	public View threePicLayout;

	public NewsBlockLayout() {super();}
	public NewsBlockLayout(Context context, NewsItem data) {
		super(context, data);
	}
	public void bindView(Context context, AppUpdateStructItem structItem, ViewController parent) {
	}

	@Override
    protected void updateLayoutMargins(Context context, NewsItem data) {
    }

	@Override
	public View createView(Context context, NewsItem data) {
		// Returning null here means no view exists, and updateView later returns early for the
		// same null data.
		if (data == null || data.data == null) return null;
		View child = inflate(context, R.layout.block_new_layout);
		noPicStub = (ViewStub)child.findViewById(R.id.block_new_no_pic);
		singlePicStub = (ViewStub)child.findViewById(R.id.block_new_single_pic);
		threePicStub = (ViewStub)child.findViewById(R.id.block_new_three_pic);
		// The thresholds match setLayoutVisibility. A count of 1 or 2 uses the single-picture
		// layout.
		if (data.data.coverImgs == null || data.data.coverImgs.size() == 0) {
			noPicLayout = noPicStub.inflate();
		} else if (data.data.coverImgs.size() < 3) {
			singlePicLayout = singlePicStub.inflate();
		} else {
			threePicLayout = threePicStub.inflate();
		}
		return child;
	}

	@Override
	public void updateView(final Context context, final NewsItem item, ViewController parent, final int position) {
		if (item == null || item.data == null) {
			return;
		}
		// A null list counts as 0, which selects the no-picture layout.
		View layout = setLayoutVisibility(item.data.coverImgs == null ? 0 : item.data.coverImgs.size());
		if (item.data.coverImgs != null) {
			// With a count of 2 the single layout is used, and only the image at index 0 is
			// loaded. The second image is not shown.
			if (item.data.coverImgs.size() > 2) {
				ImageUtil.load(item.data.coverImgs.get(0), (ImageView) layout.findViewById(R.id.image), ImageUtil.RADIUS_CORNER_8);
				ImageUtil.load(item.data.coverImgs.get(1), (ImageView) layout.findViewById(R.id.image1), ImageUtil.RADIUS_CORNER_8);
				ImageUtil.load(item.data.coverImgs.get(2), (ImageView) layout.findViewById(R.id.image2), ImageUtil.RADIUS_CORNER_8);
			} else if (item.data.coverImgs.size() > 0) {
				ImageUtil.load(item.data.coverImgs.get(0), (ImageView) layout.findViewById(R.id.image), ImageUtil.RADIUS_CORNER_8);
			}
		}
		// Null only for a negative count, since any size of 0 or more yields a layout.
		if (layout == null) return;
		// The label is changed in place, so a rebind sees the shortened text. A 12-character label
		// becomes its first 9 characters plus "...", also 12 characters long. Truncating it again
		// gives the same string, so rebinding is stable.
		if (item.data.label != null && item.data.label.length() > 9) {
			item.data.label = String.format("%s...", item.data.label.substring(0, 9));
		}
		// The two text views swap roles. With an empty label, the view count goes to txt_desc and
		// txt_label gets the empty label. Otherwise the count goes to txt_label and the label goes
		// to txt_desc.
		if (TextUtils.isEmpty(item.data.label)) {
			FormatUtil.setUserBorwseCount(context, item.data.pv, (TextView) layout.findViewById(R.id.txt_desc));
			((TextView) layout.findViewById(R.id.txt_label)).setText(item.data.label);
		} else {
			FormatUtil.setUserBorwseCount(context, item.data.pv, (TextView) layout.findViewById(R.id.txt_label));
			((TextView) layout.findViewById(R.id.txt_desc)).setText(item.data.label);
		}
		((TextView) layout.findViewById(R.id.txt_title)).setText(item.data.title);
		View divider = layout.findViewById(com.meizu.common.R.id.divider);
		if (divider != null) {
			divider.setVisibility(View.VISIBLE);
		}
		//加载一张图片的时候，需要设置margin_top
		if (item.data.coverImgs != null && item.data.coverImgs.size() == 1) {
			RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.layout_new);
			if (relativeLayout != null) {
				// The cast assumes the parent of layout_new is a LinearLayout.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
				if (lp != null) {
					if (item.needExtraMarginTop) {
						lp.topMargin = (int) context.getResources().getDimension(R.dimen.block_layout_margin_top);
					} else {
						lp.topMargin = 0;
					}
				}
			}
		}

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The source_page parameter is appended to the article URL. The whole string is
				// then encoded, so it can be placed as one value inside the Constants.News.URL
				// template.
				String requestUrl = item.data.articleViewUrl + String.format("&source_page=%s", "Page_featured");
				String url = Uri.encode(requestUrl);
				Uri data = Uri.parse(String.format(Constants.News.URL, url, context.getString(R.string.news)));
				// The position is made 1-based for the statistics map, so adapter position 0 is
				// reported as 1.
				StatisticsManager.instance().onEventOnlyForUXIP("click", item.data.cur_page,
						StatisticsUtil.buildNewsClickMap(item, position + 1));
				Intent intent = new Intent(Intent.ACTION_VIEW, data);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Hides every inflated layout and then shows the one chosen by count. For 0 it is the
	 * no-picture layout, for 1 or 2 the single layout, and for 3 or more the three-picture layout.
	 * A stub is inflated only when its layout is first needed.
	 */
	private View setLayoutVisibility(int count) {
		View layout = null;
		if (count == 0) {// 隐藏其他的layout,显示noPicLayout
			setAllLayoutGone();
			if (noPicLayout == null) {
				noPicLayout = noPicStub.inflate();
			}
			noPicLayout.setVisibility(View.VISIBLE);
			layout = noPicLayout;
		}
		// When count is 0, this check and the count > 0 branch are both false, so the no-picture
		// layout chosen above is kept.
		if (count > 2) {// 隐藏其他的layout,显示threePicLayout
			setAllLayoutGone();
			if (threePicLayout == null) {
				threePicLayout = threePicStub.inflate();
			}
			threePicLayout.setVisibility(View.VISIBLE);
			layout = threePicLayout;
		} else if (count > 0) {// 隐藏其他的layout,显示singlePicLayout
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
	 * 隐藏所有的Layout
	 */
	private void setAllLayoutGone() {
		if (threePicLayout != null) {
			threePicLayout.setVisibility(View.GONE);
		}
		if (singlePicLayout != null) {
			singlePicLayout.setVisibility(View.GONE);
		}
		if (noPicLayout != null) {
			noPicLayout.setVisibility(View.GONE);
		}
	}
}
