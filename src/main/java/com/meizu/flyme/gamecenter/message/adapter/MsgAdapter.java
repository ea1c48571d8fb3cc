/*
 * Adapter for message lists that mixes title rows (MsgTitleItem) with message rows, drawn with the
 * system or the comment layout depending on pageType. It subscribes to select-mode events on the
 * Rx bus in its constructor, redraws on each change, and lets only deletable rows be long-pressed
 * or enabled in select mode. Binding a system message parses raw game JSON into game details,
 * picks the icon and badge, and reports one exposure statistics event per item. Exposures produced
 * while the page is hidden are queued in preloadData and sent by setUserVisibilityHint(true).
 * release disposes the bus subscription.
 */
package com.meizu.flyme.gamecenter.message.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.event.SelectModeChangeEvent;
import com.meizu.cloud.app.request.model.MsgItem;
import com.meizu.cloud.app.request.model.MsgTitleItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.MsgItemJsonParser;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.widget.CustomBadgeView;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.common.util.DateTimeUtils;
import com.meizu.common.widget.AnimCheckBox;
import com.meizu.common.widget.BadgeView;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.message.view.MsgActivity;
import com.meizu.flyme.gamecenter.message.view.MsgCollectionActivity;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.TypefaceUtils;

import flyme.support.v7.widget.MzRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class MsgAdapter extends BaseMoreListAdapter<AbsBlockItem> implements MzRecyclerView.ItemFilter {

    /**
     * Id of the welfare collection item; it selects the welfare icon and the "welfare_collection"
     * exposure type.
     */
    public static final int WELFARE_ID = 3;
    /**
     * Id of the game collection item; it selects the game icon.
     */
    public static final int GAME_ID = 4;
    /**
     * View types returned by getItemViewType; any type other than the two message types is
     * inflated as a title row.
     */
    private static final int SYSTEM_MSG_ITEM_TYPE = 1;
    private static final int COMMENT_MSG_ITEM_TYPE = 2;

    private static final int TITLE_TYPE = 3;

    /**
     * Also decides the tab name, which rows hide their badge, and the statistics page name.
     */
    private int pageType; // 所属页面

    /**
     * Set from SelectModeChangeEvent; it controls checkbox visibility and which rows are enabled.
     */
    private boolean isSelectMode = false;

    /**
     * Holds the bus subscription made in the constructor until release clears it.
     */
    private CompositeDisposable cd = new CompositeDisposable();

    private LayoutInflater inflater;

    /**
     * Empty on collection pages, otherwise the localized comment or system label; sent as "tab"
     * with every exposure event.
     */
    private String tabName;

    public MsgAdapter(@NonNull Context context, int pageType) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.pageType = pageType;
        if (MsgCollectionActivity.isCollectionPage(pageType)) {
            tabName = "";
        } else {
            tabName = context.getString(pageType == MsgActivity.COMMENT_MSG_TYPE ?
                    R.string.message_comment : R.string.message_system);
        }
        // The subscription lives as long as the adapter until release is called.
        registerRxBus();
    }

    @Override
    public int getItemViewType(int position) {
        AbsBlockItem item = getDataItemByViewPosition(position);
        if (item instanceof MsgTitleItem) {
            return TITLE_TYPE;
        }
        if (item instanceof MsgItem) {
            // Every MsgItem on the comment page uses the comment layout; on all other pages it
            // uses the system layout.
            return pageType != MsgActivity.COMMENT_MSG_TYPE ? SYSTEM_MSG_ITEM_TYPE : COMMENT_MSG_ITEM_TYPE;
        }

        // Items that are neither titles nor messages fall back to the base adapter's type.
        return super.getItemViewType(position);
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SYSTEM_MSG_ITEM_TYPE) {
            View view = inflater.inflate(R.layout.message_system_item, parent, false);
            return new SystemMsgViewHolder(view, false);
        }
        if (viewType == COMMENT_MSG_ITEM_TYPE) {
            View view = inflater.inflate(R.layout.message_comment_item, parent, false);
            return FormatUtil.createVH(view, new EvaluateMsgViewHolder(view, false));
        }

        View view = inflater.inflate(R.layout.message_title_item, parent, false);
        return new TitleViewHolder(view);
    }

    /**
     * False until setUserVisibilityHint(true) is called; while false, exposures are deferred.
     */
    private boolean visibilityHint;
    /**
     * Created on the first deferred exposure and emptied after each flush.
     */
    private List<MsgItem> preloadData;

    public void setUserVisibilityHint(boolean visibilityHint) {
        this.visibilityHint = visibilityHint;
        // visibilityHint is set first, so each queued item is sent now rather than queued again;
        // items already marked exposed are skipped by uploadExposurEvent.
        if (visibilityHint && preloadData != null) {
            for (MsgItem item : preloadData) {
                uploadExposurEvent(item);
            }
            preloadData.clear();
        }
    }

    @Override
    public void onBindItemViewHolder(BaseVH baseVH, int position) {
        baseVH.update(getDataItemByViewPosition(position));
    }

    private void registerRxBus() {
        // Events are observed on the main thread because notifyDataSetChanged must run there.
        Disposable disposable = Bus.get()
                .on(SelectModeChangeEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SelectModeChangeEvent>() {
                               @Override
                               public void accept(SelectModeChangeEvent event) throws Exception {
                                   isSelectMode = event.isOn();
                                   notifyDataSetChanged();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.w(throwable);
                            }
                        });
        cd.add(disposable);
    }

    public void release() {
        // CompositeDisposable.clear disposes the subscription and leaves the container usable.
        cd.clear();
    }

    @Override
    public boolean isLongPressForItem(int index) {
        // Only deletable rows start long-press selection.
        return canDelete(index);
    }

    @Override
    public boolean isEnabled(int index) {
        // Outside select mode every row is enabled; in select mode only deletable rows are.
        return !isSelectMode || canDelete(index);
    }

    private boolean canDelete(int index) {
        // Deletable means a MsgItem whose type is neither "collect" nor "header"; title rows fail
        // the instanceof check.
        return getDataItemByViewPosition(index) instanceof MsgItem
                && !"collect".equals(((MsgItem) getDataItemByViewPosition(index)).getType())
                && !"header".equals(((MsgItem) getDataItemByViewPosition(index)).getType());
    }

    /**
     * Scans the whole dataList for MsgItems flagged selectable; collection items drop out once
     * bound, because SystemMsgViewHolder.update clears their flag.
     */
    public List<AbsBlockItem> getFilterDataList() {
        List<AbsBlockItem> list = new ArrayList<>();
        for (AbsBlockItem item : dataList) {
            if (item instanceof MsgItem && ((MsgItem) item).isCanSelect()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Only "game" and "app_subcribe" items whose extend content is CommonExtendContent with
     * non-empty JSON are replaced by a parsed GameDetailExtendContent; items already parsed return
     * early, so each item is parsed once.
     */
    private void parseParams(MsgItem item) {
        if (item == null)
            return;
        MsgItem.ExtendContent extendContent = item.getExtendContent();
        if (extendContent == null)
            return;
        if (item.getType().equals("game") || item.getType().equals("app_subcribe")) {
            if (extendContent instanceof MsgItem.GameDetailExtendContent) {
                return;
            } else {
                String json = ((MsgItem.CommonExtendContent) extendContent).json;
                if (TextUtils.isEmpty(json))
                    return;
                item.setExtendContent(MsgItemJsonParser.parseGameDetailExtendContent(json));
            }
        }
    }

    // 曝光用过
    private void uploadExposurEvent(MsgItem item) {
        // An item marked exposed (1) is never reported again.
        if (item == null || item.getIsExposured() == 1) {
            return;
        }

        // While hidden, the item is queued without being marked, so the flush in
        // setUserVisibilityHint can still report it.
        if (!visibilityHint) {
            if (preloadData == null) {
                preloadData = new ArrayList<>();
            }
            preloadData.add(item);
            return;
        }

        // The item is marked before the event is sent, so rebinding the row sends nothing more.
        item.setIsExposured(1);
        String type = item.getType();
        int unReadNum = item.getUnReadCnt();
        // Collection items report a collection type chosen by id and keep their unread count;
        // other items report 1 when unread (status false), otherwise 0.
        if ("collect".equals(type)) {
            if (item.getId() == WELFARE_ID) {
                type = "welfare_collection";
            } else {
                type = "subscribe_collection";
            }
        } else {
            unReadNum = item.getStatus() ? 0 : 1;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("msg_id", item.getId() + "");
        map.put("title", item.getTitle());
        map.put("tab", tabName);
        map.put("unread_cnt", String.valueOf(unReadNum));
        // source.id is added only after parseParams has produced game details for the item.
        if (item.getExtendContent() != null && item.getExtendContent() instanceof MsgItem.GameDetailExtendContent) {
            map.put("source.id", ((MsgItem.GameDetailExtendContent) item.getExtendContent()).getSource() + "");
        }

        // Defaults to the main message page; welfare and subscribe list pages report under their
        // own names.
        String pageName = "Page_msg";
        if (pageType == MsgActivity.WELFARE_LIST_MSG_TYPE) {
            pageName = "Page_msg_welfare_collection";
        } else if (pageType == MsgActivity.SUBSCRIBE_LIST_MSG_TYPE) {
            pageName = "Page_msg_subscribe_collection";
        }
        StatisticsManager.instance().onEventOnlyForUXIP("message_exposure", pageName, map);
    }

    /**
     * Row for system messages and collection entries: icon with badge, title, content, time and a
     * select checkbox.
     */
    class SystemMsgViewHolder extends BaseRecyclerViewAdapter<AbsBlockItem>.BaseViewHolder {
        private ImageView iconIv;

        private TextView titleTv;

        private TextView contentTv;

        private TextView timeTv;

        private AnimCheckBox checkBox;

        /**
         * Original checkbox id, restored on non-collection rows because collection rows overwrite
         * it with their adapter position.
         */
        private int checkBoxId;

        /**
         * Title right margin captured on the first checkbox animation callback; 0 means not yet
         * captured.
         */
        private int initMarginRight;
        private CustomBadgeView reminder;

        public SystemMsgViewHolder(View itemView, boolean isFooterView) {
            super(itemView, isFooterView);
            iconIv = itemView.findViewById(R.id.iconIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            checkBox = itemView.findViewById(android.R.id.checkbox);
            checkBox.setIsAnimation(false);
            checkBoxId = checkBox.getId();
            // The badge is created in code and attached to the icon in setReminder.
            reminder = new CustomBadgeView(MsgAdapter.this.context);
            setReminder(false);
        }

        /**
         * Collection rows show a number badge; other rows show a plain dot shifted 4 units upward.
         */
        private void setReminder(boolean isShowNum) {
            if (isShowNum) {
                reminder.setTargetView(iconIv);
                reminder.setTypeface(TypefaceUtils.sfproSemiCondensedBold(MsgAdapter.this.context));
                reminder.setState(BadgeView.Stage.SHOWNUM);
                reminder.setBadgeMargin(0, 0, -13, 0);

            } else {
                reminder.setState(BadgeView.Stage.HIDENUM);
                reminder.setTargetView(iconIv);
                reminder.setBadgeMargin(0, -4, -13, 0);
            }
        }

        @Override
        public void update(AbsBlockItem item) {
            super.update(item);
            if (!(item instanceof MsgItem)) {
                return;
            }
            final MsgItem msgItem = (MsgItem) item;
            parseParams(msgItem);
            final boolean isCollect = "collect".equals(msgItem.getType());
            if (isCollect) {
                setReminder(true);
                reminder.setBadgeNum(msgItem.getUnReadCnt());  // 判定是否显示收藏的未读消息小红点
                // Collection rows never show a checkbox, and they are excluded from
                // getFilterDataList.
                checkBox.setId(getAdapterPosition());
                checkBox.setVisibility(View.GONE);
                msgItem.setCanSelect(false);

            } else {
                setReminder(false);
                checkBox.setId(checkBoxId);
                if (isSelectMode) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
            }

            boolean isWB = pageType == MsgActivity.WELFARE_LIST_MSG_TYPE || pageType == MsgActivity.SUBSCRIBE_LIST_MSG_TYPE; // 福利、预约页面不显示小红点
            // The badge is hidden once the message is read, on welfare or subscribe list pages, or
            // on a collection with zero unread; an unread collection with 3 unread on the main
            // page shows "3".
            reminder.setHide(msgItem.getStatus() || isWB || (isCollect && msgItem.getUnReadCnt() == 0));

            titleTv.setText(msgItem.getTitle());
            contentTv.setText(msgItem.getContent());
            // Create time is in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic, so large values do not overflow int.
            timeTv.setText(DateTimeUtils.formatTimeStampString(MsgAdapter.this.context,
                    msgItem.getCreateTime() * 1000L,
                    6));

            // Re-set on every bind so the listener uses this row's views; the margin is the
            // initial margin plus checkbox width × transition, for example 16 + 40 × 0.5 = 36.
            checkBox.setUpdateListner(new AnimCheckBox.UpdateListener() {
                @Override
                public void getUpdateTransition(float transition) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
                    if (initMarginRight == 0) {
                        initMarginRight = layoutParams.rightMargin;
                    }
                    layoutParams.rightMargin = (int) (initMarginRight + checkBox.getWidth() * transition);
                    titleTv.setLayoutParams(layoutParams);

                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) contentTv.getLayoutParams();
                    layoutParams2.rightMargin = (int) (initMarginRight + checkBox.getWidth() * transition);
                    contentTv.setLayoutParams(layoutParams2);
                }
            });
            // A checked box stays visible; unchecking keeps it visible only in select mode on
            // non-collection rows.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(isSelectMode && !isCollect ? View.VISIBLE : View.GONE);
                    }
                }
            });

            MsgItem.ExtendContent extendContent = msgItem.getExtendContent();
            // The icon depends on collection id, a subscribed game's own icon, welfare-type
            // messages, and a default icon for everything else.
            if (isCollect) {
                if (msgItem.getId() == WELFARE_ID) {
                    iconIv.setImageDrawable(MsgAdapter.this.context.getDrawable(R.drawable.msg_welfare));
                } else if (msgItem.getId() == GAME_ID) {
                    iconIv.setImageDrawable(MsgAdapter.this.context.getDrawable(R.drawable.msg_game));
                } else {
                    iconIv.setImageDrawable(MsgAdapter.this.context.getDrawable(R.drawable.system_msg_icon));
                }
            } else if ("app_subcribe".equals(msgItem.getType()) && extendContent != null
                    && extendContent instanceof MsgItem.GameDetailExtendContent) { // 已预约的消息， 用游戏图标
                // Subscribed-game messages show the game's name and icon in place of the message
                // title.
                MsgItem.GameDetailExtendContent gameDetailExtendContent = (MsgItem.GameDetailExtendContent) extendContent;
                String appName = gameDetailExtendContent.getAppName();
                String icon = gameDetailExtendContent.getIcon();
                titleTv.setText(appName);
                ImageUtil.load(icon, iconIv);
            } else if ("coupon".equals(msgItem.getType()) || "my_gifts".equals(msgItem.getType())) {
                iconIv.setImageDrawable(MsgAdapter.this.context.getDrawable(R.drawable.msg_welfare));
            } else {
                iconIv.setImageDrawable(MsgAdapter.this.context.getDrawable(R.drawable.msg_aty));
            }
            // The exposure is reported only for items not yet marked exposed.
            if (msgItem.getIsExposured() < 1) {
                uploadExposurEvent(msgItem);
            }
        }
    }

    /**
     * Header row; its item is marked not selectable when bound.
     */
    class TitleViewHolder extends BaseRecyclerViewAdapter<AbsBlockItem>.BaseViewHolder {

        private TextView titleTv;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
        }

        @Override
        public void update(AbsBlockItem item) {
            super.update(item);
            if (item instanceof MsgTitleItem) {
                titleTv.setText(((MsgTitleItem) item).title);
                ((MsgTitleItem) item).setCanSelect(false);
            }
        }
    }

    /**
     * Row for comment messages: avatar, formatted description, time, and a dot badge for unread.
     */
    class EvaluateMsgViewHolder extends BaseRecyclerViewAdapter<AbsBlockItem>.BaseViewHolder {

        private ImageView iconIv;

        private TextView titleTv;

        private TextView timeTv;

        private AnimCheckBox checkBox;

        private BadgeView reminder;

        /**
         * Item view context, used for the description string and time formatting.
         */
        private Context context;

        private int initMarginRight;

        public EvaluateMsgViewHolder(View itemView, boolean isFooterView) {
            super(itemView, isFooterView);
            context = itemView.getContext();
            initView(itemView);
        }

        private void initView(View itemView) {
            iconIv = itemView.findViewById(R.id.iconIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            checkBox = itemView.findViewById(android.R.id.checkbox);
            reminder = new BadgeView(MsgAdapter.this.context);
            // A plain dot with no margin, attached once to the avatar.
            reminder.setBadgeMargin(0, 0, 0, 0);
            reminder.setState(BadgeView.Stage.HIDENUM);
            reminder.setTargetView(iconIv);
        }

        @Override
        public void update(AbsBlockItem item) {
            super.update(item);
            if (!(item instanceof MsgItem)) {
                return;
            }
            MsgItem msgItem = (MsgItem) item;
            // The dot disappears once the message status is read.
            reminder.setHide(msgItem.getStatus());
            ImageUtil.loadAvatarIcon(msgItem.getIcon(), iconIv);

            // Fills the description template with title and content, then passes the title and a
            // TypefaceSpan to FormatUtil to style that part.
            SpannableString evaluateDesc = FormatUtil.customizeStringStyle(String.format(context.getString(R.string.message_evaluate_desc),
                    msgItem.getTitle(), msgItem.getContent()),
                    msgItem.getTitle(),
                    new TypefaceSpan("normal"));
            titleTv.setText(evaluateDesc);

            timeTv.setText(DateTimeUtils.formatTimeStampString(context,
                    msgItem.getCreateTime() * 1000L,
                    6));

            // Only the title margin follows the checkbox animation here, using the same formula as
            // system rows.
            checkBox.setUpdateListner(new AnimCheckBox.UpdateListener() {
                @Override
                public void getUpdateTransition(float transition) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
                    if (initMarginRight == 0) {
                        initMarginRight = layoutParams.rightMargin;
                    }
                    layoutParams.rightMargin = (int) (initMarginRight + checkBox.getWidth() * transition);
                    titleTv.setLayoutParams(layoutParams);
                }
            });

            // Called on every bind; uploadExposurEvent itself drops items already exposed.
            uploadExposurEvent(msgItem);
        }
    }
}
