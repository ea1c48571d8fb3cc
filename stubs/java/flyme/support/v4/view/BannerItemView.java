// Stand-in for the Flyme BannerItemView: one page of a BannerViewPager, its content over an optional shadow picture.
package flyme.support.v4.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BannerItemView extends FrameLayout {

    private final ImageView shadowView;
    private View contentView;

    public BannerItemView(Context context) {
        this(context, null);
    }

    public BannerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowView = new ImageView(context);
        shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
        shadowView.setVisibility(GONE);
        addView(shadowView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts the page content in; {@code fill} stretches it over the whole page. */
    public void addContentView(View view, boolean fill) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        int size = fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(view, new LayoutParams(size, size));
    }

    public View getContentChildView() {
        return contentView;
    }

    /** Shows the bitmap as the page's shadow behind its content. */
    public void setShadow(Bitmap bitmap, boolean show) {
        if (bitmap != null) {
            shadowView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
        shadowView.setVisibility(show && bitmap != null ? VISIBLE : GONE);
    }
}
