/*
 * Binds a news item to a single tappable forum-entrance row in a recycler list. onCreateViewHolder
 * inflates a shared header layout, and the holder restyles it once when it is built, with a fixed
 * height, a white background and a theme-colored title. onBindViewHolder hands each item to
 * update. The row text is always the same string; the item is only carried into the click, which
 * records a statistics event and then posts a GameForumJumpEvent on the Bus for another component
 * to handle.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.event.GameForumJumpEvent;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class NewsForumItemViewBinder extends
        ItemViewBinder<NewsStructF7Item, NewsForumItemViewBinder.NewsForumVH> {

    @NonNull
    @Override
    public NewsForumVH onCreateViewHolder(@NonNull LayoutInflater inflater,
                                          @NonNull ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the view itself; the parent is still
        // passed so the layout's own params are resolved against it.
        final View view = inflater.inflate(R.layout.game_common_recyclerview_header, parent, false);
        return new NewsForumVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsForumVH holder, @NonNull NewsStructF7Item item,
                                 int position) {
        holder.update(item);
    }

    static class NewsForumVH extends RecyclerView.ViewHolder {

        private Context context;

        private LinearLayout root;
        private TextView title;
        private View divider;

        public NewsForumVH(View itemView) {
            super(itemView);
            context = itemView.getContext();
            initView(itemView);
        }

        private void initView(View itemView) {
            root = itemView.findViewById(R.id.root);
            title = itemView.findViewById(R.id.title);
            divider = itemView.findViewById(R.id.divider);
            // Must run after the lookups above, since it writes through root and title.
            initViewCustomParams();
        }

        private void initViewCustomParams() {
            // Writes the height into the existing params object of the reused header layout, so
            // every forum row gets this fixed height whatever the layout file sets.
            root.getLayoutParams().height = context.getResources().getDimensionPixelSize(
                    R.dimen.welfare_activity_history_layout_height);
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            title.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        }

        public void update(final NewsStructF7Item item) {
            title.setText(context.getResources().getString(R.string.details_appinfo_gamesurround_forum_entrance));

            // Only rows after the first turn the divider on. At position 0 the divider is
            // hidden.
            if (getLayoutPosition() > 0) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }

            // Each bind replaces the previous listener, so a click always carries the item last
            // bound to this recycled holder.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.instance().onEventOnlyForUXIP("detail_news_to_forum_click",
                            "Page_detail_news",
                            StatisticsUtil.buildDetail2ForumClickMap(item.more_app_id));
                    GameForumJumpEvent event = new GameForumJumpEvent();
                    event.item = item;
                    Bus.get().post(event);
                }
            });
        }
    }
}
