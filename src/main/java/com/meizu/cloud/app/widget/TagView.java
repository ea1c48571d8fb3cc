/*
 * Shows up to two colored labels inflated from tag_layout and fills them from a list of tag names.
 * setTags and setNewTags apply one rule to two tag bean types. Both labels are hidden when there
 * are no names, only the first tag shows when the description exceeds 10 bytes in GB18030, and
 * otherwise the first two show. Each shown label goes through updateTagView, which sets its text
 * and a background color from parseColor, with theme_color as the fallback.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.meizu.cloud.app.request.structitem.Name;
import com.meizu.cloud.app.request.structitem.Tags;
import com.meizu.common.widget.LabelTextView;
import com.ruiwei.rv.gamecenter.R;

import java.io.UnsupportedEncodingException;

import timber.log.Timber;

public class TagView extends RelativeLayout {

    /**
     * Assigned in initView, which every constructor calls.
     */
    protected LabelTextView primaryTag, secondaryTag;

    public TagView(Context context) {
        super(context);
        initView(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.tag_layout, this);
        primaryTag = (LabelTextView) view.findViewById(R.id.tag1);
        secondaryTag = (LabelTextView) view.findViewById(R.id.tag2);
    }

    /**
     * description must be non-null, because its bytes are read once tags holds any names.
     */
    public void setTags(String description, Tags tags){
        if(tags == null){
            primaryTag.setVisibility(GONE);
            secondaryTag.setVisibility(GONE);
            return;
        }
        // An empty name list hides both labels, just as null tags do.
        if(tags.names == null || tags.names.size() <= 0){
            primaryTag.setVisibility(GONE);
            secondaryTag.setVisibility(GONE);
            return;
        }

        try {
            // GB18030 stores ASCII in one byte and common Chinese characters in two. Five Chinese
            // characters (10 bytes) still allow two tags, while six (12 bytes) allow only one.
            byte[] bytes = description.getBytes("GB18030");
            if(bytes.length > 10){
                Name n = tags.names.get(0);
                primaryTag.setVisibility(VISIBLE);
                updateTagView(primaryTag, n.text, n.bg_color);
                secondaryTag.setVisibility(GONE);
            }else {
                int nameSize = tags.names.size();
                if(nameSize > 0){
                    Name n = tags.names.get(0);
                    primaryTag.setVisibility(VISIBLE);
                    updateTagView(primaryTag, n.text, n.bg_color);
                }else {
                    primaryTag.setVisibility(GONE);
                }
                if(nameSize > 1){
                    Name n = tags.names.get(1);
                    secondaryTag.setVisibility(VISIBLE);
                    updateTagView(secondaryTag, n.text, n.bg_color);
                }else {
                    secondaryTag.setVisibility(GONE);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If the charset is unavailable, the labels keep whatever visibility they already had.
            Timber.w(e);
        }
    }

    /**
     * Applies the same rules as setTags to the net bean Tags type, read through its getters.
     */
    public void setNewTags(String description, com.meizu.flyme.gamecenter.net.bean.Tags tags){
        if(tags == null){
            primaryTag.setVisibility(GONE);
            secondaryTag.setVisibility(GONE);
            return;
        }
        if(tags.getNames() == null || tags.getNames().size() <= 0){
            primaryTag.setVisibility(GONE);
            secondaryTag.setVisibility(GONE);
            return;
        }

        try {
            byte[] bytes = description.getBytes("GB18030");
            if(bytes.length > 10){
                com.meizu.flyme.gamecenter.net.bean.Name n = tags.getNames().get(0);
                primaryTag.setVisibility(VISIBLE);
                updateTagView(primaryTag, n.getText(), n.getBg_color());
                secondaryTag.setVisibility(GONE);
            }else {
                int nameSize = tags.getNames().size();
                if(nameSize > 0){
                    com.meizu.flyme.gamecenter.net.bean.Name n = tags.getNames().get(0);
                    primaryTag.setVisibility(VISIBLE);
                    updateTagView(primaryTag, n.getText(), n.getBg_color());
                }else {
                    primaryTag.setVisibility(GONE);
                }
                if(nameSize > 1){
                    com.meizu.flyme.gamecenter.net.bean.Name n = tags.getNames().get(1);
                    secondaryTag.setVisibility(VISIBLE);
                    updateTagView(secondaryTag, n.getText(), n.getBg_color());
                }else {
                    secondaryTag.setVisibility(GONE);
                }
            }
        } catch (UnsupportedEncodingException e) {
            Timber.w(e);
        }
    }

    /**
     * The background becomes a flat color from parseColor; the label's text color is left
     * unchanged.
     */
    public void updateTagView(LabelTextView tagView, String text,
                              String bgColor) {
        Resources resources = tagView.getResources();
        int parseColor = parseColor(resources, bgColor);
        tagView.setBackgroundColor(parseColor);
        tagView.setText(text);
    }

    private static int parseColor(Resources resources, String bgColor){
        // Default result for a null or empty bgColor.
        int firstColor = resources.getColor(R.color.theme_color);
        if(!TextUtils.isEmpty(bgColor)){
            // Three-digit #RGB shorthand is expanded, so "#F00" becomes "#FF0000", which is red.
            // Other short values are padded to the 7-character #RRGGBB length. Anything still
            // unparsable falls back to theme_color.
            if (bgColor.length() == 4 && bgColor.charAt(0) == '#'){
                bgColor = "#" + bgColor.charAt(1) + bgColor.charAt(1) + bgColor.charAt(2)
                        + bgColor.charAt(2) + bgColor.charAt(3) + bgColor.charAt(3);
            }
            // Zeros are appended on the right, so the five-character "#ABCD" becomes "#ABCD00".
            // Values of seven or more characters pass through unchanged.
            while (bgColor.length() < 7){
                bgColor += "0";
            }
            try{
                firstColor = Color.parseColor(bgColor);
            }catch (Exception e){
                Timber.w(e);
            }

        }
        return firstColor;
    }

}
