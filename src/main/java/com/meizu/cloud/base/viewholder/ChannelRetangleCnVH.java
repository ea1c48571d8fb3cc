/*
 * Builds a single horizontal row of channel entries, one per item, the first time it is bound, and
 * ignores later binds. For each entry it inflates a child view and records its icon, title and
 * new-tag stub in parallel lists. It then adds the entry to the container and places a weighted
 * spacer between neighbors. Last, it fills the entry with the channel's logo and click handling. A
 * "welfare" channel can show a one-time new tag governed by a shared preference flag.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.ChannelStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.ChannelColItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelRetangleCnVH extends BaseVH {
    private Context context;
    private LinearLayout root;
    private int mColumn;

    /**
     * Set after the first successful build; from then on update does nothing, so the holder never
     * rebuilds for a different item.
     */
    private boolean isComplete;
    private View itemView;
    private ImageView newTagIv;
    /**
     * One flag for all stubs: once any stub inflates, showWelfareNewTag skips inflating for every
     * other entry.
     */
    private boolean isInflate = false;

    /**
     * Parallel lists: index i in each belongs to the i-th entry, matching the i-th item in
     * mChannelStructItems.
     */
    private List<View> mItems = new ArrayList<>();
    private List<ImageView> mIconIvs = new ArrayList<>();
    private List<TextView> mTitles = new ArrayList<>();
    private List<ViewStub> mNewTags = new ArrayList<>();
    private LayoutInflater inflater;
    private LinearLayout container;
    private int mChannelStyle;//资源样式


    public ChannelRetangleCnVH(View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.itemView = itemView;
        inflater = LayoutInflater.from(context);
        root = (LinearLayout) itemView.findViewById(R.id.root);
        container = (LinearLayout) itemView.findViewById(com.meizu.open.pay.R.id.container);
    }

    @Override
    public void update(AbsBlockItem item) {
        // The item must be a ChannelColItem; a null or empty item list leaves isComplete false, so
        // a later bind can still build the row.
        ChannelColItem channelColItem = (ChannelColItem) item;
        if (channelColItem != null && channelColItem.mChannelStructItems != null && channelColItem.mChannelStructItems.size() > 0 && !isComplete) {
            int itemCount = channelColItem.mChannelStructItems.size();
            createAndUpdateRow1ColnView(itemCount, channelColItem);
            isComplete = true;
        }
    }


    //动态创建一行多列的view集合 并添加到容器
    private void createAndUpdateRow1ColnView(int itemCount, ChannelColItem mItem) {
        changeRootParamOnly4Children();
        for (int i = 0; i < itemCount; i++) {
            //新建 ChildView
            View childView = inflater.inflate(R.layout.block_channel_item_rectangle_view, null);
            mItems.add(childView);
            mIconIvs.add((ImageView) childView.findViewById(R.id.channel_item_icon));
            mTitles.add((TextView) childView.findViewById(R.id.channel_item_title));
            mNewTags.add((ViewStub) childView.findViewById(R.id.new_tag_vs));
            mNewTags.get(i).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    isInflate = true;
                }
            });
            //添加 ChildView 到容器
            container.addView(childView);

            // Dividers go only between entries; each is an empty view with weight 1, so leftover
            // width is split equally among the gaps, e.g. four entries get three spacers.
            if (i != itemCount - 1) {//不是最后一个条目
                //添加分隔符
                View divider = new View(context);
                //设置分隔符参数
                ViewGroup.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                container.addView(divider, childParams);
            }
            //更新资源视图
            updateSquareChannelItemView(context, mItems.get(i), mIconIvs.get(i), mTitles.get(i), mNewTags.get(i), mItem.mChannelStructItems.get(i), getAdapterPosition(), 0);
        }
    }

    private void changeRootParamOnly4Children() {
        // Only horizontal padding is replaced; the container's top and bottom padding are kept.
        container.setPadding(WindowUtil.dimen2px(context, com.meizu.common.R.dimen.mz_list_publish_padding), container.getPaddingTop(), WindowUtil.dimen2px(context, com.meizu.common.R.dimen.mz_list_publish_padding), container.getPaddingBottom());
    }

    //新更新的图标显示
    private void updateSquareChannelItemView(Context context, View channelView, ImageView iconIv, TextView titleTv, ViewStub newTagStub, final ChannelStructItem channelItem, final int position, final int offset) {
        if (!isComplete) {
            channelView.setVisibility(View.VISIBLE);
            // The title stays hidden unless the logo URL is a GIF; an empty logo clears the icon
            // and leaves no title.
            titleTv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(channelItem.logo_gif)) {
                if (isWelfareChannel(channelItem)) {
                    if (isShowNewTag()) {
                        showWelfareNewTag(newTagStub, channelView);
                    }
                }
                ImageUtil.load(channelItem.logo_gif, iconIv);
                if(ImageUtil.isGif(channelItem.logo_gif)) {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(channelItem.name);
                }
            } else {
                iconIv.setImageDrawable(null);
            }
            channelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWelfareNewTag(channelItem);
                    if (onChildClickListener != null) {
                        // position is the adapter position captured when the row was built, not at
                        // click time.
                        onChildClickListener.onClickConts(channelItem, null, position, offset);
                    }
                }
            });
        }
    }

    private boolean isShowNewTag() {
        int currentVersionCode = PackageManagerHelper.getAppVersionCode(this.context, context.getPackageName());
        // True only while "show_welfare_new_tag" is unset or true and the app version code is
        // below 7000000.
        return SharedPrefer.from(this.context).open("setting").read().getBoolean("show_welfare_new_tag", true) && currentVersionCode < 7000000;
    }

    private void showWelfareNewTag(ViewStub newTagStub, View channelView) {
        // The flag is cleared before the tag is shown, so isShowNewTag is false on later builds.
        SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(this.context).open("setting").edit().putBoolean("show_welfare_new_tag", false));
        if (!isInflate) {
            newTagStub.inflate();
            // newTagIv keeps only the most recently inflated tag, which is the one
            // hideWelfareNewTag hides on click.
            newTagIv = (ImageView) channelView.findViewById(R.id.new_tab_iv);
        }

    }

    private void hideWelfareNewTag(ChannelStructItem channelItem) {
        if (isWelfareChannel(channelItem)) {
            if (newTagIv != null) {
                newTagIv.setVisibility(View.GONE);
            }
        }
    }

    private boolean isWelfareChannel(ChannelStructItem channelItem) {
        return !TextUtils.isEmpty(channelItem.type) && "welfare".equals(channelItem.type);
    }

    @Override
    public void updateBtnSate(String btnState) {

    }
}
