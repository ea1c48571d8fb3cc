/*
 * Backs a gift list: it binds each row to a gift block layout, sends row clicks to GiftOperation
 * objects, and shows one shared centred popup card that presents a gift's details and its action
 * button. Clicks first pass through initSparseArray, which builds a GiftOperation for the gift,
 * stores it by gift id and makes the gift current. GiftOperation then reports back through the
 * GiftControl, GiftBtnControl and LoadingDialogControl callbacks here. Those callbacks set the
 * gift's state, fill the front card or the flip card, start per-second countdowns and play card
 * animations. Dismissing the popup stops both countdowns and any running animation, and undims the
 * window.
 */
package com.meizu.cloud.gift.adapter;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.AnimatorUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.RoundCornerProgressButton;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.gift.GiftOperation;
import com.meizu.cloud.gift.structbuilder.GiftItemBuilder;
import com.meizu.cloud.gift.structitem.AbsGiftBlockItem;
import com.meizu.cloud.gift.structitem.GiftAppInfoItem;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.meizu.cloud.gift.structlayout.AbsGiftBlockLayout;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.app.LoadingDialog;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Abstract list adapter for gift rows. The constructor casts the context to Activity, and the
 * countdowns cast it to BaseActivity, so it must be an activity of that type. It also listens to
 * its own popup buttons and to the child clicks of the row layouts it creates.
 */
