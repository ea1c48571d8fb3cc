package com.meizu.flyme.gamecenter.message.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.event.SelectModeChangeEvent;
import com.meizu.cloud.app.event.UnreadCountChangeEvent;
import com.meizu.cloud.app.request.model.MsgItem;
import com.meizu.cloud.app.request.model.MsgTitleItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.model.UnreadCountItem;
import com.meizu.cloud.app.request.structitem.MsgStructItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.MsgItemJsonParser;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.fragment.CommentDetailFragment;
import com.meizu.flyme.gamecenter.message.adapter.MsgAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.exception.AuthFailureException;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.NavigationBarUtil;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.app.ShowAtBottomAlertDialog;
import flyme.support.v7.widget.MultiChoiceView;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.TwoStateTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MsgFragment extends BaseMoreListFragment<MsgItem> {
    private MzAuth mzAuth;
    private int pageId;
    private MsgAdapter adapter;
    private List<AbsBlockItem> selectItemList = new LinkedList<>();
    private SparseIntArray unreadCountItemList = new SparseIntArray(2);
    private MultiChoiceView multiChoiceView;
    private TwoStateTextView twoStateTextView;
    private long lastItemTime = 0;
    private boolean needSetTitle = false;
    private int isLoadMore = 0;
    private int backFromSecondPageId = -1;
    private boolean isSelectedMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments and the page name are read before super.onCreate. Only collection pages start
        // with needSetTitle true.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageId = bundle.getInt("pageType");
            needSetTitle = MsgCollectionActivity.isCollectionPage(pageId);
        }

        // The values 3 and 4 get their own statistics page names. Every other pageId reports
        // "Page_msg".
        mPageName = "Page_msg";
        if(pageId == MsgActivity.WELFARE_LIST_MSG_TYPE){
            mPageName = "Page_msg_welfare_collection";
        }else if(pageId == MsgActivity.SUBSCRIBE_LIST_MSG_TYPE){
            mPageName = "Page_msg_subscribe_collection";
        }

        super.onCreate(savedInstanceState);
        setShowDividerWhenScroll(false);
        mzAuth = new MzAuth(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
        super.onRealPageStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setUserVisibilityHint(isPageShowing);
        // backFromSecondPageId is set when a "collect" row is opened. Coming back marks that whole
        // collection read on the server and reloads, and the reload only refreshes that row.
        if(backFromSecondPageId != -1) {
            markBatchReadAndReload(backFromSecondPageId);
        }
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // Non-collection pages drop the top padding, while collection pages keep theirs.
        if(!needSetTitle) {
            getRecyclerView().setPadding(getRecyclerView().getPaddingLeft(), 0,
                    getRecyclerView().getPaddingRight(), getRecyclerView().getPaddingBottom());
        }

        getRecyclerView().setChoiceMode(4);
        getRecyclerView().setMultiChoiceModeListener(new MultiChoiceMListener());
        getRecyclerView().setEnableDragSelection(true);
        getRecyclerView().setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                MsgItem item = (MsgItem)(getRecyclerViewAdapter().getDataItemByViewPosition(position));
                uploadClickEvent(item);

                // Rows that are unread, or that still carry a count, lower the tab's unread total.
                // Collection pages never adjust tab totals.
                if(!item.getStatus() || item.getUnReadCnt() != 0){
                    if(!MsgCollectionActivity.isCollectionPage(pageId)) {
                        unreadCountItemList.put(pageId, unreadCountItemList.get(pageId) - getUnreadCnt(item));
                        Bus.get().post(new UnreadCountChangeEvent(unreadCountItemList, pageId));

                        // A "collect" row is not marked read on its own. Its count is cleared by
                        // the batch read when returning from the collection page.
                        if(!"collect".equals(item.getType())) {
                            item.setStatus(true);
                            getRecyclerViewAdapter().notifyItemChanged(position);
                            markRead(item);
                        }
                    }
                }

                if(TextUtils.equals(item.getType(), "evaluate")){
                    goCommentDetail(item);
                }else{
                    navigate(item);
                }
            }
        });
    }
    private void markRead(MsgItem item) {
        addDisposable(Api.gameService().readMsg(getContext(),String.valueOf(item.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<String>>() {
                    @Override
                    public void accept(ResultModel<String> model) throws Exception {}
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {}
                }));
    }

    private void uploadClickEvent(MsgItem item) {
        if(item == null){
            return;
        }

        String type;
        int unReadNum;
        if("collect".equals(item.getType())){
            // Collect rows report id 3 as welfare_collection and any other id as
            // subscribe_collection. Their unread_cnt is the count. Other rows send 1 when unread
            // and 0 when read.
            type = item.getId() == MsgAdapter.WELFARE_ID ? "welfare_collection" :"subscribe_collection";
            unReadNum = item.getUnReadCnt();
        } else {
            type = item.getType();
            unReadNum = item.getStatus() ? 0 : 1 ;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("msg_id", item.getId() + "");
        map.put("title", item.getTitle());
        map.put("tab", getTabName());
        map.put("unread_cnt", String.valueOf(unReadNum));

        if (item.getExtendContent() != null && item.getExtendContent() instanceof MsgItem.GameDetailExtendContent ) {
            map.put("source.id", ((MsgItem.GameDetailExtendContent) item.getExtendContent()).getSource() + "");
        }
        StatisticsManager.instance().onEventOnlyForUXIP("message_click", mPageName, map);
    }

    /**
     * pageIds other than 1 and 2 report an empty tab name.
     */
    private String getTabName() {
        switch (pageId) {
            case MsgActivity.SYSTEM_MSG_TYPE:
                return getString(R.string.message_system);
            case MsgActivity.COMMENT_MSG_TYPE:
                return getString(R.string.message_comment);
        }
        return "";
    }

    private void goCommentDetail(MsgItem item) {
        CommentDetailFragment commentDetailFragment = new CommentDetailFragment();

        Bundle bundle = new Bundle();
        if(item != null && item.getExtendContent() != null) {
            if(item.getExtendContent() instanceof MsgItem.EvaluateExtendContent) {
                bundle.putLong("comment.detail.id", ((MsgItem.EvaluateExtendContent)item.getExtendContent()).getId());
                bundle.putInt("comment.request.start", ((MsgItem.EvaluateExtendContent)item.getExtendContent()).getStart());
            }
            else {
                String json  = ((MsgItem.CommonExtendContent)item.getExtendContent()).json;
                if(!TextUtils.isEmpty(json)) {
                    MsgItem.EvaluateExtendContent evaluateExtendContent = MsgItemJsonParser.parseExtendContent(json);
                    if(evaluateExtendContent != null) {
                        bundle.putLong("comment.detail.id", evaluateExtendContent.getId());
                        bundle.putInt("comment.request.start", evaluateExtendContent.getStart());
                    }
                }
            }
        }

        bundle.putString("source_page", mPageName);
        bundle.putBoolean("source.from.msg", true);
        commentDetailFragment.setArguments(bundle);

        BaseFragment.startFragment(getActivity(), commentDetailFragment);
    }

    private void navigate(MsgItem item) {
        if(item == null){
            return;
        }

        Context context = getContext();

        Bundle bundle = new Bundle();
        bundle.putBoolean("perform_internal", false);
        bundle.putString("source_page", mPageName);
        switch (item.getType()) {
            case "game":
                if (item.getExtendContent() instanceof MsgItem.GameDetailExtendContent) {
                    MsgItem.GameDetailExtendContent gameContent = (MsgItem.GameDetailExtendContent) item.getExtendContent();
                    // Only this status with a non-empty activity id opens the activity page. Every
                    // other "game" row falls through to the game detail page.
                    if (gameContent.getVersion_status() == 52 && !TextUtils.isEmpty(gameContent.getActivityId())) {
                        bundle.putString("id", gameContent.getActivityId());
                        bundle.putBoolean("perform_internal", false);
                        Navigation.toActivity(context, bundle);
                        break;
                    }
                }
                // otherwise falls through to the game detail page
            case "app_subcribe":
                Intent intent = new Intent();
                addGameDetailParams(item, bundle);

                bundle.putString("detail_url", item.getUrl());
                intent.putExtras(bundle);
                Navigation.toGameDetail(context, intent);
                break;
            case "activity":
                if (TextUtils.isEmpty(item.getUrl())) {
                    break;
                }
                bundle.putString("url", item.getUrl());
                addTitle(item, bundle);
                Navigation.toActivity(context, bundle);
                break;
            case "h5":
                if (TextUtils.isEmpty(item.getUrl())) {
                    break;
                }
                bundle.putString("title_name", getString(R.string.message_detail));
                bundle.putString("url", item.getUrl());
                Navigation.toHtml(context, bundle);
                break;
            case "live":
                String id = null;
                if (!TextUtils.isEmpty(item.getUrl())) {
                    // Takes the last path segment, so ".../live/123" gives "123". With no slash,
                    // lastIndexOf is -1 and the whole url is used.
                    id = item.getUrl().substring(item.getUrl().lastIndexOf("/") + 1);
                }
                bundle.putString("id", id);
                Navigation.toLiveRoom(getActivity(), bundle);
                break;
            case "rank":
                bundle.putString("url", item.getUrl());
                addTitle(item, bundle);
                Navigation.toRank(getActivity(), bundle);
                break;
            case "special":
                bundle.putString("url", item.getUrl());
                MsgItem.ExtendContent extendContent =  item.getExtendContent();
                if(extendContent!=null){
                    if(extendContent instanceof MsgItem.SpecialExtendContent){
                        MsgItem.SpecialExtendContent content = (MsgItem.SpecialExtendContent)extendContent;
                        bundle.putString("styleType", content.getStyleType());
                        bundle.putString("title_name", content.getName());
                    }else {
                        // Any extend content not of the expected typed class is cast to
                        // CommonExtendContent and parsed from its json.
                        String json  = ((MsgItem.CommonExtendContent)item.getExtendContent()).json;
                        if(!TextUtils.isEmpty(json)) {
                            MsgItem.SpecialExtendContent spContent = MsgItemJsonParser.parseSpecialExtendContent(json);
                            if(spContent!=null){
                                bundle.putString("styleType", spContent.getStyleType());
                                bundle.putString("title_name", spContent.getName());
                            }
                            // The parsed content is stored back on the item so later clicks take
                            // the typed branch. A null parse result leaves the extend content
                            // null, and later clicks take the null branch.
                            item.setExtendContent(spContent);
                        }
                    }
                }
                Navigation.toSpecialTopic(context, bundle);
                break;
            case "welfare":
                // Switch cases share one scope. So id, declared in the "live" case, is visible
                // here but must be assigned before use.
                id = null;
                if (!TextUtils.isEmpty(item.getUrl())) {
                    id = item.getUrl().substring(item.getUrl().lastIndexOf("/") + 1);
                }
                if (!TextUtils.isEmpty(id)) {
                    bundle.putString("app.id", id);
                }
                Navigation.toWelfareDetail(getActivity(), bundle);
                break;
            case "information":
                bundle.putString("url", item.getUrl());
                Navigation.toNewsDetail(context, bundle);
                break;
            case "message":
                String url = item.getUrl();
                // The url is encoded before going into the format template, so its own reserved
                // characters stay inside one parameter.
                url = Uri.encode(url);
                Uri uri = Uri.parse(String.format(Constants.News.URL, url, getString(R.string.message_detail)));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case "live_zone":
                String zoneId = null;
                if(!TextUtils.isEmpty(item.getUrl())) {
                    zoneId = item.getUrl().substring(item.getUrl().lastIndexOf("/") +1);
                }
                bundle.putString("id", zoneId);
                Navigation.toLiveZoneDetailPage(getActivity(), bundle);
                break;
            case "my_gifts":
                extendContent = item.getExtendContent();
                if(extendContent!=null){
                    if(extendContent instanceof MsgItem.MyGiftDetailExtendContent){
                        String gift_id = ((MsgItem.MyGiftDetailExtendContent)item.getExtendContent()).getGift_id();
                        String gift_code = ((MsgItem.MyGiftDetailExtendContent)item.getExtendContent()).getGift_code();
                        bundle.putString("gift_id", gift_id);
                        bundle.putString("gift_code", gift_code);
                        Navigation.toMyGifts(getActivity(), bundle);
                    }else {
                        String json  = ((MsgItem.CommonExtendContent)item.getExtendContent()).json;
                        if(!TextUtils.isEmpty(json)) {
                            MsgItem.MyGiftDetailExtendContent myGiftDetailExtendContent = MsgItemJsonParser.parseMyGiftDetailExtendContent(json);
                            if(myGiftDetailExtendContent!=null){
                                String gift_id = myGiftDetailExtendContent.getGift_id();
                                String gift_code = myGiftDetailExtendContent.getGift_code();
                                bundle.putString("gift_id", gift_id);
                                bundle.putString("gift_code", gift_code);
                                Navigation.toMyGifts(getActivity(), bundle);
                            }
                            item.setExtendContent(myGiftDetailExtendContent);
                        }
                    }
                }
                break;
            case "coupon":
                // Reuses intent from the "app_subcribe" case under the same shared switch scope.
                // extendContent is shared the same way.
                intent = new Intent();
                intent.putExtras(bundle);
                extendContent =  item.getExtendContent();
                if(extendContent!=null) {
                    if(extendContent instanceof MsgItem.CouponExtendContent) {
                        intent.putExtra("coupon_id", ((MsgItem.CouponExtendContent)item.getExtendContent()).getTaskId());
                        Navigation.toCoupon(context, intent);
                    }else {
                        String json  = ((MsgItem.CommonExtendContent)item.getExtendContent()).json;
                        if(!TextUtils.isEmpty(json)) {
                            MsgItem.CouponExtendContent couponExtendContent = MsgItemJsonParser.parseCouponExtendContent(json);
                            if(couponExtendContent!=null) {
                                intent.putExtra("coupon_id", couponExtendContent.getTaskId());
                                Navigation.toCoupon(context, intent);
                            }
                            item.setExtendContent(couponExtendContent);
                        }
                    }
                }else {
                    Navigation.toCoupon(context, intent);
                }
                break;
            case "collect":
                // Remembered so onResume can batch-read this collection and refresh its row.
                backFromSecondPageId = (int)item.getId();
                Navigation.toMsgCollectionFragment(getActivity(), item);
                break;
        }
    }

    private void addTitle(MsgItem item, Bundle bundle ) {
        MsgItem.ExtendContent extendContent =  item.getExtendContent();
        if(extendContent!=null){
            if(extendContent instanceof MsgItem.TitleExtendContent){
                bundle.putString("title_name", ((MsgItem.TitleExtendContent)extendContent).getName());
            }else {
                String json  = ((MsgItem.CommonExtendContent)item.getExtendContent()).json;
                if(!TextUtils.isEmpty(json)) {
                    MsgItem.TitleExtendContent titleExtendContent = MsgItemJsonParser.parseTitleExtendContent(json);
                    if(titleExtendContent!=null){
                        bundle.putString("title_name", titleExtendContent.getName());
                    }
                    item.setExtendContent(titleExtendContent);
                }
            }
        }
    }

    private void addGameDetailParams(MsgItem item, Bundle bundle) {
        MsgItem.ExtendContent extendContent = item.getExtendContent();
        if(extendContent != null) {
            if(extendContent instanceof MsgItem.GameDetailExtendContent) {
                bundle.putInt("version.status", ((MsgItem.GameDetailExtendContent)extendContent).getVersion_status());
            }else {
                String json  = ((MsgItem.CommonExtendContent)item.getExtendContent()).json;
                if(!TextUtils.isEmpty(json)) {
                    MsgItem.GameDetailExtendContent gameDetailExtendContent = MsgItemJsonParser.parseGameDetailExtendContent(json);
                    if(gameDetailExtendContent != null) {
                        bundle.putInt("version.status", gameDetailExtendContent.getVersion_status());
                    }
                    item.setExtendContent(gameDetailExtendContent);
                }
            }
        }
    }

    /**
     * While selecting, load-more is held back so the list doesn't change under the selection. The
     * listener is reset so a later scroll to the end can fire again.
     */
    @Override
    public void onScrollEnd() {
        if(!isSelectedMode) {
            super.onScrollEnd();
        }else {
            mScrollToEndListener.resetScrollListener();
        }
    }

    private void markBatchReadAndReload(final int requestTabId) {
        addDisposable(Api.gameService().batchReadMsg(getActivity(), requestTabId, System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<String>>() {
                    @Override
                    public void accept(ResultModel<String> model) throws Exception {
                        isLoadMore = 0;
                        // isLoadMore 0 asks for a first page. Because backFromSecondPageId is
                        // still set, the response goes through the collection-row refresh path.
                        onRequestData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // resetLoadDataParam sets backFromSecondPageId to -1 before a retry, so
                        // the id is copied here; otherwise the retry would send -1.
                        final int tabId = backFromSecondPageId;
                        getRecyclerView().setVisibility(View.INVISIBLE);
                        showEmptyView(getEmptyTextString(),null,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetLoadDataParam();
                                markBatchReadAndReload(tabId);
                            }
                        });
                    }
                }));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRequestData() {
        getRecyclerView().setVisibility(View.VISIBLE);
        // The progress view shows only when nothing is listed yet, so load-more keeps the current
        // rows visible.
        if (null == getData() || getData().size() < 1) {
            showProgress();
        }

        // Pages hold 15 items. isLoadMore is 0 for a first page and 1 for later pages.
        addDisposable(Api.gameService().getMsgStr(getContext(), pageId, 15, lastItemTime == 0 ? System.currentTimeMillis() : lastItemTime, isLoadMore)
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        // Empty bodies are dropped here, so they never reach the parser or either
                        // callback.
                        return !TextUtils.isEmpty(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ResultModel<MsgStructItem>>() {
                    @Override
                    public ResultModel<MsgStructItem> apply(String s) {
                        return JsonParserUtils.parseMsgItems(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<MsgStructItem>>() {
                    @Override
                    public void accept(ResultModel<MsgStructItem> model) throws Exception {
                        hideProgress();
                        mbLoading = false;

                        // An empty page is handled by what is already shown. A list holding only a
                        // header drops it and shows the empty view. A trailing header with nothing
                        // after it is removed. An empty list shows the empty view. Otherwise the
                        // shown rows stay and the empty page falls through.
                        if (model == null || model.getValue() == null || model.getValue().getMessages() == null || model.getValue().getMessages().isEmpty()) {
                            if (getData() != null && getData().size() == 1 && getData().get(0) instanceof MsgTitleItem) {
                                getData().remove(0);
                                getRecyclerViewAdapter().notifyDataSetChanged();
                                showEmptyView();
                                return;
                            }else if(getData() != null && !getData().isEmpty() && (getData().get(getData().size() - 1) instanceof MsgTitleItem) ) {
                                getData().remove(getData().size() - 1);
                                getRecyclerViewAdapter().notifyDataSetChanged();
                            }else if(null == getData() || getData().isEmpty()) {
                                showEmptyView();
                                return;
                            }
                        }

                        // Set only between opening a collection row and its batch-read reload
                        // finishing. That reload is used just to refresh the one collection row,
                        // so unread counts, paging and headers are skipped. isLoadMore goes back
                        // to 1 so the next scroll loads more pages.
                        if(backFromSecondPageId != -1) {
                            updateCollectionItem(model.getValue().getMessages());
                            backFromSecondPageId = -1;
                            isLoadMore = 1;
                            return;
                        }

                        int unreadCount = 0;
                        UnreadCountItem item;
                        // Stores the unread count for every tab id and keeps this page's own count
                        // for the header.
                        for (int i = 0; i < model.getValue().getUnReadCountList().size(); i++) {
                            item = model.getValue().getUnReadCountList().get(i);
                            unreadCountItemList.put(item.getId(), item.getCount());
                            if (pageId == item.getId()) {
                                unreadCount = item.getCount();
                            }
                        }

                        // Only non-collection pages broadcast tab totals.
                        if(!MsgCollectionActivity.isCollectionPage(pageId)) {
                            Bus.get().post(new UnreadCountChangeEvent(unreadCountItemList, pageId));
                        }

                        LoadResult result = new LoadResult();
                        result.bMore = model.getValue().isMore();
                        mbMore = result.bMore;
                        result.dataList = model.getValue().getMessages();

                        if (result.dataList.size() > 0) {
                            // The last item's create time is the paging cursor for the next
                            // request. A cursor of 0 means the first page, which is requested with
                            // the current time.
                            lastItemTime = ((MsgItem) result.dataList.get(result.dataList.size() - 1)).getCreateTime();
                            addHeader(result, unreadCount);
                        }

                        isLoadMore = 1;
                        response(result);
                        // After new rows arrive, the select-all control's totals are refreshed,
                        // once the action mode has created it.
                        if(twoStateTextView != null) {
                            twoStateTextView.setTotalCount(adapter.getFilterDataList().size());
                            twoStateTextView.setSelectedCount(getRecyclerView().getCheckedItemCount());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        mbLoading = false;

                        // If rows are already shown, a failed load only hides the footer and keeps
                        // them. Otherwise an auth failure clears the list for the login prompt,
                        // and any other error offers a retry.
                        if (null != getRecyclerViewAdapter() && null != adapter.getFilterDataList() && adapter.getFilterDataList().size() > 0) {
                            hideFooter();
                        }else {
                            if (throwable instanceof AuthFailureException) {
                                getRecyclerViewAdapter().swapData(null);
                                resetLoadDataParam();
                                showLoginEmptyView();
                            } else {
                                showEmptyView(getEmptyTextString(),null,new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        retryLoad();
                                    }
                                });
                            }
                        }
                    }
                }));
    }

    /**
     * The reloaded page comes after a batch read, so the matching row's count is zeroed. That row
     * replaces the shown one in place. If the reload no longer holds it, the shown row is removed.
     * Only the first match is touched.
     */
    private void updateCollectionItem(List<MsgItem> items) {
        if(getData() == null || items == null) {
            return;
        }

        MsgItem updateItem = null;
        for(MsgItem item : items) {
            if(item.getId() == backFromSecondPageId) {
                item.setUnReadCnt(0);
                updateItem = item;
            }
        }

        for(int i = 0; i < getData().size(); i++) {
            Object object = getData().get(i);
            if(object instanceof MsgItem && ((MsgItem)object).getId() == backFromSecondPageId) {
                if(updateItem == null) {
                    getData().remove(i);
                }else {
                    getData().set(i, updateItem);
                }
                getRecyclerViewAdapter().notifyDataSetChanged();
                if(getData().size() == 0) {
                    showEmptyView();
                }
                break;
            }
        }
    }

    @Override
    protected LoadResult<MsgItem> parseFirstData(String json) {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    protected LoadResult<MsgItem> parseMoreData(String originJson) {
        return null;
    }

    @Override
    protected void onDataConnected() {

    }

    protected void retryLoad() {
        getRecyclerView().setVisibility(View.INVISIBLE);
        resetLoadDataParam();
        loadData();
    }


    /**
     * Only collection pages build headers, and only while needSetTitle is true. On the first page
     * with unread messages, a "new" header with the count goes first. A "history" header goes
     * before the first read item, and needSetTitle is then cleared so later pages get no second
     * one. Example: [u, u, r, r] with unreadCount 2 becomes [new(2), u, u, history, r, r]. If
     * every item on a page is unread, the history header waits for a later page.
     */
    private void addHeader(LoadResult<MsgItem> result, int unreadCount) {
        if(needSetTitle) {
            if(isLoadMore == 0 && unreadCount > 0) {
                result.dataList.add(0, new MsgTitleItem(getString(R.string.msg_collection_new_msg_header, unreadCount)).setUnreadCnt(unreadCount));
            }

            for(int i = 0; i < result.dataList.size(); i++) {
                if(result.dataList.get(i) instanceof MsgTitleItem) {
                    continue;
                }

                if(result.dataList.get(i).getStatus()) {
                    result.dataList.add(i, new MsgTitleItem(getString(R.string.msg_collection_history_msg_header)));
                    needSetTitle = false;
                    break;
                }
            }
        }
    }

    private void showEmptyView() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        };

        String emptyStr = pageId == MsgActivity.COMMENT_MSG_TYPE ? getString(R.string.no_reply) : getString(R.string.no_notification);
        // Resources are read only while attached. The theme-taking overload is used from Lollipop
        // on.
        Drawable emptyDrawable = isAdded() ? (DeviceUtil.isLollipopLater() ? getResources().getDrawable(R.drawable.empty_comment, null) : getResources().getDrawable(R.drawable.empty_comment)) : null;
        showEmptyView(emptyStr, emptyDrawable, onClickListener);
    }

    /**
     * Returns paging to first-page state and clears the adapter. Any pending collection-row
     * refresh is dropped. needSetTitle is restored so headers are rebuilt.
     */
    private void resetLoadDataParam() {
        backFromSecondPageId = -1;
        lastItemTime = 0;
        isLoadMore = 0;
        mEmptyText = null;
        mbFirstLoad = true;
        mbInitLoad = false;
        mbLoading = false;
        mbMore = true;
        mStartIndex = 0;
        if (null != mScrollToEndListener) {
            mScrollToEndListener.resetScrollListener();
        }
        needSetTitle = MsgCollectionActivity.isCollectionPage(pageId);
        adapter.swapData(null);
    }

    private void showLoginEmptyView() {
        String emptyStr = getString(R.string.unlogin_tips) + "," +getString(R.string.tap_to_login);
        Drawable emptyDrawable = DeviceUtil.isLollipopLater() ? getResources().getDrawable(R.drawable.ic_tap_to_login, null) : getResources().getDrawable(R.drawable.ic_tap_to_login);
        showEmptyView(emptyStr, emptyDrawable, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mzAuth.checkAuth(new AuthListener(){
                    @Override
                    public void onSuccess(String accessToken, boolean isPassLogin) {
                        hideEmptyView();
                        if (null == getActivity()) {
                            return;
                        }
                        // A login-page token does not call retryLoad here. Reloading only happens when
                        // the existing token is confirmed.
                        if (!isPassLogin) {
                            retryLoad();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        showAuthErrorDialog(errorCode);
                    }
                });
            }
        });
    }

    protected void showAuthErrorDialog(int errorcode) {
        if (!isAdded()) {
            return;
        }
        // Code 4 shows no dialog. Code 1 and every other code each show their own message.
        if (errorcode == 1) {
            AlertUtil.showDialog(getActivity(), getString(R.string.access_account_info_error));
        } else if (errorcode != 4) {
            AlertUtil.showDialog(getActivity(), getString(R.string.access_account_info_out_date));
        }
    }

    /**
     * The adapter is kept in a field and also filters the recycler's items. Its filtered list
     * gives the totals for select-all.
     */
    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        adapter = new MsgAdapter(getContext(), pageId);
        mRecyclerView.setItenFilter(adapter);
        return adapter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page ends any multi-choice selection.
        if(!isVisibleToUser && null != getRecyclerView()) {
            getRecyclerView().finishMultiChoice();
        }

        if(getRecyclerViewAdapter() != null) {
            ((MsgAdapter) getRecyclerViewAdapter()).setUserVisibilityHint(isVisibleToUser);
        }
    }

    /**
     * The menu items are enabled only while something is selected.
     */
    private void updateMenu(Menu menu) {
        if(null != menu) {
            int menuLength = menu.size();
            for (int i = 0; i < menuLength; i++) {
                MenuItem item = menu.getItem(i);
                if (null != item) {
                    if (selectItemList.size() == 0) {
                        item.setEnabled(false);
                    } else {
                        item.setEnabled(true);
                    }
                }
            }
        }
    }

    private void showDeleteDialog(int count) {
        AlertDialog.Builder builder = new ShowAtBottomAlertDialog.Builder(getActivity());
        ColorStateList[] colorStateLists = new ColorStateList[2];
        colorStateLists[0] = getResources().getColorStateList(R.color.mz_alert_showat_bottom_red);
        colorStateLists[1] = getResources().getColorStateList(R.color.mz_alert_showat_bottom_blue);
        AlertDialog dialog = builder.setItems(
                new CharSequence[]{getString(R.string.message_delete, count)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                onDeleteActionClick(selectItemList);
                                break;
                        }
                    }
                }, true,
                colorStateLists).create();
        dialog.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        dialog.show();
    }

    private void onDeleteActionClick(final List<AbsBlockItem> items) {
        if(null == items) {
            return;
        }

        // Selection mode is reported off before the delete request is sent.
        Bus.get().post(new SelectModeChangeEvent(pageId, false));

        StringBuilder sb = new StringBuilder();
        int unRead = 0;
        for(AbsBlockItem absBlockItem : items) {
            if(absBlockItem instanceof MsgItem) {
                MsgItem mi = (MsgItem) absBlockItem;
                sb.append(mi.getId());
                sb.append(",");

                unRead += getUnreadCnt(mi);
            }
        }

        if(!MsgCollectionActivity.isCollectionPage(pageId)) {
            // The tab total is lowered right away but only broadcast after the server confirms the
            // delete.
            unreadCountItemList.put(pageId, unreadCountItemList.get(pageId) - unRead);
        }

        // On collection pages the "new" header at index 0 tracks the unread count. Example: a
        // header at 3, with one unread deleted, shows 2. Reaching exactly 0 removes the header.
        // This happens before the server responds.
        if(unRead > 0 && MsgCollectionActivity.isCollectionPage(pageId)) {
            Object object = getData().get(0);
            if(object instanceof MsgTitleItem) {
                MsgTitleItem mti = (MsgTitleItem) object;
                int unreadLeft = mti.getUnreadCnt() - unRead;

                if(mti.getUnreadCnt() - unRead == 0) {
                    getData().remove(0);
                }else {
                    mti.title = getString(R.string.msg_collection_new_msg_header, unreadLeft);
                    mti.setUnreadCnt(unreadLeft);
                }
            }
        }

        // Drops the trailing comma, so "12,15," becomes "12,15". At least one MsgItem must be in
        // items for there to be a comma.
        StringBuilder deleteId = sb.deleteCharAt(sb.length() - 1);

        addDisposable(Api.gameService().deleteMsg(getContext(), deleteId.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResultModel<String>>() {
                    @Override
                    public void accept(ResultModel<String> stringResultModel) throws Exception{
                        getRecyclerView().finishMultiChoice();
                        getData().removeAll(items);
                        getRecyclerViewAdapter().notifyDataSetChanged();
                        if(!MsgCollectionActivity.isCollectionPage(pageId)) {
                            Bus.get().post(new UnreadCountChangeEvent(unreadCountItemList, pageId));
                        }
                        // Reloads with the current cursor and isLoadMore after the deleted rows
                        // are gone.
                        onRequestData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getRecyclerView().finishMultiChoice();
                        hideProgress();
                    }
                })
        );
    }

    /**
     * A row's share of the tab's unread total. Its positive count wins, otherwise 1 if unread,
     * otherwise 0. Example: a collect row with count 5 gives 5, and a plain unread message gives
     * 1.
     */
    private int getUnreadCnt(MsgItem item) {
        if(item.getUnReadCnt() > 0) {
            return item.getUnReadCnt();
        }else if(!item.getStatus()) {
            return 1;
        }else {
            return 0;
        }
    }

    private class MultiChoiceMListener implements MzRecyclerView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            isSelectedMode = true;
            Bus.get().post(new SelectModeChangeEvent(pageId, true));
            if (null != selectItemList) {
                selectItemList.clear();
            }

            setPaddingBottom(true);
            hideFooter();

            multiChoiceView = new MultiChoiceView(getActivity());
            twoStateTextView = (TwoStateTextView)multiChoiceView.getSelectAllView();
            twoStateTextView.setTotalCount(adapter.getFilterDataList().size());
            multiChoiceView.setOnSelectAllItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int totalCount = adapter.getFilterDataList().size();
                    String title;
                    // Select-all works as a toggle. When every filtered item is already selected,
                    // everything is unchecked.
                    if(totalCount == selectItemList.size()) {
                        getRecyclerView().unCheckedAll();
                        selectItemList.clear();
                        title = getResources().getString(R.string.select_message);
                    }else {
                        getRecyclerView().checkedAll();
                        selectItemList.clear();
                        selectItemList.addAll(adapter.getFilterDataList());
                        title = getResources().getString(R.string.mz_action_bar_multi_choice_title, totalCount);
                    }
                    multiChoiceView.setTitle(title);
                    twoStateTextView.setSelectedCount(getRecyclerView().getCheckedItemCount());
                    updateMenu(menu);
                }
            });
            multiChoiceView.setOnCloseItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mode.finish();
                    selectItemList.clear();
                }
            });
            mode.setCustomView(multiChoiceView);
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.msg_menu, menu);

            return true;
        }

        @Override
        public void onItemCheckedStateChanged(android.view.ActionMode mode, int position, long id, boolean checked) {
            int checkedItemCount = getRecyclerView().getCheckedItemCount();
            String title = getResources().getString(R.string.mz_action_bar_multi_choice_title, checkedItemCount);
            if (checkedItemCount <= 0) {
                title = getResources().getString(R.string.select_message);
            }
            multiChoiceView.setTitle(title);
            twoStateTextView.setSelectedCount(checkedItemCount);
            AbsBlockItem checkedItem = (AbsBlockItem) getRecyclerViewAdapter().getDataItem(position);
            if (checked) {
                // The contains checks keep selectItemList free of duplicates.
                if (!selectItemList.contains(checkedItem))
                    selectItemList.add(checkedItem);
            } else {
                if (selectItemList.contains(checkedItem))
                    selectItemList.remove(checkedItem);
            }

            updateMenu(mode.getMenu());
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Every action item opens the delete dialog for the current selection.
            showDeleteDialog(selectItemList.size());
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            // Returning false leaves the menu unchanged.
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            // Ends select mode, undoes the padding added in onCreateActionMode and tells listeners
            // selection is over.
            isSelectedMode = false;
            setPaddingBottom(false);
            NavigationBarUtil.setNavigationBarGray(((BaseActivity)getContext()).getWindow());
            Bus.get().post(new SelectModeChangeEvent(pageId, false));
        }
    }

    /**
     * Adds or removes one action bar height, so calls must pair up. Example: bottom 0 with a bar
     * of 144 goes to 144, then back to 0.
     */
    private void setPaddingBottom(boolean add) {
        int paddingLeft = getRecyclerView().getPaddingLeft(),
                paddingTop = getRecyclerView().getPaddingTop(),
                paddingRight =  getRecyclerView().getPaddingRight(),
                paddingBottom =  getRecyclerView().getPaddingBottom();

        paddingBottom = add ? (paddingBottom + DeviceUtil.getActionBarHeight(getActivity())) : (paddingBottom - DeviceUtil.getActionBarHeight(getActivity()));
        getRecyclerView().setPadding(paddingLeft, paddingTop, paddingRight,paddingBottom);
    }
}
