/*
 * Rebuilds a grid of category cards on every bind. It clears the GridLayout, computes one shared
 * card width for two columns, and then inflates one CardView per category. Each card gets its
 * background image, a white title and a click handler that forwards to the holder's child-click
 * listener.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CategoryGridItem;
import com.meizu.cloud.app.request.structitem.CategoryStructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.MyGradientDrawableFactory;
import com.meizu.common.util.GradientDrawableFactory;
import com.ruiwei.rv.gamecenter.R;

public class CategoryGridVH extends BaseVH {
  private View itemView;
  private Context context;
  private GridLayout gridLayout;

  public CategoryGridVH(View itemView, Context context) {
    super(itemView, context);
    this.itemView = itemView;
    this.context = context;
    gridLayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
  }

  @Override
  public void update(AbsBlockItem block) {
    CategoryGridItem categoryGridItem = (CategoryGridItem) block;
    // Clearing first keeps a recycled holder from appending new cards after the old ones.
    gridLayout.removeAllViews();

    int paddingLeft = context.getResources().getDimensionPixelSize(com.meizu.common.R.dimen.mz_list_publish_padding);
    int paddingRight = context.getResources().getDimensionPixelSize(com.meizu.common.R.dimen.mz_list_publish_padding);
    int cardMargin = context.getResources().getDimensionPixelSize(R.dimen.category_card_margin);
    // Before the first layout getWidth() returns 0, so the screen width is used instead.
    int itemWidth = itemView.getWidth() > 0 ? itemView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
    // Subtracts both side paddings and four card margins, then halves. For example, with 1080 px,
    // 48 px paddings and 12 px margins: (1080-48-48-48)/2 = 468. Integer division drops an odd
    // leftover pixel.
    int width = (itemWidth-paddingLeft-paddingRight-cardMargin*4)/2;

    for (int i = 0; i < categoryGridItem.structItemList.size(); i++) {
      final CategoryStructItem categoryStructItem = categoryGridItem.structItemList.get(i);
        // The index within structItemList, which is distinct from the row's adapter position.
        final int position = i;
      CardView gridItemView =
          (CardView) LayoutInflater.from(context).inflate(R.layout.block_grid_item, gridLayout, false);
      ImageView image = (ImageView) gridItemView.findViewById(com.airbnb.lottie.R.id.image);
      FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) image.getLayoutParams();
      frameLayout.width = width;
      image.setLayoutParams(frameLayout);

      // Without a background URL, the image keeps the layout's default content.
      if (!TextUtils.isEmpty(categoryStructItem.bg)) {
        ImageUtil.load(categoryStructItem.bg, image,ImageUtil.RADIUS_CORNER_8);
      }
      if (!TextUtils.isEmpty(categoryStructItem.title)) {
        TextView textView = (TextView) gridItemView.findViewById(androidx.media.R.id.text);
        textView.setText(categoryStructItem.title);
        textView.setTextColor(Color.WHITE);
        textView.setMaxWidth(width);
        // title_color is used only when a title exists, and 0 counts as unset. A nonzero color
        // replaces the image drawable with a state-list drawable built from a darker shade.
        if (categoryStructItem.title_color != 0) {
          image.setImageDrawable(MyGradientDrawableFactory.getStateListDrawable(context,
              GradientDrawableFactory.getDarkerColor(categoryStructItem.title_color)));
        }
      }

      gridItemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onChildClickListener != null) {
            // Passes the category, null, the row's adapter position read at click time, and the
            // card's index within the grid.
            onChildClickListener.onClickConts(categoryStructItem, null, getAdapterPosition(), position);
          }
        }
      });
      gridLayout.addView(gridItemView);
    }
  }

    @Override
    public void updateBtnSate(String s) {

    }
}