public abstract class StructGiftListAdapter extends BaseMoreListAdapter<AbsGiftBlockItem> implements
		View.OnClickListener, GiftOperation.GiftBtnControl, GiftOperation.GiftControl, GiftOperation.LoadingDialogControl,
		AbsGiftBlockLayout.OnAppChildClickListener, AbsGiftBlockLayout.OnGiftChildClickListener {
	protected ViewController viewController;
	protected BaseFragment fragment;
	private PopupWindow mPopupWindow;
	private View mPopView;
	private LoadingDialog mLoadingDialog;
	/**
	 * GiftOperation per gift id. An entry is replaced each time its gift is clicked or updated, so
	 * onClick always uses the newest operation for mCurrentItem.
	 */
	private SparseArray<GiftOperation> mOperations = new SparseArray<GiftOperation>();
	/**
	 * Gift per id, written alongside mOperations so both maps hold the same keys.
	 */
	private SparseArray<GiftItem> mGifts = new SparseArray<GiftItem>();
	private AnimatorUtil mAnimatorUtil = new AnimatorUtil();
	/**
	 * Last gift passed through initSparseArray or updateSparseArray. The popup buttons in onClick
	 * act on this gift.
	 */
	private GiftItem mCurrentItem;
	/**
	 * Entry animation of the front card, kept so the dismiss listener can cancel it mid-run.
	 */
	private AnimatorSet mAnimatorSet;
	protected RelativeLayout giftLayout;
	protected ImageView giftImage;
	protected TextView remainTime;
	protected TextView giftTitle;
	protected TextView giftDetails;
	protected TextView giftCode;
	protected RoundCornerProgressButton giftButton;
	protected TextView giftTips;
	protected ImageView closeButton;
	protected TextView giftSpecialTip;
	protected RelativeLayout flipLayout;
	protected ImageView flipImage;
	protected TextView flipRemainTime;
	protected TextView flipTitle;
	protected TextView flipDetails;
	protected TextView flipCode;
	protected RoundCornerProgressButton flipButton;
	protected TextView flipTips;
	protected TextView flipSpecialTip;
	protected String fromApp = null;
	protected ViewGroup listContainer;
	/**
	 * Countdown for the front card, kept apart from the flip-card countdown so either one can be
	 * stopped alone.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	private CompositeDisposable compositeDisposableFlip = new CompositeDisposable();

	/**
	 * Builds the popup and the loading dialog once, up front. Rows show a footer and no header.
	 */
	public StructGiftListAdapter(Context context, BaseFragment fragment, ViewGroup listContainer, String fromApp) {
		super(context);
		this.fragment = fragment;
		this.listContainer = listContainer;
		this.viewController = new ViewController(fragment.getActivity(), new ViewControllerPageInfo());
		footerShown = true;
		headerShown = false;
		this.fromApp = fromApp;
		if (mPopView == null) {
			initPopupWindow();
		}
	}

	public StructGiftListAdapter(Context context, BaseFragment fragment, ViewGroup listContainer) {
		this(context, fragment, listContainer, null);
	}


	/**
	 * The number of view types comes from GiftItemBuilder, so every style value used as a view
	 * type must fall below this count.
	 */
	public int getViewTypeCount() {
		return GiftItemBuilder.GIFT_VIEW_TYPE.getTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		// A base value of 0 marks a data row, which then takes its item's style as the view type.
		// Any other base value, such as a header or footer type, is passed through unchanged.
		int itemViewType = super.getItemViewType(position);
		if (itemViewType == 0) {
			AbsGiftBlockItem item = getDataItemByViewPosition(position);
			if (item != null) {
				itemViewType = item.style;
			}
		}
		return itemViewType;
	}

	/**
	 * 将loading dialog和popupWindow dismiss
	 */
	public void dismiss() {
		if (fragment == null) {
			return;
		}
		if (!(mLoadingDialog == null || !mLoadingDialog.isShowing())) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}

		if (!(mPopupWindow == null || !mPopupWindow.isShowing())) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * clear() disposes the running countdown but keeps the container usable, so setUpdateTimer can
	 * add a new one later.
	 */
	public void releaseComposeSubscription() {
		if (compositeDisposable != null) {
			compositeDisposable.clear();
		}
	}

	public void releaseComposeSubscriptionFlip() {
		if (compositeDisposableFlip != null) {
			compositeDisposableFlip.clear();
		}
	}

	@Override
	public void onBindItemViewHolder(BaseVH holder, int position) {
		// The holder always comes from onCreateItemViewHolder, which builds a StructItemViewHolder
		// for every view type.
		StructItemViewHolder structItemViewHolder = (StructItemViewHolder) holder;
		if (structItemViewHolder != null && structItemViewHolder.layout != null) {
			AbsGiftBlockItem item = getDataItemByViewPosition(position);
			structItemViewHolder.layout.updateView(context, item, viewController, position);
			reportGiftExposure(item, position);
		}
	}

	/**
	 * 在listView上报礼包曝光
	 */
	protected void reportGiftExposure(AbsGiftBlockItem item, int position) {
		if (fragment == null) {
			return;
		}
		// 若当前页面为“我的礼包”列表并且礼包未上报过
		if (TextUtils.equals(fragment.getPageName(), "Page_my_gifts")
				&& item instanceof GiftInfoItem
				&& !item.is_uxip_exposured
				&& ((GiftInfoItem) item).gift != null) {
			String page = "Page_my_gifts";
			GiftItem gift = ((GiftInfoItem)item).gift;
			gift.pos = position;
			gift.cur_page = page;
			HashMap<String, String> map = StatisticsUtil.buildMyGiftMap(position, gift);
			StatisticsManager.instance().onEventOnlyForUXIP("my_gift_exp", page, map);

			item.is_uxip_exposured = true;
		}
	}

	@Override
	public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// App-info rows listen for app clicks (download) and gift rows listen for gift clicks. Any
		// other view type gets neither listener set here.
		AbsGiftBlockLayout blockLayout = GiftItemBuilder.build(context, viewType);
		View view = blockLayout.createView(context);
		switch (viewType) {
			case GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_APPS_INFO:
				blockLayout.setOnChildClickListener(this);
				blockLayout.setOnGiftChildClickListener(null);
				break;

			case GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_INFO:
			case GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_COLOR_INFO:
			case GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_INFO_MINE:
			case GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_INFO_KEYPOINT:
				blockLayout.setOnChildClickListener(null);
				blockLayout.setOnGiftChildClickListener(this);
				break;
		}
		StructItemViewHolder holder = new StructItemViewHolder(view);
		holder.layout = blockLayout;
		return holder;
	}

	/**
	 * Linear scan for the first GiftAppInfoItem whose app id matches. Returns null when the list
	 * is null or nothing matches.
	 */
	protected AppStructItem getAppById(int appId) {
		int count;
		int i = 0;
		if (getDataList() != null) {
			for (count = getDataList().size(); i < count; i++) {
				AbsGiftBlockItem item = getDataList().get(i);
				if (item instanceof GiftAppInfoItem) {
					GiftAppInfoItem infoItem = (GiftAppInfoItem) item;
					if (appId == infoItem.app.id) {
						return infoItem.app;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as getAppById, keyed by package name. packageName must not be null because equals
	 * is called on it.
	 */
	protected AppStructItem getAppByPackageName(String packageName) {
		int count;
		int i = 0;
		if (getDataList() != null) {
			for (count = getDataList().size(); i < count; i++) {
				AbsGiftBlockItem item = getDataList().get(i);
				if (item instanceof GiftAppInfoItem) {
					GiftAppInfoItem infoItem = (GiftAppInfoItem) item;
					if (packageName.equals(infoItem.app.package_name)) {
						return infoItem.app;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void onDownload(AppStructItem app, View view) {
		// Stamps the page statistics onto the app before handing it to ViewController as a click
		// action, with fromApp as the source.
		app.install_page = viewController.getStatisticWdmPageName();
		app.page_info = viewController.getStatisticPageInfo();
		PerformAction action = new PerformAction(app);
		action.setPerformSource(fromApp);
		viewController.performClick(action);
	}

	@Override
	public void onClickGift(GiftItem gift, AppStructItem app, TextView view) {
		if (gift != null) {
			// Registers the gift and a new operation, which makes this gift current, before
			// branching on its state.
			GiftOperation giftOperation = initSparseArray(gift, view);
			// States 0 and 1 go through performClick with the button flag false. State 2 goes
			// through performClick unchanged.
			if (gift.getCurrentState() == 0 || gift.getCurrentState() == 1) {
				giftOperation.setBtnClick(false);
				giftOperation.setFromApp(fromApp);
				giftOperation.performClick();
				return;
			} else if (gift.getCurrentState() == 2) {
				giftOperation.performClick();
				return;
			} else if (gift.getCurrentState() == 3) {
				// In state 3, a gift with no package name, or one whose package is installed,
				// loads its details. A gift whose package is missing goes through ACTION_USE.
				// State 4 uses ACTION_DRAW_OUT, and any other state does nothing.
				if (TextUtils.isEmpty(gift.package_name)
						|| PackageManagerHelper.queryPackageInfoByPackageName(context, gift.package_name) != null) {
					giftOperation.loadGiftDetails(gift);
					return;
				} else {
					giftOperation.updateGiftDetails(gift, GiftOperation.ACTION_USE);
					return;
				}
			} else if (gift.getCurrentState() == 4) {
				giftOperation.updateGiftDetails(gift, GiftOperation.ACTION_DRAW_OUT);
				return;
			} else {
				return;
			}
		}
	}

	@Override
	public void onClickGiftBtn(TextView view, GiftItem giftItem) {
		if (giftItem != null && view != null) {
			GiftOperation giftOperation = initSparseArray(giftItem, view);
			giftOperation.setGiftBtnControl(this);
			if (giftItem.getCurrentState() == 0 || giftItem.getCurrentState() == 1) {
				giftOperation.setBtnClick(true);
				giftOperation.setFromApp(fromApp);
				giftOperation.performClick();
				return;
			} else {
				onClickGift(giftItem, null, view);
				return;
			}
		}
	}

	/**
	 * Only a button that is in the view tree, found by the tag that equals the app's package name,
	 * gets refreshed. Apps whose rows are not on screen are skipped.
	 */
	public void notifyStateChange(DownloadWrapper downloadWrapper) {
		AppStructItem item = getAppById(downloadWrapper.getAppId());
		if (item != null && downloadWrapper != null) {
			CirProButton button = (CirProButton) listContainer.findViewWithTag(item.package_name);
			if (button != null) {
				viewController.changeViewDisplay(downloadWrapper, button);
			}
		}
	}

	/**
	 * Refreshes the button of a listed app after a package event. A null ViewController argument
	 * means no download wrapper is involved.
	 */
	public void notifyStateChange(String pkgName) {
		AppStructItem item = getAppByPackageName(pkgName);
		if (item != null) {
			CirProButton button = (CirProButton) listContainer.findViewWithTag(item.package_name);
			if (button != null) {
				viewController.changeViewDisplay(item, null, false, button);
			}
		}
	}

	private void initPopupWindow() {
		// Inflated with a null parent, so the popup sizes itself from the layout's content using
		// WRAP_CONTENT.
		mPopView = ((Activity) context).getLayoutInflater().inflate(R.layout.gift_layout, null);
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set next to outside-touchable, so that a touch outside the
		// popup dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dismissing by any path stops both countdowns and the entry animation, and undims the
		// activity window. FLAG_DIM_BEHIND is cleared, and alpha goes back to 1. The flip card is also
		// hidden, so the next show starts from the front card.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				releaseComposeSubscription();
				releaseComposeSubscriptionFlip();
				if (mAnimatorSet != null) {
					mAnimatorSet.cancel();
				}
				Window window = ((Activity) context).getWindow();
				if (window != null) {
					WindowManager.LayoutParams lp = window.getAttributes();
					window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					// The attributes are written back only when alpha differs from 1, which avoids
					// a needless window update.
					if (lp.alpha != 1.0f) {
						lp.alpha = 1.0f;
						((Activity) context).getWindow().setAttributes(lp);
					}
				}
				flipLayout.setVisibility(View.GONE);
			}
		});
		initPopView(mPopView);
		initLoadingDialog();
	}

	private void initLoadingDialog() {
		// Cancelable by the user. It is shown and hidden through showLoadingDialog and
		// hideLoadingDialog, and its message is reset to the loading text on each show.
		this.mLoadingDialog = new LoadingDialog(this.context);
		this.mLoadingDialog.setTitle(null);
		this.mLoadingDialog.setMessage(this.context.getResources().getString(R.string.loading_text));
		this.mLoadingDialog.setCancelable(true);
		this.mLoadingDialog.setOnCancelListener(null);
		this.mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
	}

	/**
	 * Binds the front card (gift_*) and the flip card (*_flip_*) views from one layout. Both
	 * action buttons and the close icon are routed to onClick. The flip card starts hidden.
	 */
	private void initPopView(View view) {
		this.giftLayout = (RelativeLayout) view.findViewById(R.id.gift_rl);
		this.giftImage = (ImageView) view.findViewById(R.id.gift_im);
		this.remainTime = (TextView) view.findViewById(R.id.remain_time_tv);
		this.giftTitle = (TextView) view.findViewById(R.id.gift_title_tv);
		this.giftSpecialTip = (TextView) view.findViewById(R.id.gift_special_tip_tv);
		this.giftTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		this.giftDetails = (TextView) view.findViewById(R.id.gift_details_tv);
		this.giftCode = (TextView) view.findViewById(R.id.gift_code_tv);
		this.giftButton = (RoundCornerProgressButton) view.findViewById(R.id.gift_btn);
		this.giftButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		this.giftTips = (TextView) view.findViewById(R.id.gift_tips_tv);
		this.giftButton.setOnClickListener(this);
		this.closeButton = (ImageView) view.findViewById(R.id.gift_close_iv);
		this.closeButton.setOnClickListener(this);
		this.flipLayout = (RelativeLayout) view.findViewById(R.id.gift_flip_rl);
		this.flipImage = (ImageView) view.findViewById(R.id.gift_flip_im);
		this.flipRemainTime = (TextView) view.findViewById(R.id.remain_time_flip_tv);
		this.flipTitle = (TextView) view.findViewById(R.id.gift_title_flip_tv);
		this.flipSpecialTip = (TextView) view.findViewById(R.id.gift_flip_special_tip_tv);
		this.flipTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		this.flipDetails = (TextView) view.findViewById(R.id.gift_details_flip_tv);
		this.flipCode = (TextView) view.findViewById(R.id.gift_code_flip_tv);
		this.flipButton = (RoundCornerProgressButton) view.findViewById(R.id.gift_flip_btn);
		this.flipButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		this.flipTips = (TextView) view.findViewById(R.id.gift_tips_flip_tv);
		this.flipButton.setOnClickListener(this);
		flipLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v != this.giftButton && v != this.flipButton) {
			if (v == this.closeButton) {
				hidePopView();
			}
		} else if (this.giftTitle != null && this.giftTitle.getText()
				.equals(this.context.getResources().getString(R.string.gift_request_error))) {
			hidePopView();
		} else if (this.mCurrentItem != null && this.mOperations != null
				&& this.mOperations.get(this.mCurrentItem.id) != null) {
			if (this.mCurrentItem.getCurrentState() == 3) {
				// In state 3 with a package name that is not installed, it installs and closes.
				// Otherwise it copies the code and opens the game, and the popup stays up.
				if (!TextUtils.isEmpty(this.mCurrentItem.package_name)
						&& PackageManagerHelper.queryPackageInfoByPackageName(
						this.context, this.mCurrentItem.package_name) == null) {
					this.mOperations.get(this.mCurrentItem.id).istallAndGainGift();
					hidePopView();
				} else {
					this.mOperations.get(this.mCurrentItem.id).copyAndOpenGame();
				}
			}
			// These checks are separate ifs, so each is tested against the state as it stands at
			// that moment.
			if (this.mCurrentItem.getCurrentState() == 1 || this.mCurrentItem.getCurrentState() == 0) {
				this.mOperations.get(this.mCurrentItem.id).istallAndGainGift();
				hidePopView();
			}
			if (this.mCurrentItem.getCurrentState() == 2) {
				this.mOperations.get(this.mCurrentItem.id).receiveGift();
			}
			// cur_page is set only by reportGiftExposure, so the click statistic is sent only for
			// gifts shown on the my-gifts page.
			if (!TextUtils.isEmpty(this.mCurrentItem.cur_page)){
				StatisticsManager.instance()
						.onEventOnlyForUXIP("my_gift_btn_click", this.mCurrentItem.cur_page,
								StatisticsUtil.buildMyGiftMap(this.mCurrentItem.pos, this.mCurrentItem));
			}
		}
	}

	/**
	 * Dismissing fires the popup's OnDismissListener, which handles timer and window cleanup.
	 */
	private void hidePopView() {
		if (fragment != null && this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
			this.mPopupWindow.dismiss();
		}
	}

	/**
	 * Registers the gift and a new operation bound to the clicked view under gift.id, and makes
	 * the gift current. Returns null only for a null gift.
	 */
	private GiftOperation initSparseArray(GiftItem gift, TextView view) {
		GiftOperation giftOperation = null;
		if (gift != null) {
			this.mGifts.put(gift.id, gift);
			giftOperation = initOperation(gift, view);
			this.mCurrentItem = gift;
			this.mOperations.put(gift.id, giftOperation);
		}
		return giftOperation;
	}

	/**
	 * Like initSparseArray but with no view, used when a callback reports a gift's new state.
	 */
	private void updateSparseArray(GiftItem gift) {
		if (gift != null && this.mGifts != null && this.mOperations != null) {
			this.mGifts.put(gift.id, gift);
			this.mOperations.put(gift.id, initOperation(gift, null));
			this.mCurrentItem = gift;
		}
	}

	private GiftOperation initOperation(GiftItem item, TextView view) {
		// The view-less constructor is chosen when no TextView is available, as with
		// updateSparseArray.
		GiftOperation giftOperation = view != null ? new GiftOperation(
				this.fragment.getActivity(), item, view, this.viewController)
				: new GiftOperation(this.fragment.getActivity(), item, this.viewController);
		this.mOperations.size();
		giftOperation.setFragment(this.fragment);
		giftOperation.setGiftControl(this);
		giftOperation.setDialogControl(this);
		giftOperation.setFromApp(this.fromApp);
		// Any receive result rebinds the whole list so the row buttons reflect the new gift state.
		giftOperation.addReceiveResult(new GiftOperation.GiftReceiveResult() {
			@Override
			public void result(String result) {
				notifyDataSetChanged();
			}
		});
		return giftOperation;
	}

	/**
	 * The popup is always centred on screen with zero offsets. For other statuses the card
	 * animation is run by flipSet before this call.
	 */
	private void showPop(int status) {
		// Does nothing if the popup is already showing or was released by dismiss().
		// Only status 2 animates the flip card.
		if (assertNotDestoried() && this.mPopupWindow != null && !this.mPopupWindow.isShowing()) {
			this.mPopupWindow.showAtLocation(this.mPopView, Gravity.CENTER, 0, 0);
			if (status == 2) {
				this.flipLayout.setVisibility(View.VISIBLE);
				this.mAnimatorUtil.cardChange(this.flipLayout, (Activity) this.context);
			}
		}
	}

	/**
	 * Grab result, state 2: the front card is turned 180 degrees and hidden, and the flip card is
	 * shown facing forward. Clearing the front button's listener leaves the flip button as the
	 * only active action.
	 */
	@Override
	public void onGiftGrab(GiftItem gift) {
		if (assertNotDestoried()) {
			hideLoadingDialog();
			if (gift != null) {
				// The state must be set before updateSparseArray and showPop, which read it. Here
				// showPop(2) triggers the flip-card animation.
				gift.setState(2);
				updateSparseArray(gift);
				updatePopDataFlip(gift);
				changerTitleMargin();
				this.giftLayout.setRotationY(180.0f);
				this.giftLayout.setVisibility(View.INVISIBLE);
				this.giftButton.setEnabled(true);
				this.giftButton.setOnClickListener(null);
				this.flipLayout.setRotationY(0.0f);
				this.flipLayout.setVisibility(View.VISIBLE);
				this.flipImage.setBackgroundResource(R.drawable.game_gift_popupwindow_background);
				this.giftButton.setAlpha(1.0f);
				this.flipButton.setCurrentText(this.context.getString(R.string.gift_draw));
				this.flipButton.setCurrentTextColor(this.context.getResources().getColor(
						com.meizu.open.pay.R.color.white));
				this.flipButton.setRoundBtnColor(this.context.getResources().getColor(R.color.btn_default));
				this.flipTips.setVisibility(View.INVISIBLE);
				this.flipCode.setVisibility(View.INVISIBLE);
				showPop(gift.getCurrentState());
			}
		}
	}

	@Override
	public void onGiftUse(GiftItem gift) {
		if (assertNotDestoried()) {
			hideLoadingDialog();
			if (gift != null) {
				gift.setState(3);
				updateSparseArray(gift);
				updatePopData(gift);
				recoverTitleMargin();
				releaseComposeSubscriptionFlip();
				this.giftLayout.setVisibility(View.VISIBLE);
				this.giftButton.setAlpha(1.0f);
				this.giftButton.setCurrentText(this.context.getString(R.string.gift_copy_and_in));
				this.giftButton.setCurrentTextColor(this.context.getResources().getColor(
						com.meizu.open.pay.R.color.white));
				this.giftButton.setRoundBtnColor(this.context.getResources().getColor(R.color.btn_default));
				this.giftButton.setEnabled(true);
				this.giftButton.setOnClickListener(this);
				this.giftSpecialTip.setVisibility(View.INVISIBLE);
				//礼券单独显示
				if(String.valueOf(-2).equals(gift.type)){
					giftSpecialTip.setVisibility(View.VISIBLE);
					giftSpecialTip.setText(R.string.gift_tip_delived_in_game);
				} else if (gift.wash) {
					this.giftSpecialTip.setVisibility(View.VISIBLE);
					// With receive_time 0 the full limit is used, for example 30 minutes gives
					// 1,800,000 ms. Otherwise it is the receive time plus the limit minus the
					// current time, in milliseconds.
					long resultTime = gift.receive_time == 0 ? ((gift.wash_time_limit * 60) * 1000) : (gift.receive_time + ((gift.wash_time_limit * 60) * 1000)) - System.currentTimeMillis();
					// Anything over 59 minutes (3,540,000 ms) is shown in hours rounded up. For
					// example 5,400,000 ms gives 1 hour with a remainder, shown as 2. 3,570,000 ms
					// gives 0 plus 1, shown as 1.
					if (resultTime > 3540000) {
						if (resultTime % 3600000 != 0) {
							this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_hour), new Object[]{Long.valueOf((resultTime / 3600000) + 1)}));
						} else {
							this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_hour), new Object[]{Long.valueOf(resultTime / 3600000)}));
						}
					} else if (resultTime <= 0) {
						this.giftSpecialTip.setText(this.context.getString(R.string.gift_tip_use_time_limit_already_recycled));
					} else if (resultTime % 60000 != 0) {
						this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_minute), new Object[]{Long.valueOf((resultTime / 60000) + 1)}));
					} else {
						this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_minute), new Object[]{Long.valueOf(resultTime / 60000)}));
					}
				}
				this.giftTips.setVisibility(View.VISIBLE);
				this.giftCode.setVisibility(View.VISIBLE);
				// Plays the flip animation back to the front card when the flip card is up, and
				// otherwise plays the front card's entry animation.
				flipSet();
				showPop(gift.getCurrentState());
			}
		}
	}

	/**
	 * State 3 views use no top margin on the title. The grab, draw-out, install and error views
	 * set it through changerTitleMargin.
	 */
	private void recoverTitleMargin() {
		if (this.giftTitle != null) {
			((RelativeLayout.LayoutParams) this.giftTitle.getLayoutParams()).topMargin = 0;
		}
	}

	/**
	 * Updates the existing layout params in place rather than replacing them.
	 */
	private void changerTitleMargin() {
		if (this.giftTitle != null) {
			((RelativeLayout.LayoutParams) this.giftTitle.getLayoutParams()).topMargin = (int) this.context
					.getResources().getDimension(R.dimen.gift_details_popupwindow_text_top_margin);
		}
	}

	@Override
	public void onGiftDown(GiftItem gift) {
		if (assertNotDestoried()) {
			hideLoadingDialog();
			if (gift != null) {
				gift.setState(4);
				updateSparseArray(gift);
				updatePopData(gift);
				changerTitleMargin();
				this.giftLayout.setVisibility(View.VISIBLE);
				this.giftButton.setAlpha(0.7f);
				this.giftButton.setCurrentText(this.context.getString(R.string.gift_drew_out));
				this.giftButton.setCurrentTextColor(this.context.getResources().getColor(
						com.meizu.open.pay.R.color.white));
				this.giftButton.setRoundBtnColor(this.context.getResources().getColor(R.color.btn_default));
				this.giftButton.setEnabled(false);
				this.giftButton.setOnClickListener(this);
				this.giftTips.setVisibility(View.INVISIBLE);
				this.giftCode.setVisibility(View.INVISIBLE);
				flipSet();
				showPop(gift.getCurrentState());
			}
		}
	}

	@Override
	public void onGiftError() {
		if (assertNotDestoried()) {
			hideLoadingDialog();
			updateErrorPopData();
			flipSet();
			showPop(-1);
		}
	}

	@Override
	public void onReuqestGiftDataError() {
		if (assertNotDestoried()) {
			setDialogMessage(this.context.getResources().getString(R.string.gift_request_error));
		}
	}

	private void updateErrorPopData() {
		this.giftLayout.setVisibility(View.VISIBLE);
		changerTitleMargin();
		this.giftImage.setBackgroundResource(R.drawable.game_gift_popupwindow_background);
		// This title text is what onClick compares against to decide that a button press should
		// just close the popup.
		this.giftTitle.setText(this.context.getResources().getString(R.string.gift_request_error));
		this.giftButton.setCurrentText(this.context.getString(R.string.confirm));
		this.giftButton.setEnabled(true);
		this.giftButton.setOnClickListener(this);
		this.remainTime.setVisibility(View.GONE);
		this.giftDetails.setVisibility(View.GONE);
		this.giftCode.setVisibility(View.GONE);
		this.giftTips.setVisibility(View.GONE);
	}

	@Override
	public void onIstallApp(GiftItem gift) {
		if (assertNotDestoried()) {
			hideLoadingDialog();
			if (gift != null) {
				updateSparseArray(gift);
				updatePopData(gift);
				changerTitleMargin();
				this.giftLayout.setVisibility(View.VISIBLE);
				this.giftButton
						.setCurrentText(this.context.getString(R.string.gift_install_and_gain));
				this.giftButton.setCurrentTextColor(this.context.getResources().getColor(
						com.meizu.open.pay.R.color.white));
				this.giftButton.setRoundBtnColor(this.context.getResources().getColor(R.color.btn_default));
				this.giftButton.setEnabled(true);
				this.giftButton.setOnClickListener(this);
				this.giftTips.setVisibility(View.INVISIBLE);
				this.giftCode.setVisibility(View.INVISIBLE);
				flipSet();
				showPop(gift.getCurrentState());
			}
		}
	}

	@Override
	public void onInstallAndUse(GiftItem gift) {
		if (assertNotDestoried()) {
			hideLoadingDialog();
			if (gift != null) {
				gift.setState(3);
				updateSparseArray(gift);
				updatePopData(gift);
				recoverTitleMargin();
				this.giftLayout.setVisibility(View.VISIBLE);
				this.giftButton
						.setCurrentText(this.context.getString(R.string.gift_install_and_use));
				this.giftButton.setCurrentTextColor(this.context.getResources().getColor(
						com.meizu.open.pay.R.color.white));
				this.giftButton.setRoundBtnColor(this.context.getResources().getColor(R.color.btn_default));
				this.giftButton.setEnabled(true);
				this.giftButton.setOnClickListener(this);
				updatePopData(gift);
				this.giftSpecialTip.setVisibility(View.INVISIBLE);
				//礼券单独显示
				if(String.valueOf(-2).equals(gift.type)){
					giftSpecialTip.setVisibility(View.VISIBLE);
					giftSpecialTip.setText(R.string.gift_tip_delived_in_game);
				} else if (gift.wash) {
					this.giftSpecialTip.setVisibility(View.VISIBLE);
					long resultTime = gift.receive_time == 0 ? ((gift.wash_time_limit * 60) * 1000) : (gift.receive_time + ((gift.wash_time_limit * 60) * 1000)) - System.currentTimeMillis();
					if (resultTime > 3540000) {
						if (resultTime % 3600000 != 0) {
							this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_hour), new Object[]{Long.valueOf((resultTime / 3600000) + 1)}));
						} else {
							this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_hour), new Object[]{Long.valueOf(resultTime / 3600000)}));
						}
					} else if (resultTime <= 0) {
						this.giftSpecialTip.setText(this.context.getString(R.string.gift_tip_use_time_limit_already_recycled));
					} else if (resultTime % 60000 != 0) {
						this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_minute), new Object[]{Long.valueOf((resultTime / 60000) + 1)}));
					} else {
						this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_minute), new Object[]{Long.valueOf(resultTime / 60000)}));
					}
				}
				flipSet();
				showPop(gift.getCurrentState());
			}
		}
	}

	@Override
	public void onGiftBtnGrab(GiftItem gift, TextView btn) {
		if (assertNotDestoried()) {
			hideLoadingDialog();
			if (gift != null) {
				gift.setState(3);
				updateSparseArray(gift);
				if (btn != null) {
					btn.setText(this.context.getString(R.string.gift_use));
				}
			}
		}
	}

	@Override
	public void onIstallAppSuccess(GiftItem gift) {
		if (assertNotDestoried()) {
			hideLoadingDialog();
			if (gift != null) {
				updateSparseArray(gift);
			}
		}
	}

	@Override
	public void onIstallAppFail(GiftItem gift) {
		if (assertNotDestoried()) {
			hideLoadingDialog();
			if (gift != null) {
				updateSparseArray(gift);
			}
		}
	}

	private void flipSet() {
		// When the flip card is visible, animate from it to the front card. Otherwise reset the
		// front card's rotation, which onGiftGrab may have left at 180, and play its entry
		// animation, keeping the set so dismiss can cancel it.
		if (this.flipLayout.getVisibility() == View.VISIBLE) {
			this.mAnimatorUtil.flipChange(this.flipLayout, this.giftLayout);
			return;
		}
		this.giftLayout.setRotationY(0.0f);
		this.mAnimatorSet = this.mAnimatorUtil.cardChange(this.giftLayout, (Activity) this.context);
	}

	/**
	 * Fills the front card. A positive valid_second starts a countdown that replaces any earlier
	 * one; otherwise the remaining-time text is resized to the button text size.
	 */
	private void updatePopData(GiftItem item) {
		if (item != null) {
			this.giftTitle.setText(item.name);
			this.remainTime.setText(GiftItem.giftRemainTimeFormat(this.context, item.valid_second));
			this.remainTime.setVisibility(View.VISIBLE);
			this.giftDetails.setText(item.content);
			this.giftDetails.setVisibility(View.VISIBLE);
			if (item.valid_second > 0) {
				setUpdateTimer(item);
			} else {
				this.remainTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						this.context.getResources().getDimension(R.dimen.gift_details_btn_size));
			}
			if (TextUtils.isEmpty(item.direction)) {
				this.giftTips.setVisibility(View.GONE);
			} else {
				this.giftTips.setText(this.context.getString(R.string.gift_got_tip) + item.direction);
				this.giftTips.setVisibility(View.VISIBLE);
			}
			// The code line appears only in state 3 with a non-empty code.
			if (item.getCurrentState() != 3 || TextUtils.isEmpty(item.code)) {
				this.giftCode.setVisibility(View.GONE);
			} else {
				this.giftCode.setVisibility(View.VISIBLE);
				this.giftCode.setText(this.context.getString(R.string.gift_got_code) + item.code);
			}
			//礼券单独显示
			if(String.valueOf(-2).equals(item.type)){
				giftSpecialTip.setVisibility(View.VISIBLE);
				giftSpecialTip.setText(R.string.gift_tip_delived_in_game);
			} else if (item.wash) {
				this.giftSpecialTip.setVisibility(View.VISIBLE);
				// Same remaining-time rule as in onGiftUse: hours rounded up above 59 minutes, a
				// recycled message at or below 0, and minutes rounded up otherwise.
				long resultTime = item.receive_time == 0 ? ((item.wash_time_limit * 60) * 1000) : (item.receive_time + ((item.wash_time_limit * 60) * 1000)) - System.currentTimeMillis();
				if (resultTime > 3540000) {
					if (resultTime % 3600000 != 0) {
						this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_hour), new Object[]{Long.valueOf((resultTime / 3600000) + 1)}));
					} else {
						this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_hour), new Object[]{Long.valueOf(resultTime / 3600000)}));
					}
				} else if (resultTime <= 0) {
					this.giftSpecialTip.setText(this.context.getString(R.string.gift_tip_use_time_limit_already_recycled));
				} else if (resultTime % 60000 != 0) {
					this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_minute), new Object[]{Long.valueOf((resultTime / 60000) + 1)}));
				} else {
					this.giftSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_minute), new Object[]{Long.valueOf(resultTime / 60000)}));
				}
			}
		}
	}

	/**
	 * Flip-card twin of updatePopData, driving the flip countdown and the flip_* views.
	 */
	private void updatePopDataFlip(GiftItem item) {
		if (item != null) {
			this.flipTitle.setText(item.name);
			this.flipRemainTime.setText(GiftItem.giftRemainTimeFormat(this.context, item.valid_second));
			this.flipDetails.setText(item.content);
			if (item.valid_second > 0) {
				setUpdateTimerFlip(item);
			} else {
				this.flipRemainTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						this.context.getResources().getDimension(R.dimen.gift_details_btn_size));
			}
			if (TextUtils.isEmpty(item.direction)) {
				this.flipTips.setVisibility(View.GONE);
			} else {
				this.flipTips.setText(this.context.getString(R.string.gift_got_tip) + item.direction);
			}
			if (item.getCurrentState() != 3 || TextUtils.isEmpty(item.code)) {
				this.flipCode.setVisibility(View.GONE);
			} else {
				this.flipCode.setVisibility(View.VISIBLE);
				this.flipCode.setText(this.context.getString(R.string.gift_got_code) + item.code);
			}
			//礼券单独显示
			if(String.valueOf(-2).equals(item.type)){
				flipSpecialTip.setVisibility(View.VISIBLE);
				flipSpecialTip.setText(R.string.gift_tip_delived_in_game);
			} else if (item.wash) {
				this.flipSpecialTip.setVisibility(View.VISIBLE);
				long resultTime = item.receive_time == 0 ? ((item.wash_time_limit * 60) * 1000) : (item.receive_time + ((item.wash_time_limit * 60) * 1000)) - System.currentTimeMillis();
				if (resultTime > 3540000) {
					if (resultTime % 3600000 != 0) {
						this.flipSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_hour), new Object[]{Long.valueOf((resultTime / 3600000) + 1)}));
					} else {
						this.flipSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_hour), new Object[]{Long.valueOf(resultTime / 3600000)}));
					}
				} else if (resultTime <= 0) {
					this.flipSpecialTip.setText(this.context.getString(R.string.gift_tip_use_time_limit_already_recycled));
				} else if (resultTime % 60000 != 0) {
					this.flipSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_minute), new Object[]{Long.valueOf((resultTime / 60000) + 1)}));
				} else {
					this.flipSpecialTip.setText(String.format(this.context.getString(R.string.gift_tip_use_time_limit_minute), new Object[]{Long.valueOf(resultTime / 60000)}));
				}
			}
		}
	}

	private void setUpdateTimerFlip(final GiftItem item) {
		// Clears any earlier flip countdown so at most one runs at a time.
		releaseComposeSubscriptionFlip();
		compositeDisposableFlip.add(
				Observable.interval(1000, TimeUnit.MILLISECONDS)
						.skipWhile(new Predicate<Long>() {
							@Override
							public boolean test(Long aLong) {
								return item.valid_second < 0;
							}
						})
						.subscribeOn(Schedulers.computation())
						.observeOn(AndroidSchedulers.mainThread())
						.compose(((BaseActivity) context).<Long>bindUntilEvent(ActivityEvent.DESTROY))
						.subscribe(new Consumer<Long>() {
							@Override
							public void accept(Long aLong) throws Exception {
								// Mutates the GiftItem that was passed in, so its valid_second
								// counts down in place. For example, 2 becomes 1, then 0, then -1,
								// which stops the countdown and switches the popup to draw-out.
								item.valid_second = item.valid_second - 1;
								flipRemainTime.setText(GiftItem.giftRemainTimeFormat(context, item.valid_second));
								if (item.valid_second < 0) {
									releaseComposeSubscriptionFlip();
									onGiftDown(item);
								}
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {

							}
						})
		);

	}

	/**
	 * Front-card countdown, built the same way as setUpdateTimerFlip but writing to remainTime and
	 * using compositeDisposable.
	 */
	private void setUpdateTimer(final GiftItem item) {
		releaseComposeSubscription();
		compositeDisposable.add(
				Observable.interval(1000, TimeUnit.MILLISECONDS)
						.skipWhile(new Predicate<Long>() {
							@Override
							public boolean test(Long aLong) {
								return item.valid_second < 0;
							}
						})
						.subscribeOn(Schedulers.computation())
						.observeOn(AndroidSchedulers.mainThread())
						.compose(((BaseActivity) context).<Long>bindUntilEvent(ActivityEvent.DESTROY))
						.subscribe(new Consumer<Long>() {
							@Override
							public void accept(Long aLong) throws Exception {
								item.valid_second = item.valid_second - 1;
								remainTime.setText(GiftItem.giftRemainTimeFormat(context, item.valid_second));
								if (item.valid_second < 0) {
									releaseComposeSubscription();
									onGiftDown(item);
								}
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {

							}
						})
		);
	}

	/**
	 * The message is reset on each show because onReuqestGiftDataError may have replaced it with
	 * the error text.
	 */
	private void showLoadingDialog() {
		if (assertNotDestoried() && this.mLoadingDialog != null && !this.mLoadingDialog.isShowing()) {
			this.mLoadingDialog.setMessage(this.context.getResources().getString(R.string.loading_text));
			this.mLoadingDialog.show();
		}
	}

	private void setDialogMessage(String text) {
		if (this.mLoadingDialog != null) {
			this.mLoadingDialog.setMessage(text);
		}
	}

	private void hideLoadingDialog() {
		if (fragment != null && this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
			this.mLoadingDialog.dismiss();
		}
	}

	/**
	 * True only when the fragment is attached to an activity that is neither finishing nor
	 * destroyed. Every GiftOperation callback checks this before touching views.
	 */
	private Boolean assertNotDestoried() {
		return this.fragment != null && this.fragment.getActivity() != null
				&& !this.fragment.getActivity().isDestroyed() && !this.fragment.getActivity().isFinishing();
	}

	@Override
	public void onLoadingDialogShow() {
		if (assertNotDestoried()) {
			showLoadingDialog();
		}
	}

	@Override
	public void onLoadingDialogDismiss() {
		if (assertNotDestoried()) {
			hideLoadingDialog();
		}
	}

	/**
	 * Holder carrying the block layout that onBindItemViewHolder uses to update the row.
	 */
	public class StructItemViewHolder extends BaseRecyclerViewAdapter<AbsGiftBlockItem>.BaseViewHolder {
		public AbsGiftBlockLayout layout;

		public StructItemViewHolder(View itemView) {
			super(itemView);
		}
	}
}
