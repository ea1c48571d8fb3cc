/*
 * A linear layout that inflates a rating bar and a count label into itself and lets callers set
 * the star value and the comment count. All three constructors call init, which fills ratingBar
 * and commentNumView, so the setters and the getter depend on construction having finished.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.common.widget.MzRatingBar;
import com.ruiwei.rv.gamecenter.R;

public class BaseStarRateWidget extends LinearLayout {
    protected MzRatingBar ratingBar;
    protected TextView commentNumView;

    public BaseStarRateWidget(Context context) {
    super(context);
    this.init(context);
}

    public BaseStarRateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public BaseStarRateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.start_rate_layout, this);

        ratingBar= (MzRatingBar) itemView.findViewById(R.id.ratingbar);
        commentNumView = (TextView) itemView.findViewById(R.id.num);
    }

    public void setCommentNum(int commentNum) {
        // The count is wrapped in parentheses, so 42 shows as "(42)"; String.format uses the
        // default locale for the digits.
        commentNumView.setText(String.format("(%d)",commentNum));
    }

    public void setValue(float rate){
        ratingBar.setRating(rate);
    }
    /**
     * Hands out the label itself, so callers can change it beyond what setCommentNum does.
     */
    public TextView getCommentNumTextView() {
        return commentNumView;
    }

}
