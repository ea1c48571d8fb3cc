/*
 * Fills text views from card text that may carry a marker that splits it into parts, with an
 * optional color prefix on each part. fillTwoLines and fillText choose which parts go where.
 * setColoredSegment splits a part into a color name and its text, and getNamedColor maps that name
 * to a color resource, using black_40 for anything it does not know. Text without the marker goes
 * to setDescriptionLines, which splits on line breaks instead.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;

public class TextViewUtil {
    /**
     * Puts text into two views. With no marker it splits on line breaks. With the marker, the part
     * before it goes to textView and the part after it to secondTextView. A blank or missing second
     * part lets textView use two lines. Empty text hides both views.
     */
    public static void fillTwoLines(TextView textView, TextView secondTextView, String descption) {
        // Both views are first reset to one visible line, so settings from an earlier call on the
        // same views do not carry over.
        textView.setMaxLines(1);
        secondTextView.setMaxLines(1);
        textView.setVisibility(View.VISIBLE);
        secondTextView.setVisibility(View.VISIBLE);
        if (StringUtil.isEmpty(descption)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
            secondTextView.setVisibility(View.GONE);
        } else if (!descption.contains("<\\\\>")) {
            setDescriptionLines(textView, secondTextView, descption);
        } else {
            descption = descption.replace("\\\\n", "").replace("\\\\r", "");
            // The -1 limit keeps trailing empty parts, so text ending in the marker still has a
            // second part, which is then empty and treated as blank.
            String[] descriptions = descption.split("<\\\\\\\\>", -1);
            if (StringUtil.isEmpty(descriptions[0].trim())) {
                // When the first part is blank, the second part alone is shown, if there is one.
                textView.setVisibility(View.GONE);
                if (descriptions.length == 1 || StringUtil.isEmpty(descriptions[1].trim())) {
                    secondTextView.setVisibility(View.GONE);
                } else {
                    setColoredSegment(secondTextView, descriptions[1].split("\\\\\\\\>"));
                }
            } else {
                String[] segments = descriptions[0].split("\\\\\\\\>");
                setColoredSegment(textView, segments);
                if (descriptions.length == 1) {
                    textView.setMaxLines(2);
                    secondTextView.setVisibility(View.GONE);
                } else {
                    if (StringUtil.isEmpty(descriptions[1].trim())) {
                        textView.setMaxLines(2);
                        secondTextView.setVisibility(View.GONE);
                    } else {
                        secondTextView.setVisibility(View.VISIBLE);
                        textView.setMaxLines(1);
                        String[] segments1 = descriptions[1].split("\\\\\\\\>");

                        setColoredSegment(secondTextView, segments1);
                    }
                }
            }
        }
    }


    // 文本中含控制符时，只展示第一段
    public static void fillText(TextView textView, String content) {
        // Empty input and a blank first part only clear the text; the color set by an earlier call
        // stays.
        if (StringUtil.isEmpty(content)) {
            textView.setText("");
        } else if (!content.contains("<\\\\>")) {
            textView.setText(content);
        } else {
            String[] contents = content.split("<\\\\\\\\>", -1);
            if (StringUtil.isEmpty(contents[0].trim())) {
                textView.setText("");
            } else {
                String[] segments = contents[0].split("\\\\\\\\>");

                setColoredSegment(textView, segments);

            }
        }
    }

    /**
     * 展示两行，在textView上面，在secondTextView下面
     *
     * @param textView
     * @param secondTextView
     * @param description
     */
    private static void setDescriptionLines(TextView textView, TextView secondTextView, String description) {
        if (StringUtil.isEmpty(description)) {
            textView.setText("");
            secondTextView.setVisibility(View.GONE);
        } else {
            // After escape sequences are rewritten, the text is split on line breaks. A third or
            // later line is dropped when two lines are shown.
            String[] descriptions = description.replace("\\r", "").replace("\\\\n", "\\n").split("\\n");
            LogUtility.d("descriptions.length...", descriptions.length + "");
            LogUtility.d("descriptions...", descriptions[0] + "");
            // When the second line is missing or empty, the whole description, trimmed, goes into
            // textView over up to two lines. For example, "abc", an empty line, then "def" shows
            // all of that text in textView rather than just "abc".
            if (descriptions.length == 1 || StringUtil.isEmpty(descriptions[1])) {
                textView.setMaxLines(2);
                textView.setText(description.trim());
                secondTextView.setVisibility(View.GONE);
            } else {
                textView.setMaxLines(1);
                textView.setText(descriptions[0].trim());
                secondTextView.setVisibility(View.VISIBLE);
                secondTextView.setMaxLines(1);
                secondTextView.setText(descriptions[1].trim());
            }
        }
    }

    /**
     * A single segment is plain text shown in black_40. With two or more segments, the first loses
     * its prefix and all its spaces to leave a color name, the second is shown, and any further
     * segments are ignored.
     */
    private static void setColoredSegment(TextView textView, String[] segments) {
        if (segments.length == 1) {
            textView.setText(segments[0]);
            int noColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.black_40);
            textView.setTextColor(noColor);
        } else {
            String textColor = segments[0].replace("<\\\\color:", "").replace(" ", "");
            LogUtility.d("textColor", textColor);
            textView.setText(segments[1]);
            int namedColor = getNamedColor(textColor);
            textView.setTextColor(namedColor);
        }
    }

    /**
     * Names must match exactly, including case. Anything else, including an empty name, gets
     * black_40, the same as uncolored text.
     */
    private static int getNamedColor(String textColor) {
        switch (textColor) {
            case "blue":
                return QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
            case "firebrick":
                return QuickCardManager.getInstance().getContext().getResources().getColor(R.color.firebrick_color);
            case "seagreen":
                return QuickCardManager.getInstance().getContext().getResources().getColor(R.color.seagreen_color);
            case "tomato":
                return QuickCardManager.getInstance().getContext().getResources().getColor(R.color.tomato_color);
            case "mintgreen":
                return QuickCardManager.getInstance().getContext().getResources().getColor(R.color.mintgreen_color);
            case "coral":
                return QuickCardManager.getInstance().getContext().getResources().getColor(R.color.coral_color);
            case "limegreen":
                return QuickCardManager.getInstance().getContext().getResources().getColor(R.color.limegreen_color);
            case "purple":
                return QuickCardManager.getInstance().getContext().getResources().getColor(R.color.purple_color);
            default:
                return QuickCardManager.getInstance().getContext().getResources().getColor(R.color.black_40);
        }
    }
}
