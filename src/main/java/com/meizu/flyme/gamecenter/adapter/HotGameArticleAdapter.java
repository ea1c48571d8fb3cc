/*
 * Lists game articles, picking a row layout by thumbnail count. Exactly three thumbnails use the
 * three-image row. One, two or more than three use the single-image row. No thumbnails fall back
 * to the base adapter's view type. Holders cache their views at creation, and binding loads the
 * thumbnails at a size taken from dimension resources, with 4-unit rounded corners, before setting
 * the title and keywords.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.request.structitem.GameArticleStructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.flyme.gamecenter.R;
import com.meizu.util.WindowUtil;

public class HotGameArticleAdapter extends BaseMoreListAdapter<GameArticleStructItem> {

  /**
   * The view-type values equal the number of image slots in each row layout.
   */
  private static final int ITEM_TYPE_ONE = 1;
  private static final int ITEM_TYPE_THREE = 3;

  public HotGameArticleAdapter(Context context) {
    super(context);
  }

  @Override
  public int getItemViewType(int position) {
    GameArticleStructItem item = getDataItemByViewPosition(position);
    // For example, two thumbnails give ITEM_TYPE_ONE, three give ITEM_TYPE_THREE, and an empty or
    // null array falls to the base type.
    if (item != null && item.thumb_image != null && item.thumb_image.length > 0) {
      if (item.thumb_image.length == 3) {
        return ITEM_TYPE_THREE;
      } else {
        return ITEM_TYPE_ONE;
      }
    }
    return super.getItemViewType(position);
  }

  @Override
  public BaseRecyclerViewAdapter<GameArticleStructItem>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    // Any view type other than ITEM_TYPE_THREE, including the base type, gets the single-image
    // row.
    if (viewType == ITEM_TYPE_THREE) {
      View convertView = LayoutInflater.from(context).inflate(
          R.layout.game_article_list_item3, parent, false);
      GameHolder holder = new GameHolder(convertView);
      // The array length records which layout the holder holds; binding checks it before loading
      // images.
      holder.imageView = new ImageView[3];
      holder.imageView[0] = (ImageView) convertView.findViewById(R.id.image1);
      holder.imageView[1] = (ImageView) convertView.findViewById(R.id.image2);
      holder.imageView[2] = (ImageView) convertView.findViewById(R.id.image3);
      holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
      holder.txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
      return holder;
    } else {
      View convertView = LayoutInflater.from(context).inflate(
          R.layout.game_article_list_item, parent, false);
      GameHolder holder = new GameHolder(convertView);
      holder.imageView = new ImageView[1];
      holder.imageView[0] = (ImageView) convertView.findViewById(R.id.image);
      holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
      holder.txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
      return holder;
    }
  }

  @Override
  public void onBindItemViewHolder(BaseVH holder, int position) {
    GameArticleStructItem itemData = getDataItemByViewPosition(position);
    // Holders of other types, and positions with no data item, are left untouched.
    if (holder instanceof GameHolder && itemData != null) {
      GameHolder gameHolder = (GameHolder) holder;
      if (itemData.thumb_image != null && gameHolder.imageView != null) {
        // Both sizes are resolved to pixels on every bind, and every thumbnail is requested at the
        // same size.
        int imageWidth = WindowUtil.dimen2px(context, R.dimen.article_list_item_image_width);
        int imageHeight = WindowUtil.dimen2px(context, R.dimen.article_list_item_image_height);
        // The three-image layout loads all three thumbnails. The single-image layout loads the
        // first thumbnail, so two or four thumbnails show the first one.
        if (gameHolder.imageView.length == 3 && itemData.thumb_image.length == 3) {
          String[] imageUrl = itemData.thumb_image;
          ImageUtil.load(imageUrl[0], gameHolder.imageView[0],
              new int[]{imageWidth, imageHeight}, ImageUtil.RADIUS_CORNER_4);
          ImageUtil.load(imageUrl[1], gameHolder.imageView[1],
              new int[]{imageWidth, imageHeight}, ImageUtil.RADIUS_CORNER_4);
          ImageUtil.load(imageUrl[2], gameHolder.imageView[2],
              new int[]{imageWidth, imageHeight}, ImageUtil.RADIUS_CORNER_4);
        } else if (gameHolder.imageView.length == 1 && itemData.thumb_image.length >= 1) {
          String imageUrl = itemData.thumb_image[0];
          ImageUtil.load(imageUrl, gameHolder.imageView[0],
              new int[]{imageWidth, imageHeight}, ImageUtil.RADIUS_CORNER_4);
        }
      }
      // Text is set even when there are no thumbnails; the second line shows the article's
      // keywords.
      gameHolder.txtTitle.setText(itemData.title);
      gameHolder.txtDesc.setText(itemData.keywords);
    }
  }

  /**
   * Caches the inflated views so binding avoids repeated findViewById calls; imageView has length
   * 1 or 3.
   */
  private class GameHolder extends BaseRecyclerViewAdapter<GameArticleStructItem>.BaseViewHolder {
    public ImageView[] imageView;
    public TextView txtTitle;
    public TextView txtDesc;

    public GameHolder(View view) {
      super(view);
    }
  }
}
