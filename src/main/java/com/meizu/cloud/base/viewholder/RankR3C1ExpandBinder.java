/*
 * Creates and binds the row holders for single-row app items in the expanded rank list, using one
 * fixed layout. Each new holder gets the binder's context and view controller. On every bind, the
 * binder's current child-click listener is given to the holder before the item is applied, so a
 * listener set later applies to rows bound after that.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

public class RankR3C1ExpandBinder extends ItemViewBinder<SingleRowAppItem, SingleRowVH> {

  private Context context;
  private ViewController viewController;
  private AbsBlockLayout.OnChildClickListener onChildClickListener;

  public RankR3C1ExpandBinder(Context context, ViewController viewController) {
    this.context = context;
    this.viewController = viewController;
  }

  public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
    this.onChildClickListener = onChildClickListener;
  }

  @NonNull
  @Override
  public SingleRowVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View view = inflater.inflate(R.layout.common_appitem_view_rankr3c1_expand, parent, false);
    return new SingleRowVH(view, context, viewController);
  }

  @Override
  public void onBindViewHolder(@NonNull SingleRowVH holder, @NonNull SingleRowAppItem item, int position) {
    // The listener is set again on each bind because holders are recycled from row to row.
    holder.setOnChildClickListener(onChildClickListener);
    holder.update(item);
  }
}
