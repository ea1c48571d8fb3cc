package com.meizu.cloud.app.utils.colorsetter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours several views at once: collect the setters with the builder, then setColor.
 */
public class ColorSetter {

    private final List<ViewSetter> setters;

    private ColorSetter(List<ViewSetter> setters) {
        this.setters = setters;
    }

    public void setColor() {
        for (ViewSetter setter : setters) {
            setter.applyColor();
        }
    }

    public static class Builder {
        private final List<ViewSetter> setters = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder textColor(TextView view, int color) {
            setters.add(new TextColorSetter(view, color));
            return this;
        }

        public Builder backgroundColor(View view, int color) {
            setters.add(new ViewBackgroundColorSetter(view, color));
            return this;
        }

        public Builder backgroundDrawable(View view, int color) {
            setters.add(new ViewBackgroundDrawableSetter(view, color));
            return this;
        }

        public ColorSetter create() {
            return new ColorSetter(setters);
        }
    }
}
