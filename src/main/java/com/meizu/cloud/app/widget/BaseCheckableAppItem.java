/*
 * An abstract frame layout that inflates a checkable grid item layout into itself and offers
 * setters for the icon, title, description and check state. All three constructors run initView,
 * which fills the icon, title and checkbox fields before any setter can be called. setCheck keeps
 * the checkbox's checked, selected and visibility states in step with one flag.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.ruiwei.rv.gamecenter.R;

public abstract class BaseCheckableAppItem extends FrameLayout {
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView descView;
    protected CheckBox checkBox;


    public BaseCheckableAppItem(Context context) {
        super(context);
        this.initView(context);
    }

    public BaseCheckableAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public BaseCheckableAppItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context mContext){
        // Inflating with this as root attaches the layout's children to this frame, so the lookups
        // below search those children.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.checkable_grid_item, this);
        ImageView imageView = itemView.findViewById(androidx.media.R.id.icon);
        TextView textView = itemView.findViewById(androidx.media.R.id.title);

        this.iconView = imageView;
        this.titleView = textView;
        this.checkBox = (CheckBox) itemView.findViewById(com.airbnb.lottie.R.id.checkbox);
    }

    public void setCheck(boolean isChecked){
        // Skipped quietly when the layout has no checkbox with that id.
        if(this.checkBox != null){
            this.checkBox.setChecked(isChecked);
            this.checkBox.setSelected(isChecked);
            // Unchecked items hide the box with INVISIBLE rather than GONE, so it keeps its space
            // and the item layout does not shift when toggled.
            this.checkBox.setVisibility(isChecked ? VISIBLE : INVISIBLE);
        }
    }
    public void setIconUrl(String url) {
        // The image is loaded with the 8-corner radius constant.
        ImageUtil.load(url, this.iconView,ImageUtil.RADIUS_CORNER_8);
    }

    public void setDesc(Context context,RecommendAppStructItem item){
        // FormatUtil.setInstallCount writes the item's install count into descView.
        FormatUtil.setInstallCount(context,item,descView);
    }
    public void setTitle(String title){
        this.titleView.setText(title);
    }
    public void setOnCheckedChangListener(CompoundButton.OnCheckedChangeListener listener){

    }
}
