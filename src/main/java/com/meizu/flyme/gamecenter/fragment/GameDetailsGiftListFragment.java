/*
 * Shows a game's gift list, taken from JSON in the arguments at start and, through onResponse,
 * from results the base class delivers. initBundle reads the arguments and applies a theme before
 * the base onCreate; initView then creates the presenter, applies the theme and parses the JSON.
 * applyGiftResult filters and orders the gifts, sets each gift's state, merges data from the
 * user's own gifts and swaps the list into the adapter. It then asks the presenter about a bottom
 * placeholder, which is shown or hidden through the adapter footer. Key-point mode changes the
 * background, text colors and item style.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.fragment.BaseDetailsGiftListFragment;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppGiftStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.GameDetailsGiftListIneractor;
import com.meizu.cloud.app.utils.GameDetailsGiftListPresenter;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameDetailsStructGiftListAdapter;
import com.meizu.flyme.gamecenter.adapter.GameStructGiftListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameDetailsGiftListFragment extends BaseDetailsGiftListFragment implements
        GameDetailsGiftListIneractor.addBottomPlaceHolderView {
    protected Menu optionsMenu;
    /**
     * Read from "key_point_item"; switches the theme, the colors and the item style.
     */
    private boolean isKeyPoint;
    public GameDetailsGiftListPresenter mPresenter;
    private int mPagerPosition;
    /**
     * Background color from "key_point_color", used only in key-point mode.
     */
    private int mBgColor;
    /**
     * Gift list JSON from "gift_list_data"; parsed once in initView when not empty.
     */
    private  String mGiftItemJson;
    private String mFromApp;
    /**
     * Set in onAttach; initTheme and the presenter read it, so both must run after attach.
     */
    private Context mContext;

    @Override
    protected boolean onResponse(Object response) {
        // Casts the base response to a result model; the return value tells the base whether the
        // data was applied.
        return applyGiftResult((ResultModel) response);
    }

    @Override
    public GameStructGiftListAdapter createRecyclerAdapter() {
        // The adapter is kept in the base giftListAdapter field, which the footer callbacks and
        // onDestroy use, and is returned as the subtype the base expects.
        giftListAdapter = new GameDetailsStructGiftListAdapter(getActivity(), this, getRecyclerView(),viewController , mFromApp);
        giftListAdapter.hideHeader();
        return (GameStructGiftListAdapter) giftListAdapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        optionsMenu = menu;
        MenuItem shareItem=menu.findItem(R.id.share_menu);
        if (shareItem != null){
            shareItem.setVisible(true);
        }
        // In key-point mode the loading and empty texts are recolored each time the menu is
        // prepared.
        if (isKeyPoint) {
            setupLoadingTextColor();
            setupEmptyTextColor();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read and the theme style is applied before super.onCreate, so the
        // chosen style is in place before any view is inflated.
        initBundle();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_parallax_mzrecycler_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView.setPadding(0,0,0,0);
        // The presenter must exist before fillupGiftData, because applying a result ends in
        // calculateRecyclerHeight, which calls it.
        initGiftPresenter();
        initTheme(view);
        fillupGiftData();
    }

    private void fillupGiftData() {
        if (!TextUtils.isEmpty(mGiftItemJson)) {
            final TypeReference<ResultModel<AppGiftStructItem>> resultType =
                    new TypeReference<ResultModel<AppGiftStructItem>>() {
                    };
            // A null parse result leads to the gift_list_empty view.
            applyGiftResult(JSONUtils.parseResultModel(mGiftItemJson, resultType));
        }
    }

    private void initTheme(View view) {
        if (isKeyPoint) {
            if (view != null){
                RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.recycler_outside_layout);
                backLayout.setBackground(ImageUtil.gainColorDrawable(mBgColor));
            }
            if (mLoadDataView != null) {
                mLoadDataView.setEmptyTitleColor(mContext.getResources().getColor(R.color.kp_title_color));
            }
        }
    }

    private void initGiftPresenter(){
        mPresenter = new GameDetailsGiftListPresenter(mContext);
        mPresenter.setAddBottomPlaceHolderView(this);
    }

    private void initBundle() {
        // Every key is read from getArguments() without a null check, so the fragment needs an
        // arguments bundle.
        mPagerPosition = getArguments().getInt("position");
        mBgColor = getArguments().getInt("key_point_color");
        mGiftItemJson= getArguments().getString("gift_list_data");
        isKeyPoint = getArguments().getBoolean("key_point_item");
        if (isKeyPoint) {
            // applyStyle with force true lets this style override attributes already set in the
            // context theme.
            getContext().getTheme().applyStyle(R.style.KeyPointTheme, true);
        } else {
            getContext().getTheme().applyStyle(R.style.NormalTheme, true);
        }
        mFromApp = getArguments().getString("from_app", null);
    }

    public void calculateRecyclerHeight() {
        // With no items the presenter is not asked, so the footer keeps its current state.
        if (giftBlockItems == null || giftBlockItems.isEmpty()) {
            return;
        }
        mPresenter.onBottomPlaceHolderPresenter(giftBlockItems.size());
    }

    @SuppressWarnings("unchecked")
    protected boolean applyGiftResult(ResultModel<AppGiftStructItem> resultModel) {
        if (resultModel != null) {
            // Only code 200 with a value counts as success; other codes show the server message
            // with a refresh image, and a null model shows the empty gift image.
            if (resultModel.getCode() == 200 && resultModel.getValue() != null) {
                mbMore = false;
                // The list is rebuilt from scratch on each successful result.
                if (giftBlockItems.size() > 0) {
                    giftBlockItems.clear();
                }
                List<GiftItem> myGifts = giftManager.getMyGifts();
                List<GiftItem> itemList = setReceivedGiftsBottom(resultModel.getValue().gift_list);
                if (null != itemList) {
                    for (int i = 0; i < itemList.size(); i++) {
                        GiftInfoItem giftItem = new GiftInfoItem();
                        giftItem.gift = itemList.get(i);
                        giftItem.appStructItem = resultModel.getValue();
                        // State from the response: take_satus 1 gives 3; otherwise more than 0
                        // remaining codes gives 0, and none left gives 4.
                        if (giftItem.gift.take_satus == 1) {
                            giftItem.gift.setState(3);
                        } else if (giftItem.gift.remnant_code > 0) {
                            giftItem.gift.setState(0);
                        } else {
                            giftItem.gift.setState(4);
                        }
                        // 我的礼包上来的数据，没有礼包码，需要从giftManager的myGifts中判断
                        for (GiftItem gift : myGifts) {//更新礼包列表页中的已领取礼包
                            // A matching id copies code, take_satus and mState from the user's
                            // gift and reruns the same state rule, so a taken gift ends in state 3
                            // even if the response said otherwise.
                            if (gift.id == giftItem.gift.id) {
                                giftItem.gift.code = gift.code;
                                giftItem.gift.take_satus=gift.take_satus;
                                giftItem.gift.mState=gift.mState;
                                if(giftItem.gift.take_satus==1){
                                    giftItem.gift.setState(3);
                                }else if (giftItem.gift.remnant_code > 0) {
                                    giftItem.gift.setState(0);
                                } else {
                                    giftItem.gift.setState(4);
                                }
                            }
                        }
                        if (isKeyPoint) {
                            giftItem.setKeyPointStyle();
                        }
                        giftBlockItems.add(giftItem);
                    }
                }
                // The count is only filled in when the details item has none yet and an action bar
                // exists; with 5 gifts, gift_count becomes 5 and the formatted title ends in " 5".
                if (detailsItem.gift_count <= 0 && null != itemList
                        && getActionBar() != null) {
                    //标题为 礼包（xx）中的xx
                    detailsItem.gift_count = itemList.size();
                    getActionBar().setTitle(String.format(getString(R.string.game_packs_title),
                            detailsItem.name) + " " + itemList.size());
                }
                swapData(giftBlockItems);
                calculateRecyclerHeight();
                getRecyclerView().setVisibility(View.VISIBLE);
                mbInitLoad = true;
                hideProgress();
                hideEmptyView();
                return true;
            } else {
                hideProgress();
                showEmptyView(resultModel.getMessage(), getResources().getDrawable(R.drawable.empty_view_refresh, null), null);
                getRecyclerView().setVisibility(View.GONE);
            }
        } else {
            showEmptyView(getString(R.string.gift_list_empty), getResources().getDrawable(R.drawable.empty_gift, null), null);
            getRecyclerView().setVisibility(View.GONE);
        }
        // Reached only on failure: loading is cleared and false is returned, so the caller knows
        // nothing was applied.
        mbLoading = false;
        return false;
    }

    /**
     * Drops each gift whose valid_second is 0 or less and moves gifts with no codes left behind
     * those with codes, keeping order inside each group. For example, A(valid 10, codes 3),
     * B(valid 10, codes 0) and C(valid 0, codes 5) give A, B. A null or empty list is returned as
     * it is.
     */
    private List<GiftItem> setReceivedGiftsBottom(List<GiftItem> giftItems) {
        if (null != giftItems && !giftItems.isEmpty()) {
            List<GiftItem> availables = new ArrayList<>();
            List<GiftItem> expires = new ArrayList<>();
            for (GiftItem item : giftItems) {
                if (item.valid_second > 0) {
                    if (item.remnant_code > 0) {
                        availables.add(item);
                    } else {
                        expires.add(item);
                    }
                }
            }
            availables.addAll(availables.size(), expires);//领完礼包（包括显示的已截止）在尾部
            return availables;
        }
        return giftItems;
    }

    /**
     * Left empty so the base action bar setup does not run for this fragment.
     */
    @Override
    protected void setupActionBar() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        giftListAdapter.dismiss();
    }


    /**
     * Callbacks of the interface registered with the presenter in initGiftPresenter; they show or
     * hide the adapter footer that serves as the bottom placeholder.
     */
    @Override
    public void onBottomPlaceHolderAdd() {
        giftListAdapter.showFooter();
    }

    @Override
    public void onBottomPlaceHolderRemove() {
        giftListAdapter.hideFooter();
    }
}
