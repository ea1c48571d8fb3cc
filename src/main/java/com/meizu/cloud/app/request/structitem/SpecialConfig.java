package com.meizu.cloud.app.request.structitem;

/**
 * The look of a special (topic) page: its banner, texts, style and colours.
 */
public class SpecialConfig {
    public long id;
    public String title;
    public String description;
    public String banner;
    public String styleType;
    public Colors colors;

    /**
     * Colours as ARGB ints; 0 where the page sets none.
     */
    public static class Colors {
        public int bg_color;
        public int actionbar_color;
        public int statusicon_color;
        public int title_color;
        public int text_color;
        public int des_text_color;
        public int btn_color;
        public int btn_text_color;
    }
}
