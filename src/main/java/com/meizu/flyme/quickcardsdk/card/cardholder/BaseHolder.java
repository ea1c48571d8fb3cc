package com.meizu.flyme.quickcardsdk.card.cardholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a card that its card style fills: header, footer buttons and the placeholder tip.
 */
public class BaseHolder {
    public TextView header_tv_header;
    public ImageView header_img_header;
    public ImageView header_img_header_arrow;
    public List<TextView> footer_tv_options = new ArrayList<>();
    public List<View> footer_items = new ArrayList<>();
    public TextView entity_tv_placeholder_tip;
}
