package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.ButtomUtils;

import java.util.List;

/**
 * A list row of one app (or a few, for the top three) with an install button.
 */
public class CommonListItemView extends FrameLayout {

    public interface OnInstallBtnClickListener {
        void onInstallBtnClick(AppStructItem appItem);
    }

    protected OnInstallBtnClickListener installBtnClickListener;

    public CommonListItemView(Context context) {
        super(context);
    }

    public CommonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInstallBtnClickListener(OnInstallBtnClickListener listener) {
        this.installBtnClickListener = listener;
    }

    public void bindView(AppUpdateStructItem structItem, int position) {
    }

    public void bindView(List<AppUpdateStructItem> list) {
    }

    public static void updateButtonColor(ViewController controller, CirProButton button, int color, AppStructItem appStructItem) {
        ButtomUtils.updateButtonColor(controller, button, color, appStructItem);
    }
}
