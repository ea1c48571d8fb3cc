package com.meizu.flyme.quickcardsdk.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * H7: the quick card views follow the theme the host sets; night mode only once the host enabled it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H7_QuickCardThemeTest {

    @Test
    public void themedCardViewsFollowTheHostTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nightTextColor, "#FF00FF00")
                .build();
        ThemeTextView title = new ThemeTextView(activity, attrs);
        title.setTextColor(Color.BLACK);
        activity.setContentView(title);

        // night mode is refused until the host enables it
        ThemeHelper.getInstance().setThemeMode(ThemeMode.NIGHT_MODE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeMode.DAY_MODE, ThemeHelper.getInstance().getThemeMode());
        assertEquals(Color.BLACK, title.getCurrentTextColor());

        ThemeHelper.getInstance().enableNight();
        ThemeHelper.getInstance().setThemeMode(ThemeMode.NIGHT_MODE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF00FF00, title.getCurrentTextColor());

        ThemeHelper.getInstance().setThemeMode(ThemeMode.DAY_MODE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, title.getCurrentTextColor());
    }
}
