/*
 * Styles a TextView as a colored tag. It parses a hex color string, falling back to theme_color,
 * and uses it for both the fill and the stroke of a rounded rectangle GradientDrawable. It then
 * sets the text in white and installs the drawable as the view's background.
 */
package com.meizu.cloud.app.widget;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

public class TagViewUtil {

    public static void updateTagView(TextView tagView, String text, String bgColor) {
        // The helper sets text and text color as a side effect and returns only the drawable,
        // which becomes the background here.
        GradientDrawable drawable = updateTagTextView(tagView, text, bgColor);
        tagView.setBackground((drawable));
    }

    private static GradientDrawable updateTagTextView(TextView tagView, String text,
                                                      String bgColor) {
        Resources resources = tagView.getContext().getResources();
        // Used when bgColor is null or empty, or when Color.parseColor rejects it.
        int parseColor = resources.getColor(R.color.theme_color);
        if(!TextUtils.isEmpty(bgColor)){
            // Three-digit #RGB shorthand is expanded, so "#FFF" becomes "#FFFFFF". Other short
            // values are padded to #RRGGBB length. For example, "#12345" becomes "#123450".
            if (bgColor.length() == 4 && bgColor.charAt(0) == '#'){
                bgColor = "#" + bgColor.charAt(1) + bgColor.charAt(1) + bgColor.charAt(2)
                        + bgColor.charAt(2) + bgColor.charAt(3) + bgColor.charAt(3);
            }
            while (bgColor.length() < 7){
                bgColor += "0";
            }
            try{
                parseColor = Color.parseColor(bgColor);
            }catch (Exception e){
                Timber.w(e);
            }

        }
        final GradientDrawable drawable = new GradientDrawable();
        // Stroke and fill share the parsed color, so the border does not stand out from the fill.
        drawable.setStroke((int) resources.getDimension(R.dimen.tag_stroke_width), parseColor);
        drawable.setColor(parseColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        float radius = resources.getDimensionPixelSize(R.dimen.tag_stroke_corner_radius);
        drawable.setCornerRadius(radius);
        tagView.setText(text);
        tagView.setTextColor(Color.WHITE);
        return drawable;
    }

}
