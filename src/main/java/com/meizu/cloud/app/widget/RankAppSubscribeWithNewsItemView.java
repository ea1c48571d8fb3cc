/*
 * Extends the subscribe row with a layout that adds a news headline and up to three preview
 * images. initView finds these views after the parent's setup. bindView runs the parent binding
 * first, then shows or hides the headline and image slots based on the item. Clicks on the
 * headline and images go to an optional INewsClickListener set by the host, and headline clicks
 * also record a click statistic. When the item has a video cover, that cover is put into img1 and
 * added as the first entry of item.images, so each image slot lines up with its list index.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.NewsSimpleItem;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.net.bean.ImgInfo;
import com.ruiwei.rv.gamecenter.R;

public class RankAppSubscribeWithNewsItemView extends RankAppSubscribeItemView {
    private TextView newsTv;
    private TextView newsTag;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    /**
     * Optional. While it is null, news and image clicks do nothing.
     */
    private INewsClickListener newsClickListener;

    @Override
    public View inflateRootView(Context context) {
        // The layout must contain the newsTitle, newsTag and img1 to img3 ids that initView looks
        // up.
        return inflateRootView(context, R.layout.subscribe_view_with_news);
    }

    @Override
    public void initView(Context context, int position) {
        super.initView(context, position);
        newsTv = rootView.findViewById(R.id.newsTitle);
        newsTag = rootView.findViewById(R.id.newsTag);
        img1 = rootView.findViewById(R.id.img1);
        // Each image gets a distinct transition name ending in its slot index, for use in a
        // shared-element transition.
        img1.setTransitionName("detail:header:image0");
        img2 = rootView.findViewById(R.id.img2);
        img2.setTransitionName("detail:header:image1");
        img3 = rootView.findViewById(R.id.img3);
        img3.setTransitionName("detail:header:image2");
    }

    public RankAppSubscribeWithNewsItemView(Context context, ViewController viewController, String fromPage,
                                            boolean hideDividerOnTop, boolean changeSplitLineLayoutStyle, boolean isOnline) {
        super(context, viewController, fromPage, hideDividerOnTop, changeSplitLineLayoutStyle, isOnline);
    }

    public void setOnNewsClickListener(INewsClickListener newsClickListener) {
        this.newsClickListener = newsClickListener;
    }

    @Override
    public void bindView(final AppUpdateStructItem item, final int position) {
        super.bindView(item, position);
        if (item == null) {
            return;
        }
        if (item.news != null) {
            newsTv.setVisibility(VISIBLE);
            newsTag.setVisibility(VISIBLE);
            newsTv.setText(item.news.title);
            newsTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The statistics event is recorded only when a listener is set.
                    if (newsClickListener != null && item != null) {
                        newsClickListener.onAppClick(item.news);
                        // Copies the app, block, rank and position fields plus the news id and
                        // title so buildNewsF7ClickMap can build the event map, which is reported
                        // under the item's cur_page.
                        NewsStructF7Item f7Item = new NewsStructF7Item();
                        f7Item.app_id = item.id;
                        f7Item.block_id = item.block_id;
                        f7Item.block_name = item.block_name;
                        f7Item.pos_ver = item.pos_ver;
                        f7Item.pos_hor = item.pos_hor;
                        f7Item.id = item.news.id;
                        f7Item.title = item.news.title;
                        f7Item.rank_id = item.rank_id;
                        f7Item.rank_pos = item.rank_pos;
                        f7Item.cur_page = item.cur_page;
                        StatisticsManager.instance().onEventOnlyForUXIP(
                                "click",
                                item.cur_page,
                                StatisticsUtil.buildNewsF7ClickMap(f7Item)
                        );
                    }
                }
            });
        } else {
            newsTv.setVisibility(GONE);
            newsTag.setVisibility(GONE);
        }
        if(item.video_image != null) {//处理视频图片--客户端拼装
            // img1 shows the video cover with a play icon and rounded corners instead of the first
            // screenshot.
            ImageUtil.loadVideoCover(item.video_image, img1, getContext().getResources().getDimensionPixelSize(R.dimen.radius_corner_4), R.drawable.ic_detail_video_play);
            // Inserts the cover only when images is non-empty and its first entry is not already
            // the cover. This keeps repeated binds of the same item from adding it twice: images
            // [a, b] become [video, a, b], and a later bind sees the video first and leaves the
            // list alone. The inserted entry copies its size from the first screenshot.
            if (item.images != null && item.images.size() >= 1 && !item.video_image.equals(item.images.get(0).getImage())) {
                ImgInfo imgInfo = new ImgInfo();
                if (item.images != null && item.images.size() > 0) {
                    imgInfo.setWidth(item.images.get(0).getWidth());
                    imgInfo.setHeight(item.images.get(0).getHeight());
                } else {
                    imgInfo.setWidth(270);
                    imgInfo.setHeight(480);
                }
                imgInfo.setImage(item.video_image);
                imgInfo.setVideoType(true);
                item.images.add(0, imgInfo);
            }
        }
        // There are at most three slots. Missing slots 2 and 3 become INVISIBLE rather than GONE,
        // so the remaining images keep their positions.
        if(item.images != null && item.images.size() >= 1) {//截图为三张
            img1.setVisibility(VISIBLE);
            img2.setVisibility(item.images.size() >= 2 ? VISIBLE : INVISIBLE);
            img3.setVisibility(item.images.size() >= 3 ? VISIBLE : INVISIBLE);
            // With a video, img1 already holds the cover, so only slots 2 and 3 are loaded, from
            // entries 1 and 2 of the list after the insertion above.
            if(item.video_image != null) {
                if (item.images.size() >= 2) {
                    ImageUtil.load(item.images.get(1).getSmall(), img2, ImageUtil.RADIUS_CORNER_4);
                }
                if (item.images.size() >= 3) {
                    ImageUtil.load(item.images.get(2).getSmall(), img3, ImageUtil.RADIUS_CORNER_4);
                }
            } else {
                ImageUtil.load(item.images.get(0).getSmall(), img1, ImageUtil.RADIUS_CORNER_4);
                if (item.images.size() >= 2) {
                    ImageUtil.load(item.images.get(1).getSmall(), img2, ImageUtil.RADIUS_CORNER_4);
                }
                if (item.images.size() >= 3) {
                    ImageUtil.load(item.images.get(2).getSmall(), img3, ImageUtil.RADIUS_CORNER_4);
                }
            }
            img1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsClickListener == null) {
                        return;
                    }
                    // The listener gets the slot index (0 to 2), the clicked view and the bind
                    // position minus one.
                    newsClickListener.onPicClick(item, 0, v, position - 1);
                }
            });
            img2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsClickListener == null) {
                        return;
                    }
                    newsClickListener.onPicClick(item, 1, v, position - 1);
                }
            });
            img3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsClickListener == null) {
                        return;
                    }
                    newsClickListener.onPicClick(item, 2, v, position - 1);
                }
            });
        } else {
            // With no images, all three slots are removed from the layout.
            img1.setVisibility(GONE);
            img2.setVisibility(GONE);
            img3.setVisibility(GONE);
        }
    }

    /**
     * Callbacks the host supplies for news headline clicks and image clicks.
     */
    public interface INewsClickListener {
        void onAppClick(NewsSimpleItem info);
        void onPicClick(AppUpdateStructItem item, int i, View v, int pos);
    }
}
