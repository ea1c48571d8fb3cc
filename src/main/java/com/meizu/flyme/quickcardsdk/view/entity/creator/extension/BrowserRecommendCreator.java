/*
 * Builds a four-slot recommendation card: the first three slots come from the card's own content
 * list, and the fourth from a second, asynchronous load. `updateCustomView` runs `loadData`,
 * `refreshView` and `initListener` in that order. `loadData` records the package names of the
 * first three items in `gamesByNet` and starts the loader that `initView` created. The nested
 * `RecentNet` listener then fills slot four with the first loaded item not already in
 * `gamesByNet`, or falls back to the card's own fourth item. Click handlers launch quick apps,
 * report stats and notify the container's card listener; exposure listeners report each slot once
 * it becomes visible.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.loader.LoadListener;
import com.meizu.flyme.quickcardsdk.loader.QuickCardLoader;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.IOnClickMoreGameListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeExposedRelativeLayout;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the more-games click target registered with `QuickCardManager` in `initListener`
 * and cleared in `destroyView`.
 */
public class BrowserRecommendCreator extends BaseCustomCreator implements IOnClickMoreGameListener {
	private static final String TAG = "BrowserRecommendCreator";
    private ThemeGlideImageView mImgBrowserRec1, mImgBrowserRec2, mImgBrowserRec3,mImgBrowserRec4;
	private TextView mTvBrowserRec1,mTvBrowserRec2,mTvBrowserRec3,mTvBrowserRec4,mTvMoreGame;
	private ThemeTextView mTvTitle;
	/**
	 * Created in `initView`, so `initView` must run before `loadData` calls `loadCards` on it.
	 */
	private QuickCardLoader mCardModel;
	private ThemeExposedRelativeLayout mRelBrowserRec1,mRelBrowserRec2,mRelBrowserRec3,mRelBrowserRec4;
	private LinearLayout containerTitle,mContainerLl;
    private View titleIconView;
    /**
     * Package names of the items in slots one to three, refilled by each successful `loadData`;
     * `RecentNet` uses it to avoid repeating one of them in slot four.
     */
    private List<String> gamesByNet = new ArrayList<>(5);
    /**
     * The content list shown in slots one to three, and item index 3 as the slot-four fallback;
     * stays null until `loadData` sees at least three items.
     */
    List<CardItemModel>  mCardItemModels;

    /**
     * Loader callback that fills slot four; it holds the creator only weakly, so a pending load
     * does not keep the creator reachable.
     */
    private static class RecentNet implements LoadListener<QuickCardModel> {

        private WeakReference<BrowserRecommendCreator> mBrowserRecommendCreatorWeakReference;

        private RecentNet(BrowserRecommendCreator browserRecommendCreator) {
            mBrowserRecommendCreatorWeakReference = new WeakReference<>(browserRecommendCreator);
        }

        @Override
        public void onPrepare() {
            
        }

