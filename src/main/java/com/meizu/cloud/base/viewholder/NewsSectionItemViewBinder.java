/*
 * Draws the heading above a run of news items: a fixed news title and an optional more link. Each
 * bind sets the title, shows or hides the link from is_show_more_entrance, and sets the header
 * margins by list position so the first heading sits flush. Tapping the link builds a Bundle of
 * arguments, passes it to GameDetailNewsNativeFragment.newInstance, and then records a title_click
 * statistics event under the item's current page.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.fragment.GameDetailNewsNativeFragment;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class NewsSectionItemViewBinder extends
        ItemViewBinder<NewsStructF7Item, NewsSectionItemViewBinder.NewsTitleVH> {

    @NonNull
    @Override
    public NewsTitleVH onCreateViewHolder(@NonNull LayoutInflater inflater,
                                          @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.block_news_head_view, parent, false);
        return new NewsTitleVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsTitleVH holder, @NonNull NewsStructF7Item item,
                                 int position) {
        holder.update(item,position);
    }

    static class NewsTitleVH extends RecyclerView.ViewHolder{
        private TextView tittle, more;
        private ViewGroup container;
        private View view;
        private Context context;

        public NewsTitleVH(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            context = itemView.getContext();
            container = itemView.findViewById(R.id.news_header);
            tittle = itemView.findViewById(R.id.news_block_title);
            view = itemView.findViewById(R.id.news_block__more_view);
            more = itemView.findViewById(R.id.news_block_more);
            // The white color is taken from the R class of the pay library package, not from this
            // app's R.
            if(container != null)
                container.setBackgroundColor(ContextCompat.getColor(context,com.meizu.open.pay.R.color.white));
        }

        public void update(@NonNull final NewsStructF7Item item, int position) {
            tittle.setText(context.getResources().getText(R.string.news));
            // The link color is set again each time it is shown because the holder is recycled;
            // when the link is hidden the color is left as it was.
            if (item.is_show_more_entrance){
                more.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                more.setVisibility(View.VISIBLE);
            }else {
                more.setVisibility(View.GONE);
            }
            // Position 0 clears both margins; any other position gets 8dp above and 3dp below,
            // converted with WindowUtil.dip2px. Both branches write both margins because a
            // recycled holder may still carry the margins of an earlier position.
            if (position == 0){
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = 0;
                container.setLayoutParams(params);
            }else {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                params.topMargin = WindowUtil.dip2px(context, 8);
                params.bottomMargin = WindowUtil.dip2px(context, 3);
                container.setLayoutParams(params);
            }
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keys are plain strings, so whatever reads this Bundle must use exactly
                    // app_id, title_name, secondary and version.status.
                    Bundle args = new Bundle();
                    args.putLong("app_id", item.more_app_id);
                    args.putString("title_name",
                            String.valueOf(context.getResources().getText(R.string.more_news)));
                    args.putBoolean("secondary", true);
                    args.putInt("version.status", item.version_status);
                    // The return value of newInstance is not kept; the statistics event below is
                    // recorded after it returns.
                    GameDetailNewsNativeFragment.newInstance(context, args);
                    Map<String, String> map = new HashMap<>();
                    // block_name is the localized news string, so the value sent depends on the
                    // device language.
                    map.put("block_name",
                            context.getResources().getString(R.string.news));
                    StatisticsManager.instance().onEventOnlyForUXIP(
                            "title_click", item.cur_page, map);
                }
            });
        }
    }
}
