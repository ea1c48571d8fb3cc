package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ruiwei.rv.gamecenter.R;

import java.text.DecimalFormat;

/**
 * A game's average score, as a small coloured tag or as plain text.
 */
public class ScoreTagView extends TextView {

    public ScoreTagView(Context context) {
        this(context, null);
    }

    public ScoreTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    private static String format(double score) {
        return new DecimalFormat("0.0").format(Math.min(score, 10));
    }

    private static double parse(String score) {
        if (TextUtils.isEmpty(score)) {
            return 0;
        }
        try {
            return Double.parseDouble(score.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setScoreWithBg(double score) {
        setText(getContext().getString(R.string.lists_score, format(score)));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDisplayMetrics().density * 2);
        drawable.setColor(getResources().getColor(R.color.lists_score_tag_bg));
        setBackground(drawable);
        setTextColor(getResources().getColor(android.R.color.white));
    }

    public void setScoreWithBg(String score) {
        setScoreWithBg(parse(score));
    }

    public void setScoreNoBg(double score) {
        setText(getContext().getString(R.string.lists_score, format(score)));
        setBackground(null);
        setTextColor(getResources().getColor(R.color.lists_score_tag_bg));
    }

    public void setScoreNoBg(String score) {
        setScoreNoBg(parse(score));
    }
}
