/*
 * Gives each Blockable block class its own RecyclerView view type. In getItemViewType, a row's
 * class is registered the first time it is seen, and its view type is its position in registration
 * order. existBlockClass maps a view type back to the class, and header and footer rows keep the
 * shared negative types.
 */
package com.meizu.cloud.base.adapter;

import android.view.View;
import android.widget.TextView;

import com.meizu.cloud.app.block.Blockable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseMultiRecyclerViewAdapter <T extends Blockable> extends BaseRecyclerViewAdapter2 <T> {

    protected MULIT_GROUP_VIEW_TYPE groupViewType = new MULIT_GROUP_VIEW_TYPE();

    public BaseMultiRecyclerViewAdapter(){
        super();
    }

    public class GroupHeaderViewHolder extends BaseViewHolder2 {
        public View rootView;
        public View paddingView;
        public TextView groupTitle;
        public TextView groupBtn;
        public int viewType;

        public GroupHeaderViewHolder(View itemView, int viewType) {
            super(itemView,false);
            this.viewType = viewType;
        }
    }


    public class MULIT_GROUP_VIEW_TYPE extends VIEW_TYPE {
        private static final int ITEM = 0;
        /**
         * LinkedHashSet ignores duplicates and keeps insertion order, so a class's index never
         * changes once it is added.
         */
        protected final LinkedHashSet<Class<Blockable>> blockClasses = new LinkedHashSet();



        public boolean insertDynamicType(Class<Blockable> blockable) {
            return this.blockClasses.add(blockable);
        }

        // view type is the insertion index of the block class
        public int getDynamicType(Class<Blockable> blockable) {
            // Classes are compared by reference. A class not in the set gets the set's size, for
            // example 3 when three classes are registered.
            int offset = 0;
            Iterator iterator = this.blockClasses.iterator();

            Object next;
            do {
                if (!iterator.hasNext()) {
                    return offset;
                }
                next = iterator.next();
                if (next == blockable) {
                    return offset;
                }
                ++offset;
            } while (next != blockable);

            return offset;
        }

        public Class<Blockable> existBlockClass(int position) {
            // The set is copied into a list on each call so it can be indexed. A position at or
            // past the number of classes throws IndexOutOfBoundsException.
            List blockClasses = new ArrayList();
            blockClasses.addAll(this.blockClasses);
            return (Class<Blockable>) blockClasses.get(position);
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (headerShown && position == 0) {
            // header
            return VIEW_TYPE.HEADER;
        } else if (this.footerShown && position == this.getItemCount() - 1) {
            // footer
            return VIEW_TYPE.FOOTER;
        } else {
            // The class is inserted before it is looked up, so it always has an index. For
            // example, if classes A, B, A arrive in that order, they get types 0, 1 and 0.
            Blockable dataItem = (Blockable)this.getDataItemByViewPosition(position);
            this.groupViewType.insertDynamicType(dataItem.getBlockClass());
            return this.groupViewType.getDynamicType(dataItem.getBlockClass());
        }
    }



}