		@Override
		public void onSuccess(QuickCardModel quickCardModel) {
			// A null model, null content or empty content takes the fallback path in `dealFailure`
			// instead of using the loaded data.
			if (mBrowserRecommendCreatorWeakReference != null) {
				BrowserRecommendCreator mBrowserRecommendCreator = mBrowserRecommendCreatorWeakReference.get();
				if(quickCardModel !=null && quickCardModel.getContent() != null && quickCardModel.getContent().size() > 0) {
					// For example, with `gamesByNet` holding A, B, C and loaded content C, A, D,
					// E, slot four gets D; if all loaded items are among A, B, C, the result is
					// null and the fallback is used.
					final CardItemModel cardItemModel = getTargetRecentlyPlay(mBrowserRecommendCreator, quickCardModel);
					if(cardItemModel ==null ){
						dealFailure();
						return;
					}
					mBrowserRecommendCreator.mImgBrowserRec4.xmlLoad(cardItemModel.getImage());
					mBrowserRecommendCreator.mTvBrowserRec4.setText(cardItemModel.getTitle());
					mBrowserRecommendCreator.mRelBrowserRec4.setQuickCardModel(quickCardModel);
					mBrowserRecommendCreator.mRelBrowserRec4.setCardItemModel(cardItemModel);
					// Exposure positions are 1-based (slot four is 4), while the index given to
					// `setExposedListener` for the same view is 3.
					mBrowserRecommendCreator.mRelBrowserRec4.setExposedPosition(4);
					// Unlike slots one to three, slot four reports exposure right after being
					// filled, since its data may arrive after the first visibility change.
					mBrowserRecommendCreator.mRelBrowserRec4.onNormalCardExposed();
					mBrowserRecommendCreator.mRelBrowserRec4.onExposedUpdate();
					mBrowserRecommendCreator.mRelBrowserRec4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A type of 1 marks the item as a game for the launch request; any
							// other type launches it as a non-game.
							boolean isGame = cardItemModel.getType() == 1 ? true : false;
							// The loaded item is launched by package name, whereas the fallback
							// and slots one to three are launched by deep link from the item's
							// action URL.
							QuickAppRequest request = new QuickAppRequest.Builder().packageName(cardItemModel.getRpkPackageName()).sourceChannel(QuickAppUtils.getLaunchEntry(mBrowserRecommendCreator.mContext,mBrowserRecommendCreator.mQuickCardModel.getLongPlaceId())).game(isGame).build();
							QuickAppHelper.launch(mBrowserRecommendCreator.mContext, cardItemModel.getMinPlatformVersion(), request);
							StatsReporter.getInstance().reportGameIconOnclick(mBrowserRecommendCreator.mQuickCardModel, cardItemModel, 4);
							if (mBrowserRecommendCreator.mContainer != null && mBrowserRecommendCreator.mContainer.getICardListener() != null) {
								mBrowserRecommendCreator.mContainer.getICardListener().onClickCallback(0,4);
							}
						}
					});

				}else{
					dealFailure();
				}
			}
		}

        // First loaded item that is not already shown in the first three slots
		private CardItemModel getTargetRecentlyPlay(BrowserRecommendCreator browserRecommendCreator,QuickCardModel quickCardModel){
			if(browserRecommendCreator ==null || quickCardModel ==null || quickCardModel.getContent().size() ==0){
				return  null;
			}
            List<CardItemModel> contentItems =  quickCardModel.getContent();
			CardItemModel cardItemModel = null;
			// A linear scan in load order; `contains` on the small list of three names keeps this
			// cheap.
			for ( CardItemModel item: contentItems ) {
				if(!browserRecommendCreator.gamesByNet.contains(item.getRpkPackageName())){
					cardItemModel = item;
					break;
				}
			}
			return cardItemModel;

		}
        

		@Override
		public void onFailure(String s, int i) {
		   // Both failure routes end in `dealFailure`, which does nothing unless the creator still
		   // exists and its own list has a fourth item.
		   if(mBrowserRecommendCreatorWeakReference != null) {
				dealFailure();
		   }
		}

		@Override
		public void onFailure(String s) {
		}

		private void dealFailure(){
        	BrowserRecommendCreator mBrowserRecommendCreator = mBrowserRecommendCreatorWeakReference.get();
			// Needs at least four items because index 3 is read below; with exactly three items,
			// slot four keeps whatever it showed before.
			if(mBrowserRecommendCreator ==null || mBrowserRecommendCreator.mCardItemModels ==null || mBrowserRecommendCreator.mCardItemModels.size() <4 ){
				return;
			}
			mBrowserRecommendCreator.mImgBrowserRec4.xmlLoad(mBrowserRecommendCreator.mCardItemModels.get(3).getImage());
			mBrowserRecommendCreator.mTvBrowserRec4.setText(mBrowserRecommendCreator.mCardItemModels.get(3).getTitle());
			mBrowserRecommendCreator.mRelBrowserRec4.setQuickCardModel(mBrowserRecommendCreator.mQuickCardModel);
			mBrowserRecommendCreator.mRelBrowserRec4.setCardItemModel(mBrowserRecommendCreator.mCardItemModels.get(3));
			mBrowserRecommendCreator.mRelBrowserRec4.setExposedPosition(4);
			mBrowserRecommendCreator.mRelBrowserRec4.onNormalCardExposed();
			mBrowserRecommendCreator.mRelBrowserRec4.onExposedUpdate();
			mBrowserRecommendCreator.mRelBrowserRec4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads `mCardItemModels` at click time, not at bind time, so a later
					// `loadData` with a new list changes what this click launches.
					QuickAppRequest request = new QuickAppRequest.Builder().deepLink(mBrowserRecommendCreator.mCardItemModels.get(3).getActionUrl()).sourceChannel(QuickAppUtils.getLaunchEntry(mBrowserRecommendCreator.mContext,mBrowserRecommendCreator.mQuickCardModel.getLongPlaceId())).build();
							QuickAppHelper.launch(mBrowserRecommendCreator.mContext, mBrowserRecommendCreator.mCardItemModels.get(3).getMinPlatformVersion(), request);
							StatsReporter.getInstance().reportGameIconOnclick(mBrowserRecommendCreator.mQuickCardModel, mBrowserRecommendCreator.mCardItemModels.get(3), 4);
							if (mBrowserRecommendCreator.mContainer != null && mBrowserRecommendCreator.mContainer.getICardListener() != null) {
								mBrowserRecommendCreator.mContainer.getICardListener().onClickCallback(0,4);
						    }
				}
             });
		}
    }

	@Override
	protected void updateCustomView() {
		// Only refreshes when the custom view is the entity's first child, which keeps loads and
		// listeners from being set up for a view that is not attached there.
		if(mEntity != null && mEntity.getChildAt(0) == mCustomView){
			loadData();
			refreshView();
			initListener();
		}
	}

	@Override
	protected void initView(View customView) {
		mContainerLl = (LinearLayout)customView.findViewById(R.id.brrv_container_ll);
		mImgBrowserRec1 = (ThemeGlideImageView)customView.findViewById(R.id.img_browser_rec_1);
		mImgBrowserRec2 = (ThemeGlideImageView)customView.findViewById(R.id.img_browser_rec_2);
		mImgBrowserRec3 = (ThemeGlideImageView)customView.findViewById(R.id.img_browser_rec_3);
		mImgBrowserRec4 = (ThemeGlideImageView)customView.findViewById(R.id.img_browser_rec_4);
		mTvBrowserRec1 = (TextView)customView.findViewById(R.id.tv_browser_rec_1);
		mTvBrowserRec2 = (TextView)customView.findViewById(R.id.tv_browser_rec_2);
		mTvBrowserRec3 = (TextView)customView.findViewById(R.id.tv_browser_rec_3);
		mTvBrowserRec4 = (TextView)customView.findViewById(R.id.tv_browser_rec_4);
		mTvTitle = (ThemeTextView)customView.findViewById(R.id.tv_top_browser_title);
		mTvMoreGame= (TextView)customView.findViewById(R.id.tv_top_browser_more);
		containerTitle = (LinearLayout)customView.findViewById(R.id.rl_top_title_container);
        titleIconView = customView.findViewById(R.id.view_browser_top_icon);
		mRelBrowserRec1 = (ThemeExposedRelativeLayout)customView.findViewById(R.id.rel_browser_rec_1);
		mRelBrowserRec2 = (ThemeExposedRelativeLayout)customView.findViewById(R.id.rel_browser_rec_2);
		mRelBrowserRec3 = (ThemeExposedRelativeLayout)customView.findViewById(R.id.rel_browser_rec_3);
		mRelBrowserRec4 = (ThemeExposedRelativeLayout)customView.findViewById(R.id.rel_browser_rec_4);
		// A single space is shown when there is no model, so the title view still gets a value.
		mTvTitle.setText(mQuickCardModel == null ? " ":mQuickCardModel.getName());
		boolean showTitle = (mQuickCardModel !=null && mQuickCardModel.isShowName()) ? true: false;
		containerTitle.setVisibility(showTitle? View.VISIBLE: View.GONE);
		// Each `initView` builds a new loader and a new `RecentNet` bound to this creator.
		mCardModel = new QuickCardLoader(mQuickCardModel, new RecentNet(this));
        if (showTitle == true) {
            // Posted so the margin is applied after the title views are laid out; the run checks
            // for nulls because the context or views may be gone by then.
            containerTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext == null || containerTitle == null || titleIconView == null) return;
                    int margin = mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_left_right);
                    LinearLayout.LayoutParams iconLl = (LinearLayout.LayoutParams) titleIconView.getLayoutParams();
                    iconLl.setMargins(margin, 0, 0, 0);
                    titleIconView.setLayoutParams(iconLl);

                    mTvMoreGame.setPadding(0,0, margin, 0);
                }
            });
        }

		// Side margins for the item row are worked out after layout from screen width, a 30dp
		// offset and the default margin.
		mContainerLl.post(new Runnable() {
			@Override
			public void run() {
				if(mContext == null) {
					return;
				}
				int screenWith = PixelUtil.getScreenWidth(mContext);
				int dp30 = PixelUtil.dp2px(mContext, 30.0F);
				int margin = mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_left_right);
				// Integer arithmetic: with a 1080 px screen, 90 px for 30dp and a 48 px margin,
				// (48 + 90 - 135) * 4 / 3 = 4 px; wider screens can make the result negative, e.g.
				// 1440 px gives (138 - 180) * 4 / 3 = -56.
				int leftMagin = (margin + dp30 - screenWith/8) *4 /3;
				LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams)mContainerLl.getLayoutParams();
				llParams.setMargins(leftMagin,0,leftMagin,0);
				mContainerLl.setLayoutParams(llParams);
			}
		});
	}

	@Override
	protected void loadData() {
		List<CardItemModel> cardItemModels = mQuickCardModel.getContent();
		// With fewer than three items the failure path is taken, and `refreshView` and
		// `initListener` then return early while `mCardItemModels` is null or short.
		if(cardItemModels ==null || cardItemModels.size() < 3){
			loadFailure(mContainer);
		}else{
			mCardItemModels = cardItemModels;
			// Cleared first so names from an earlier load do not exclude items from slot four.
			gamesByNet.clear();
			gamesByNet.add(cardItemModels.get(0).getRpkPackageName());
			gamesByNet.add(cardItemModels.get(1).getRpkPackageName());
			gamesByNet.add(cardItemModels.get(2).getRpkPackageName());
			// Starts the asynchronous slot-four load; its result arrives through `RecentNet`.
			mCardModel.loadCards();
		}
	}

	@Override
	protected void refreshView() {
		// The same three-item guard as `loadData`, since indexes 0 to 2 are read below.
		if(mCardItemModels ==null || mCardItemModels.size() < 3){
			return;
		}
		mImgBrowserRec1.xmlLoad(mCardItemModels.get(0).getImage());
		mImgBrowserRec2.xmlLoad(mCardItemModels.get(1).getImage());
		mImgBrowserRec3.xmlLoad(mCardItemModels.get(2).getImage());
		mTvBrowserRec1.setText(mCardItemModels.get(0).getTitle());
		mTvBrowserRec2.setText(mCardItemModels.get(1).getTitle());
		mTvBrowserRec3.setText(mCardItemModels.get(2).getTitle());
		mRelBrowserRec1.setQuickCardModel(mQuickCardModel);
		mRelBrowserRec1.setCardItemModel(mCardItemModels.get(0));
		// `onExposedUpdate` refreshes each slot's exposure state after its models are set; the
		// report itself comes from the scroll listener or `exposedView`.
		mRelBrowserRec1.setExposedPosition(1);
		mRelBrowserRec1.onExposedUpdate();
		mRelBrowserRec2.setQuickCardModel(mQuickCardModel);
		mRelBrowserRec2.setCardItemModel(mCardItemModels.get(1));
		mRelBrowserRec2.setExposedPosition(2);
		mRelBrowserRec2.onExposedUpdate();
		mRelBrowserRec3.setQuickCardModel(mQuickCardModel);
		mRelBrowserRec3.setCardItemModel(mCardItemModels.get(2));
		mRelBrowserRec3.setExposedPosition(3);
		mRelBrowserRec3.onExposedUpdate();
	}

	/**
	 * One flag per slot, indexed 0 to 3 as passed to `setExposedListener`; each turns false after
	 * that slot's first visible event.
	 */
	private boolean[] isFirstVisible = new boolean[]{true,true,true,true};

	@Override
	protected void initListener() {
		// Click and exposure listeners are attached only after a successful `loadData`, so a short
		// content list leaves every slot unclickable.
		if(mCardItemModels ==null || mCardItemModels.size() < 3){
			return;
		}
		mRelBrowserRec1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The source channel is derived from the card's long place id, which ties each
				// launch back to this card for stats.
				QuickAppRequest request = new QuickAppRequest.Builder().deepLink(mCardItemModels.get(0).getActionUrl()).sourceChannel(QuickAppUtils.getLaunchEntry(mContext,mQuickCardModel.getLongPlaceId())).build();
				QuickAppHelper.launch(mContext, mCardItemModels.get(0).getMinPlatformVersion(), request);
				StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModels.get(0), 1);
				if (mContainer != null && mContainer.getICardListener() != null) {
					mContainer.getICardListener().onClickCallback(0,1);
				}
			}
		});
		
		mRelBrowserRec2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickAppRequest request = new QuickAppRequest.Builder().deepLink(mCardItemModels.get(1).getActionUrl()).sourceChannel(QuickAppUtils.getLaunchEntry(mContext,mQuickCardModel.getLongPlaceId())).build();
				QuickAppHelper.launch(mContext, mCardItemModels.get(1).getMinPlatformVersion(), request);
				StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModels.get(1), 2);
				if (mContainer != null && mContainer.getICardListener() != null) {
					mContainer.getICardListener().onClickCallback(0,2);
				}
			}
		});
		
        mRelBrowserRec3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickAppRequest request = new QuickAppRequest.Builder().deepLink(mCardItemModels.get(2).getActionUrl()).sourceChannel(QuickAppUtils.getLaunchEntry(mContext,mQuickCardModel.getLongPlaceId())).build();
				QuickAppHelper.launch(mContext, mCardItemModels.get(2).getMinPlatformVersion(), request);
				StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModels.get(2), 3);
				if (mContainer != null && mContainer.getICardListener() != null) {
					mContainer.getICardListener().onClickCallback(0,3);
				}
			}
		});

		// Opens the card's center link; the last argument tells the launcher whether that link is
		// a quick-game center.
		mTvMoreGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickAppRequest request = new QuickAppRequest.Builder().deepLink( mQuickCardModel.getCenter()).
						sourceChannel(QuickAppUtils.getLaunchEntry(mContext,mQuickCardModel.getLongPlaceId()))
						.build();
				QuickAppHelper.launch(mContext, request, QuickAppUtils.isQuickGameCenter(mQuickCardModel.getCenter()));
				StatsReporter.getInstance().reportIconMoreGameOnclick(mQuickCardModel);
				if (mContainer != null && mContainer.getICardListener() != null) {
					// Item clicks pass type 0 with their slot number; this more-games click passes
					// type 1 with 1.
					mContainer.getICardListener().onClickCallback(1,1);
				}
			}
		});
		// Slot four gets its listener here even before `RecentNet` has filled it.
		setExposedListener(mRelBrowserRec1, 0);
		setExposedListener(mRelBrowserRec2, 1);
		setExposedListener(mRelBrowserRec3, 2);
		setExposedListener(mRelBrowserRec4, 3);
        // Registered through a weak reference; `destroyView` clears it so the manager stops
        // routing more-games clicks here.
        QuickCardManager.getInstance().setClickMoreGameListener(new WeakReference<IOnClickMoreGameListener>(this));
	}

	/**
	 * Makes a slot report exposure when a scroll changes its visibility.
	 */
	private void setExposedListener(final IExposedItemView view, final int index) {
		if (null == view) {
			return;
		}
		view.setRecyclerScrollListener(new OnRecyclerScrollListener() {
			@Override
			public void onVisibilityChanged(int visibility) {
				// The first visible event posts the check so it runs after the pending layout
				// pass; later events, visible or not, check right away and report only when
				// `onVerticalItemExpose` returns true.
				if(visibility == View.VISIBLE && isFirstVisible[index]){
					isFirstVisible[index] = false;
					((ThemeExposedRelativeLayout)view).post(new Runnable() {
						@Override
						public void run() {
							if(CardLifeHelper.getInstance().onVerticalItemExpose(view)){
								view.onNormalCardExposed();
							}
						}
					});
				}else if(CardLifeHelper.getInstance().onVerticalItemExpose(view)){
					view.onNormalCardExposed();
				}
			}
		});
	}

    @Override
    public void exposedView(){
        if (null != mRelBrowserRec1) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBrowserRec1);
        }
        if (null != mRelBrowserRec2) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBrowserRec2);
        }
        if (null != mRelBrowserRec3) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBrowserRec3);
        }
        if (null != mRelBrowserRec4) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBrowserRec4);
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // Clears the listener registered in `initListener` after the base teardown.
        QuickCardManager.getInstance().setClickMoreGameListener(null);
    }

    @Override
	public void onClickMore() {
		// Without a context or card model there is no center link or launch entry to use.
		if (null == mContext || null == mQuickCardModel) {
			return;
		}
		QuickAppRequest request = new QuickAppRequest.Builder()
				.deepLink(mQuickCardModel.getCenter())
				.sourceChannel(QuickAppUtils.getLaunchEntry(mContext,mQuickCardModel.getLongPlaceId()))
				.build();
		// Same launch and stat as the more-games text click, but it does not notify the
		// container's card listener.
		QuickAppHelper.launch(mContext, request, QuickAppUtils.isQuickGameCenter(mQuickCardModel.getCenter()));
		StatsReporter.getInstance().reportIconMoreGameOnclick(mQuickCardModel);
	}
}
