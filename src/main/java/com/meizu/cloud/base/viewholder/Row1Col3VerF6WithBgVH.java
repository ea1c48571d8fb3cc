/*
 * Binds a block of apps, three to a row, onto a recycled list row over a background image loaded
 * from the block's URL. The first call to update adopts the row already in the item layout,
 * inflates and appends any further rows, and caches every slot's frame, icon, name, size text and
 * install button in parallel lists indexed by slot. Slot k sits in row k / 3 and column k % 3 and
 * matches appStructItems entry k, so later updates and button-state refreshes reach a slot by
 * index. Each bound slot also reports an exposure event, deferred through the page fragment's
 * exposure manager when one is found.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppWithBgVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Row1Col3VerF6WithBgVH extends BaseVH {
	private LinearLayout container;
	private LinearLayout layoutView;
	/**
	 * Row containers in display order; the first is the one inflated with itemView and the rest
	 * are appended to container.
	 */
	private List<LinearLayout> rows;
	/**
	 * Slot frames in the same order as appStructItems; iconIvs, nameTvs, appSizeTvs and
	 * installBtns must stay the same length and order.
	 */
	private List<FrameLayout> verItems;
	private List<ImageView> iconIvs;
	private List<TextView> nameTvs;
	private List<TextView> appSizeTvs;
	private List<CirProButton> installBtns;
	private ViewController viewController;
	private Row1Col3AppWithBgVerItem row1Col3AppWithBgVerItem;
	private LayoutInflater inflater;
	private View itemView;
	private Context context;
	/**
	 * Looked up once from the page fragment; stays null if no fragment is found, and then exposure
	 * events upload at once.
	 */
	private IExposureManager manager;
	/**
	 * Kept so the next update can cancel a background load still in flight for this recycled view.
	 */
	private SimpleTarget<Drawable> bgTarget;

	public Row1Col3VerF6WithBgVH(View itemView, Context context, ViewController viewController) {
		super(itemView, context);
		this.itemView = itemView;
		this.context = context;
		this.viewController = viewController;
		inflater = LayoutInflater.from(context);
		container = (LinearLayout)itemView.findViewById(R.id.row1col3_layout_container);
		layoutView = (LinearLayout)itemView.findViewById(R.id.row1col3_layout_view);
		rows = new ArrayList<LinearLayout>();
		verItems = new ArrayList<FrameLayout>();
		iconIvs = new ArrayList<ImageView>();
		nameTvs = new ArrayList<TextView>();
		appSizeTvs = new ArrayList<TextView>();
		installBtns = new ArrayList<CirProButton>();
	}

	private void initRow1Col3View(Row1Col3AppWithBgVerItem blockItem) {
		if (blockItem == null) {
			return;
		}
		if (blockItem.appStructItems == null || blockItem.appStructItems.size() <= 0) {
			return;
		}
		// Rounds the item count up to whole rows: 7 items give 7 / 3 = 2, and since 2 < 2.33 the
		// count becomes 3.
		int rows = blockItem.appStructItems.size() / 3;
		if (rows < blockItem.appStructItems.size() / 3.0F) {
			rows++;
		}
		// The views are cached only on the first bind; later binds with more items grow the lists
		// through addRow instead.
		if (this.rows.size() != 0) {
			return;
		}
		for (int i = 0; i < rows; i++){
			int prefix = i * 3;
			if (prefix == 0){
				this.rows.add((LinearLayout)itemView.findViewById(R.id.row1col3_layout_view));
				verItems.add((FrameLayout)itemView.findViewById(R.id.block_row1col3_veritem1));
				// Must run straight after the matching verItems.add, because it reads verItems at
				// this position.
				addBtnsToArray(prefix + 0);
				verItems.add((FrameLayout)itemView.findViewById(R.id.block_row1col3_veritem2));
				addBtnsToArray(prefix + 1);
				verItems.add((FrameLayout)itemView.findViewById(R.id.block_row1col3_veritem3));
				addBtnsToArray(prefix + 2);
			} else {
				// Extra rows are inflated without a parent and added to container only after their
				// slots are cached.
				View view = inflater.inflate(R.layout.block_row1_col3_f6_with_bg_ver_layout_more, null);
				this.rows.add((LinearLayout)view.findViewById(R.id.row1col3_layout_view));
				verItems.add((FrameLayout)view.findViewById(R.id.block_row1col3_veritem1));
				addBtnsToArray(prefix + 0);
				verItems.add((FrameLayout)view.findViewById(R.id.block_row1col3_veritem2));
				addBtnsToArray(prefix + 1);
				verItems.add((FrameLayout)view.findViewById(R.id.block_row1col3_veritem3));
				addBtnsToArray(prefix + 2);
				container.addView(view);
			}
		}
	}

	private void addBtnsToArray(int position) {
		iconIvs.add((ImageView)verItems.get(position).findViewById(R.id.row1_col3_veritem_appicon));
		nameTvs.add((TextView)verItems.get(position).findViewById(R.id.row1_col3_veritem_appname));
		appSizeTvs.add((TextView)verItems.get(position).findViewById(R.id.row1_col3_veritem_appsize));
		installBtns.add((CirProButton)verItems.get(position).findViewById(R.id.btnInstall));
	}

	private void updateLayoutMargins(Context context, Row1Col3AppWithBgVerItem blockItem){
		if (blockItem == null || container == null || context == null){
			return;
		}
		// The layout params are cast to FrameLayout's, so container is expected to sit directly
		// inside a FrameLayout.
		if (blockItem.needExtraMarginTop){
			int marginTop = (int)context.getResources().getDimension(R.dimen.block_icon_title_refresh_height);
			((FrameLayout.LayoutParams)container.getLayoutParams()).topMargin = marginTop;
		} else {
			((FrameLayout.LayoutParams)container.getLayoutParams()).topMargin = 0;
		}
	}

	@Override
	public void update(AbsBlockItem item) {
		Row1Col3AppWithBgVerItem blockItem = (Row1Col3AppWithBgVerItem)item;
		if (blockItem == null)
			return;

		row1Col3AppWithBgVerItem = blockItem;
		initRow1Col3View(blockItem);
		updateLayoutMargins(context, blockItem);
		int rows = blockItem.appStructItems.size() / 3;
		if (rows < blockItem.appStructItems.size() / 3.0F) {
			rows++;
		}
		// Builds rows until every item has a slot; rows are never removed, so surplus rows from a
		// larger earlier block are hidden below instead.
		while (this.rows.size() < rows){
			addRow();
		}
		for (int i = 0; i < this.rows.size(); i++){
			if (i < rows) {
				this.rows.get(i).setVisibility(View.VISIBLE);
				int prefix = i * 3;
				setVisibility(prefix, View.VISIBLE);
				updateView(context, blockItem, viewController, getAdapterPosition(), prefix);
				if (blockItem.appStructItems.size() > prefix + 1) {
					setVisibility(prefix + 1, View.VISIBLE);
					updateView(context, blockItem, viewController, getAdapterPosition(), prefix + 1);
				} else {
					// INVISIBLE rather than GONE keeps the empty column's width, so a short last
					// row stays aligned with the full rows above: with 5 items, row 1 shows slot 4
					// and hides slot 5.
					setVisibility(prefix + 1, View.INVISIBLE);
				}

				if (blockItem.appStructItems.size() > prefix + 2) {
					setVisibility(prefix + 2, View.VISIBLE);
					updateView(context, blockItem, viewController, getAdapterPosition(), prefix + 2);
				} else {
					setVisibility(prefix + 2, View.INVISIBLE);
				}
			} else {
				// GONE removes rows left over from an earlier, larger block from the layout.
				this.rows.get(i).setVisibility(View.GONE);
			}
		}
		//加载背景图，可以只处理成功的场景
		if (bgTarget != null) {
			// Cancels the previous request so an older image cannot land on this recycled
			// container.
			GlideApp.with(context).clear(bgTarget);
		}
		bgTarget = GlideApp.with(context)
				.load(blockItem.back_img)
			    .apply(
			    	new RequestOptions()
						.placeholder(ImageUtil.defaultImage())
						.fallback(ImageUtil.defaultImage())
						.error(ImageUtil.defaultImage())
				)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(@NonNull Drawable resource,
							@Nullable Transition<? super Drawable> transition) {
						// The placeholder, fallback and error drawables go to callbacks this
						// target does not override, so the background changes only when the real
						// image arrives.
						container.setBackground(resource);
					}
				});
	}

	@Override
	public void updateBtnSate(String packageName) {
		if (row1Col3AppWithBgVerItem == null || TextUtils.isEmpty(packageName) || viewController == null) {
			return;
		}
		// Stops at the first item whose name equals the given string; the loop index doubles as
		// the slot index into installBtns.
		for (int i = 0; i < row1Col3AppWithBgVerItem.appStructItems.size(); i++) {
			AppStructItem appStructItem = row1Col3AppWithBgVerItem.appStructItems.get(i);
			if (appStructItem.name.equals(packageName)) {
				// Passes false here where binding passes true, so a state change refreshes only
				// this button.
				viewController.changeViewDisplay(appStructItem, null, false, installBtns.get(i));
				return;
			}
		}
	}

	private void setVisibility(int position, int visibility){
		// The frame is touched only for a cached slot and a known visibility constant, but the
		// child views are set unconditionally, so position must already be within the lists.
		if (position < verItems.size() && (visibility == View.GONE || visibility == View.INVISIBLE || visibility == View.VISIBLE)){
			verItems.get(position).setVisibility(visibility);
		}
		iconIvs.get(position).setVisibility(visibility);
		nameTvs.get(position).setVisibility(visibility);
		appSizeTvs.get(position).setVisibility(visibility);
		installBtns.get(position).setVisibility(visibility);
	}

	private void updateView(Context context, Row1Col3AppWithBgVerItem blockItem, ViewController viewController, int itemPosition, int position) {
		// Skips slots beyond the cached views or beyond the item list.
		if (verItems.size() <= position || blockItem.appStructItems.size() <= position) {
			return;
		}
		updateRow1Col3View(context, verItems.get(position), iconIvs.get(position), nameTvs.get(position), appSizeTvs.get(position),
				installBtns.get(position), blockItem.appStructItems.get(position), viewController, itemPosition, position % 3);
	}

	private void updateRow1Col3View(Context context, FrameLayout verItem, ImageView verIcon, TextView verName, TextView verSize, final CirProButton verBtn,
			final AppStructItem appStructItem, ViewController viewController, final int itemPosition, final int position1) {
		// Exposure is set up and reported per bound slot, so each rebind reports again unless the
		// item is already flagged as exposed.
		initExposureManager(appStructItem);
		uploadExposureEvent(appStructItem, getAdapterPosition());
		verItem.setVisibility(View.VISIBLE);
		if (appStructItem.icon != null)
			ImageUtil.load(appStructItem.icon, verIcon, ImageUtil.RADIUS_CORNER_8);
		String name = appStructItem.name;
		// Names longer than six characters are cut to six plus "...": a nine-letter name becomes
		// its first six letters followed by "...".
		verName.setText(!TextUtils.isEmpty(name) && name.length() > 6 ?
				String.format("%s...", name.substring(0, 6)) : name);
		if(XCenterContext.isGameCenter(context)) {
			setSizeAndLabel(verSize, appStructItem,
					FormatUtil.fileSizeFormat(appStructItem.size, context.getResources()
							.getStringArray(R.array.sizeUnit)));
			// layoutView is the first row only, so this padding never reaches appended rows.
			layoutView.setPadding(context.getResources()
							.getDimensionPixelSize(R.dimen.block_layout_paddingleft), 0,
					context.getResources().getDimensionPixelSize(R.dimen.block_layout_paddingright), 0);
		} else {
			setSizeAndLabel(verSize, appStructItem,
					String.format(context.getString(R.string.install_counts_only),
							FormatUtil.formatAppDownloadCounts(context,
									appStructItem.download_count)));
		}
			viewController.changeViewDisplay(appStructItem, null, true, verBtn);
			// The button keeps the package name as its tag while the item is bound.
			verBtn.setTag(appStructItem.package_name);
			verBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Listeners capture the adapter position and column at bind time and do
					// nothing until a child listener is set.
					if (onChildClickListener != null)
						onChildClickListener.onDownload(appStructItem, verBtn, itemPosition, position1);
				}
			});
			verItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onChildClickListener != null)
						onChildClickListener.onClickApp(appStructItem, itemPosition, position1);
				}
			});
	}

	private void setSizeAndLabel(TextView verSize, AppStructItem appStructItem, String size) {
		String label = null;
		String text = null;
		// Only the first custom tag is shown.
		if (appStructItem.tags.custom != null && appStructItem.tags.custom.size() > 0) {
			label = appStructItem.tags.custom.get(0);
		}
		if (!TextUtils.isEmpty(size)) {
			text = size;
		}
		if (!TextUtils.isEmpty(label)) {
			// With a label the text is the size, a space and the label; without one it is the
			// size, or null when the size is empty, which clears any earlier text.
			verSize.setText(String.format("%s %s", size, label));
		} else {
			verSize.setText(text);
		}
	}

	private void addRow(){
		if (rows == null){
			return;
		}
		// The base index is taken before the new row is added, so with two rows cached the new
		// slots are 6, 7 and 8.
		int prefix = rows.size() * 3;
		View view = inflater.inflate(R.layout.block_row1_col3_f6_with_bg_ver_layout_more, null);
		verItems.add((FrameLayout)view.findViewById(R.id.block_row1col3_veritem1));
		addBtnsToArray(prefix + 0);
		verItems.add((FrameLayout)view.findViewById(R.id.block_row1col3_veritem2));
		addBtnsToArray(prefix + 1);
		verItems.add((FrameLayout)view.findViewById(R.id.block_row1col3_veritem3));
		addBtnsToArray(prefix + 2);
		rows.add((LinearLayout)view.findViewById(R.id.row1col3_layout_view));
		container.addView(view);
	}

	@Override
	public boolean setParallaxAnim(MzRecyclerView recyclerView) {
		if (recyclerView == null){
			return false;
		}
		for (LinearLayout row : rows){
			// Hidden rows are skipped, so rows not visible in the current bind get no animation.
			if (row == null || row.getVisibility() != View.VISIBLE){
				continue;
			}
			FrameLayout view1 = (FrameLayout)row.findViewById(R.id.block_row1col3_veritem1);
			FrameLayout view2 = (FrameLayout)row.findViewById(R.id.block_row1col3_veritem2);
			FrameLayout view3 = (FrameLayout)row.findViewById(R.id.block_row1col3_veritem3);
			if (view1 == null || view2 == null || view3 == null){
				continue;
			}
			// The three columns get ranges staggered by 14, 7 and 0 pixels: with an offset of 30
			// they move within ±16, ±23 and ±30, so the right column moves farthest.
			int topDelta = itemView.getResources().getDimensionPixelOffset(R.dimen.parallax_offset_bottom);
			recyclerView.addAnimateView(view1, this, -topDelta+14, topDelta-14);
			recyclerView.addAnimateView(view2, this, -topDelta+7, topDelta-7);
			recyclerView.addAnimateView(view3, this, -topDelta, topDelta);
		}
		// Returns true whenever a recycler view was given, even if no row qualified.
		return true;
	}

	private void initExposureManager(AppStructItem appStructItem) {
		if (manager != null) {
			return;
		}
		// The fragment is found from the context and the page type named by the item's current
		// page; if none is found, the next bound slot tries again.
		Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
				FragmentUtil.convertPageTypeViaPageName(appStructItem.cur_page));

		if (fragment != null) {
			manager = Exposure.with(fragment);
		}
	}

	private void uploadExposureEvent(@NonNull final AppStructItem appStructItem, final int position) {
		if (manager != null) {
			// With a manager the upload waits until the manager fires the block's exposure
			// callback; without one it happens immediately.
			manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
				@Override
				public void exposure() {
					realUploadExposureEvent(appStructItem, position);
				}
			});
		} else {
			realUploadExposureEvent(appStructItem, position);
		}
	}

	private void realUploadExposureEvent(AppStructItem appStructItem, int position) {
		// Items already flagged as exposed are not uploaded again.
		if (!appStructItem.is_uxip_exposured) {
			UxipUploader.uploadExposureEvent(appStructItem, appStructItem.cur_page, position);
		}
	}
}
