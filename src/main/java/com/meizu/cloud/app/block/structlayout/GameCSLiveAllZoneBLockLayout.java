/*
 * Lays out live-zone entries as a grid of four-cell rows that grows on demand. createView inflates
 * an empty container and creates the lists, so it must run before updateView. updateView works out
 * how many rows the entries need, adds missing rows through addRow, and then shows, hides or binds
 * each cell by its flat index. Four parallel lists map that index to a cell and its name, icon and
 * blur views. A cell either shows the "more" entry, with a fixed icon and tinted background, or
 * loads the game icon into its image view and a bitmap of it into the blur view.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.CSLiveZonesItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.blur.GLBlurView;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.IconScaleTransformation;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class GameCSLiveAllZoneBLockLayout extends AbsBlockLayout<CSLiveZonesItem> {

    /**
     * Parallel lists: entry k of verItems, names, icons and blurs all belong to cell k, which sits
     * in row k / 4 at column k % 4.
     */
    private List<LinearLayout> rows;
    private List<ConstraintLayout> verItems;
    private List<TextView> names;
    private List<ImageView> icons;
    private List<GLBlurView> blurs;
    private View rootView;
    private ViewGroup parent;
    private LinearLayout layout;
    private Context context;

    public GameCSLiveAllZoneBLockLayout(ViewGroup parent) {
        this.parent = parent;
    }

    public GameCSLiveAllZoneBLockLayout(Context context, CSLiveZonesItem blockItem) {
        super(context, blockItem);
        this.context = context;
    }

    @Override
    public View createView(Context context, CSLiveZonesItem item) {
        rootView = inflate(context, R.layout.block_row1_col4_live_zone_ver_layout, parent,false);
        layout = rootView.findViewById(R.id.row1col4_layout_container);
        initVariable();
        return rootView;
    }

    private void initVariable() {
        rows = new ArrayList<>();
        verItems = new ArrayList<>();
        names = new ArrayList<>();
        icons = new ArrayList<>();
        blurs = new ArrayList<>();
    }

    private void addBtnsToArray(int itemIndex) {
        icons.add((ImageView) verItems.get(itemIndex).findViewById(R.id.game_live_zone_item_icon));
        names.add((TextView) verItems.get(itemIndex).findViewById(R.id.game_live_zone_item_appname));
        blurs.add((GLBlurView) verItems.get(itemIndex).findViewById(R.id.blur));
    }

    @Override
    public void updateView(Context context, CSLiveZonesItem item, ViewController controller, int position) {
        if(item != null) {
            // This is the ceiling of size / 4. For 5 entries, 5 / 4 = 1, and 1 < 1.25 raises it to
            // 2. For 8 entries, 2 is not below 2.0, so it stays 2.
            int rowNum = item.structItemList.size() / 4;
            if(rowNum < (item.structItemList.size() / 4.0f)) {
                ++rowNum;
            }
            // Rows are only ever added, never removed, so a longer earlier list leaves extra rows
            // behind.
            while(rows.size() < rowNum) {
                addRow(context);
            }
            for(int i = 0; i < rows.size(); i++) {
                if(i < rowNum) {
                    rows.get(i).setVisibility(View.VISIBLE);
                    // The first cell of a used row always has an entry. Trailing empty cells are
                    // made INVISIBLE rather than GONE, so the filled cells keep their column
                    // positions.
                    setVisibility(i * 4, View.VISIBLE);
                    updateView(context, item, controller, position, i * 4);
                    if(item.structItemList.size() > i * 4 + 1) {
                        setVisibility(i * 4 + 1, View.VISIBLE);
                        updateView(context, item, controller, position, i * 4 + 1);
                    }else{
                        setVisibility(i * 4 + 1, View.INVISIBLE);
                    }
                    if(item.structItemList.size() > i * 4 + 2) {
                        setVisibility(i * 4 + 2, View.VISIBLE);
                        updateView(context, item, controller, position, i * 4 + 2);
                    }else{
                        setVisibility(i * 4 + 2, View.INVISIBLE);
                    }
                    if(item.structItemList.size() > i * 4 + 3) {
                        setVisibility(i * 4 + 3, View.VISIBLE);
                        updateView(context, item, controller, position, i * 4 + 3);
                    }else{
                        setVisibility(i * 4 + 3, View.INVISIBLE);
                    }
                }else{
                    // Rows left over from a longer earlier list are hidden with GONE, so they take
                    // no space.
                    rows.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Indexes past the built cells or past the entries are skipped.
     */
    private void updateView(Context context, CSLiveZonesItem item, ViewController controller, int position, int itemIndex) {
        if(verItems.size() > itemIndex && item.structItemList.size() > itemIndex) {
            updateRow1Col4View(context, verItems.get(itemIndex), icons.get(itemIndex), names.get(itemIndex),
                    blurs.get(itemIndex), item.structItemList.get(itemIndex), controller, position, itemIndex % 4);
        }
    }

    /**
     * The blur view's R.id.blur tag holds the pending Glide target for that cell. The cell
     * layout's R.id.blur tag holds the background that was saved while the cell shows "more".
     */
    private void updateRow1Col4View(Context context, ConstraintLayout layout, ImageView img, TextView name, GLBlurView blur,
                                        final CSLiveZonesStructItem item, ViewController controller, int position, int col) {
        if(item != null) {
            boolean isMore = false;
            // A recycled cell may still have a load in flight from its previous entry; clearing
            // that load stops the old bitmap from landing here.
            Object previous = blur.getTag(R.id.blur);
            if (previous instanceof SimpleTarget) {
                GlideApp.with(context).clear((SimpleTarget<?>) previous);
            }
            // With an empty name, neither the text nor the click listener changes, and the cell is
            // treated as a normal one.
            if (!TextUtils.isEmpty(item.gameName)) {
                name.setText(item.gameName);
                // The "more" entry is recognised only by its name matching the localized string.
                if (item.gameName.equals(context.getResources().getString(R.string.game_live_zone_more))) {
                    isMore = true;
                    // Any Glide request on the icon is cleared first, so a late load cannot
                    // replace the fixed drawable.
                    GlideApp.with(context).clear(img);
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.game_live_zone_item_more_icon));
                    blur.setVisibility(View.INVISIBLE);
                    // The background is saved only once, so repeated "more" binds never store the
                    // tint colour in its place. The array wrapper keeps the tag non-null even when
                    // the cell had no background.
                    if (layout.getTag(R.id.blur) == null) {
                        Drawable bg = layout.getBackground();
                        layout.setTag(R.id.blur, new Object[]{bg == null ? null : bg.getConstantState()});
                    }
                    layout.setBackgroundColor(Color.parseColor("#eff4fc"));
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnChildClickListener.onClickLiveZoneMore();
                        }
                    });
                } else {
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnChildClickListener.onClickLiveZoneDetail(item.cache(false)
                                    .sourcePage("Page_home_live_tab"));
                        }
                    });
                }
            }
            // Icon and blur load for every cell except the "more" entry, whose gameIcon is never
            // loaded.
            if (!isMore) {
                // If this cell showed "more" earlier, its original background is rebuilt from the
                // saved state. The tag is then dropped, so the restore happens only once.
                Object saved = layout.getTag(R.id.blur);
                if (saved != null) {
                    Drawable.ConstantState state = (Drawable.ConstantState) ((Object[]) saved)[0];
                    layout.setBackground(state == null ? null : state.newDrawable(context.getResources()));
                    layout.setTag(R.id.blur, null);
                }
                blur.setVisibility(View.VISIBLE);
                ImageUtil.loadLiveRoundIcon(item.gameIcon, img);
                final RequestOptions requestOptions = new RequestOptions().error(ImageUtil.defaultImage())
                        .transform(new IconScaleTransformation());
                // The returned target is stored on the blur view, so the next bind of this cell
                // can cancel it.
                blur.setTag(R.id.blur, GlideApp.with(context).asBitmap().load(item.gameIcon).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The blur is configured with the loaded bitmap and the
                        // transparent90_white colour filter.
                        blur.config().bitmap(resource).colorFilter(ContextCompat.getColor(context, R.color.transparent90_white)).prepare();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Glide passes the error drawable set in requestOptions here, and it
                        // becomes the blur view's background.
                        blur.setBackground(errorDrawable);
                    }
                }));
            }
        }
    }

    /**
     * New cells are appended in order, so they get flat indexes rowCount * 4 through rowCount * 4
     * + 3. For example, the third row (rowCount 2) gets indexes 8 to 11.
     */
    private void addRow(Context context) {
        View rowLayout;
        if(rows == null) {
            return;
        }
        int rowCount = rows.size();
        int offset = rowCount * 4;
        rowLayout = inflate(context, R.layout.block_row1_col4_live_zone_ver_layout_more);
        // Each row after the first gets extra top padding from the 4-unit margin dimension, which
        // separates it from the row above.
        if(rowCount != 0) {
            rowLayout.setPadding(rowLayout.getPaddingLeft(), rowLayout.getPaddingTop() +
                            context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_4),
                    rowLayout.getPaddingRight(), rowLayout.getPaddingBottom());
        }

        // Each cell must go into verItems before addBtnsToArray runs, because that method looks
        // the cell up by the index just appended.
        verItems.add((ConstraintLayout) rowLayout.findViewById(R.id.app_live_zone_item1_more));
        addBtnsToArray(offset + 0);

        verItems.add((ConstraintLayout) rowLayout.findViewById(R.id.app_live_zone_item2_more));
        addBtnsToArray(offset + 1);

        verItems.add((ConstraintLayout) rowLayout.findViewById(R.id.app_live_zone_item3_more));
        addBtnsToArray(offset + 2);

        verItems.add((ConstraintLayout) rowLayout.findViewById(R.id.app_live_zone_item4_more));
        addBtnsToArray(offset + 3);

        rows.add((LinearLayout) rowLayout.findViewById(R.id.row1col4_layout_view_more));
        layout.addView(rowLayout);
    }

    /**
     * A cell and its name, icon and blur change together. Out-of-range indexes and any value other
     * than the three View constants are ignored.
     */
    private void setVisibility(int i, int visibility) {
        if(i < verItems.size() && (visibility == View.INVISIBLE ||
                visibility == View.GONE || visibility == View.VISIBLE)) {
            verItems.get(i).setVisibility(visibility);
            names.get(i).setVisibility(visibility);
            icons.get(i).setVisibility(visibility);
            blurs.get(i).setVisibility(visibility);
        }
    }

    @Override
    protected void updateLayoutMargins(Context context, CSLiveZonesItem item) {
    }
}
