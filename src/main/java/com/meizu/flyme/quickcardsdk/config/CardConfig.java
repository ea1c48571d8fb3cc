/*
 * Holds the look of a quick card (colors, layout resource ids, sizes, header flags and the
 * right-side title text), with defaults read from app resources when the object is created. A
 * config comes from three paths: the no-arg constructor keeps the plain defaults, the type
 * constructor hands the object to CardCustomHelper and then applies per-type accent colors, and
 * the nested Builder collects values and copies them into a new config in build(). Every field
 * initializer that reads a color or dimension goes through
 * QuickCardManager.getInstance().getContext(), so that manager must already hold a context before
 * a CardConfig or Builder is created.
 */
package com.meizu.flyme.quickcardsdk.config;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CardConfig {
    // Values meant for card_container_shape; the default is SHAPE_ROUND_RECTANGLE (1). Neither
    // setter nor builder checks that a stored shape is one of these two.
    public static final int SHAPE_ROUND_RECTANGLE = 1;
    public static final int SHAPE_RECTANGLE = 2;
    //基础配置
    private CardCustomType cardCustomType;
    // Initializers like this one run on every construction, including the one inside
    // Builder.build(), so each new config reads these colors and sizes from resources again before
    // any override.
    private int accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);//强调色
    private int titleIconRes = R.drawable.bg_blue_corner;
    // Null until setTitleIconColor or setTitleIcon assigns it; the FLYME_GAMECENTER and
    // FLYME_APPCENTER paths in the type constructor fill it through setTitleIconColor.
    private Drawable titleIcon;
    private int titleIconColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
    // Null by default; only the two accent types in setAccentColor(CardCustomType) give it a size,
    // so readers must handle null for other types and for the no-arg constructor.
    private Point btnSize;
    // No default is set anywhere in this class, so it stays null unless a caller sets it.
    private String btnActionName;
    // Layout resource ids rather than inflated views; each setter below swaps in another layout
    // id, and callers get back only the id.
    private int header_view = R.layout.header_view;
    private int normal_header_view = R.layout.header_meizu_normal_view;
    private int entity_row_item_image_left_view = R.layout.entity_row_item_image_left_view;//图文左
    private int entity_row_item_image_right_view = R.layout.entity_row_item_image_right_view;//图文右
    private int entity_column_square_item_view = R.layout.entity_column_square_item_view;//图文上下方图
    private int entity_column_rectangle_item_view = R.layout.entity_column_rectangle_item_view;//图文上下长图
    private int entity_image_item_view = R.layout.entity_image_item_view;//纯图
    private int footer_item_view = R.layout.footer_item_view;
    //布局自定义
    private int card_container_bg = R.drawable.template_container_bg;
    //是否显示头部
    private boolean show_game_card_header = true;
    private boolean show_normal_card_header = false;
    private int card_container_shape = SHAPE_ROUND_RECTANGLE;
    // Width is an int pixel size from getDimensionPixelSize, while the height keeps the
    // LayoutParams constant -2, so these fields can hold either real pixels or a negative
    // LayoutParams constant.
    private int card_container_width = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.template_container_width);
    private int card_container_height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int card_container_padding = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_container_padding);
    //-1:match_parent -2:wrap_content
    private int card_entity_width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int card_entity_height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int card_footer_width = ViewGroup.LayoutParams.MATCH_PARENT;
    // Footer width stays MATCH_PARENT, but its height is a fixed pixel size read from
    // footer_container_height.
    private int card_footer_height = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.footer_container_height);
    private int entity_footer_split_line = R.layout.divide_row_line;
    // No placeholder drawable by default; a null here is a normal value.
    private Drawable card_image_placeholder_bg = null;
    // Default button background, replaced by the type accent for FLYME_GAMECENTER and by
    // blue_light_color for FLYME_APPCENTER in setAccentColor(CardCustomType).
    private int bg_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.firebrick_color);
    private int txt_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.white);
    private int slide_slip_gradient_bg = R.drawable.bg_gray_gradient;

    private int titleRightColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);//标题右侧字颜色
    private boolean showTitleRight = false;//是否展示标题右侧
    // Only CardConfig starts with this text; the Builder field starts null, and build() copies
    // that null over this default.
    private String titleRightTxt = "换一换";//标题右侧字（布尔值为真时展示）
    private int titleRightType = 0;//标题右侧类型(0-换一换)

    // Leaves cardCustomType null and runs neither the helper nor the accent step, so only field
    // initializers apply; Builder.build() relies on this to get a blank object it then overwrites.
    public CardConfig() {
    }

    // The helper runs before setAccentColor, so for the two accent types the accent, button
    // background, title icon and btnSize set here win over whatever the helper writes to those
    // fields. Builder runs the same two steps in the opposite order.
    public CardConfig(CardCustomType cardCustomType) {
        this.cardCustomType = cardCustomType;
        CardCustomHelper.getInstance().setCardCustom(this, cardCustomType);
        setAccentColor(cardCustomType);
    }

    public CardCustomType getCardCustomType() {
        return cardCustomType;
    }

    // Only the helper is re-run here, not setAccentColor. The helper resets the button colors;
    // accent, title icon and btnSize from the previous type stay as they were.
    public void setCardCustomType(CardCustomType cardCustomType) {
        this.cardCustomType = cardCustomType;
        CardCustomHelper.getInstance().setCardCustom(this, cardCustomType);
    }

    // Example for FLYME_GAMECENTER: accentColor becomes tomato_color, bg_btn_color takes that same
    // value, the title icon is rebuilt as a tomato rounded shape, txt_btn_color keeps its white
    // default and btnSize becomes 56 by 26.
    private void setAccentColor(CardCustomType customType) {
        if (customType == CardCustomType.FLYME_GAMECENTER) {
            accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.tomato_color);
            // The assignment expression first stores the accent into bg_btn_color and then passes
            // that same value on, so button background and title icon end up the same color.
            setTitleIconColor(bg_btn_color = accentColor);
            btnSize = new Point(56, 26);//默认宽高56,26
        } else if (customType == CardCustomType.FLYME_APPCENTER) {
            accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
            bg_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_light_color);
            txt_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
            setTitleIconColor(accentColor);
            btnSize = new Point(56, 26);
        }
    }

    public int getCard_container_width() {
        return card_container_width;
    }

    // Accepts a pixel size or a negative ViewGroup.LayoutParams constant such as WRAP_CONTENT; no
    // range check is made.
    public void setCard_container_width(int card_container_width) {
        this.card_container_width = card_container_width;
    }

    public int getCard_container_height() {
        return card_container_height;
    }

    // Starts as WRAP_CONTENT (-2); a positive value would be a fixed pixel height.
    public void setCard_container_height(int card_container_height) {
        this.card_container_height = card_container_height;
    }


    public String getBtnActionName() {
        return btnActionName;
    }

    public void setBtnActionName(String btnActionName) {
        this.btnActionName = btnActionName;
    }

    public int getHeader_view() {
        return header_view;
    }

    public void setHeader_view(int header_view) {
        this.header_view = header_view;
    }

    public int getNormal_header_view() {
        return normal_header_view;
    }

    public void setNormal_header_view(int normal_header_view) {
        this.normal_header_view = normal_header_view;
    }

    public int getFooter_item_view() {
        return footer_item_view;
    }

    public void setFooter_item_view(int footer_item_view) {
        this.footer_item_view = footer_item_view;
    }

    public int getEntity_image_item_view() {
        return entity_image_item_view;
    }

    public void setEntity_image_item_view(int entity_image_item_view) {
        this.entity_image_item_view = entity_image_item_view;
    }

    public int getEntity_column_square_item_view() {
        return entity_column_square_item_view;
    }

    public void setEntity_column_square_item_view(int entity_column_square_item_view) {
        this.entity_column_square_item_view = entity_column_square_item_view;
    }

    public int getEntity_column_rectangle_item_view() {
        return entity_column_rectangle_item_view;
    }

    public void setEntity_column_rectangle_item_view(int entity_column_rectangle_item_view) {
        this.entity_column_rectangle_item_view = entity_column_rectangle_item_view;
    }

    public int getEntity_row_item_image_right_view() {
        return entity_row_item_image_right_view;
    }

    public void setEntity_row_item_image_right_view(int entity_row_item_image_right_view) {
        this.entity_row_item_image_right_view = entity_row_item_image_right_view;
    }

    public int getEntity_row_item_image_left_view() {
        return entity_row_item_image_left_view;
    }

    public void setEntity_row_item_image_left_view(int entity_row_item_image_left_view) {
        this.entity_row_item_image_left_view = entity_row_item_image_left_view;
    }

    public int getCard_container_bg() {
        return card_container_bg;
    }

    public void setCard_container_bg(int card_container_bg) {
        this.card_container_bg = card_container_bg;
    }

    public int getCard_container_shape() {
        return card_container_shape;
    }

    // Expects SHAPE_ROUND_RECTANGLE or SHAPE_RECTANGLE; other ints are stored unchanged.
    public void setCard_container_shape(int card_container_shape) {
        this.card_container_shape = card_container_shape;
    }

    public int getCard_container_padding() {
        return card_container_padding;
    }

    // Default comes from card_container_padding as a pixel size; the value is stored unchanged.
    public void setCard_container_padding(int card_container_padding) {
        this.card_container_padding = card_container_padding;
    }

    public int getCard_entity_width() {
        return card_entity_width;
    }

    public void setCard_entity_width(int card_entity_width) {
        // Starts as MATCH_PARENT (-1), unlike the container width, which starts as a pixel size.
        this.card_entity_width = card_entity_width;
    }


    public int getCard_footer_width() {
        return card_footer_width;
    }

    public void setCard_footer_width(int card_footer_width) {
        this.card_footer_width = card_footer_width;
    }

    public int getCard_entity_height() {
        return card_entity_height;
    }

    public void setCard_entity_height(int card_entity_height) {
        this.card_entity_height = card_entity_height;
    }

    public int getCard_footer_height() {
        return card_footer_height;
    }

    public void setCard_footer_height(int card_footer_height) {
        this.card_footer_height = card_footer_height;
    }

    public int getEntity_footer_split_line() {
        return entity_footer_split_line;
    }

    public void setEntity_footer_split_line(int entity_footer_split_line) {
        this.entity_footer_split_line = entity_footer_split_line;
    }

    public Drawable getCard_image_placeholder_bg() {
        return card_image_placeholder_bg;
    }

    // Null is accepted and is also the default.
    public void setCard_image_placeholder_bg(Drawable card_image_placeholder_bg) {
        this.card_image_placeholder_bg = card_image_placeholder_bg;
    }

    public int getBg_btn_color() {
        return bg_btn_color;
    }

    public void setBg_btn_color(int bg_btn_color) {
        this.bg_btn_color = bg_btn_color;
    }

    public boolean isShow_game_card_header() {
        return show_game_card_header;
    }

    public void setShow_game_card_header(boolean show_game_card_header) {
        this.show_game_card_header = show_game_card_header;
    }

    public boolean isShow_normal_card_header() {
        return show_normal_card_header;
    }

    public void setShow_normal_card_header(boolean show_normal_card_header) {
        this.show_normal_card_header = show_normal_card_header;
    }

    public int getAccentColor() {
        return accentColor;
    }

    // Public overload that only stores the accent; unlike the private type-based overload, it
    // leaves the title icon, button colors and btnSize unchanged.
    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public int getTitleIconRes() {
        return titleIconRes;
    }

    // Stored apart from titleIcon; changing this id neither clears nor rebuilds the titleIcon
    // drawable.
    public void setTitleIconRes(int titleIconRes) {
        this.titleIconRes = titleIconRes;
    }

    public int getTitleIconColor() {
        return titleIconColor;
    }

    // Always replaces titleIcon with a new GradientDrawable in this color. A drawable passed
    // earlier to setTitleIcon is lost, so call setTitleIcon after this to keep a custom one. The
    // corner radius comes from title_icon_corner_dimen, read in pixels through getDimension.
    public void setTitleIconColor(int titleIconColor) {
        this.titleIconColor = titleIconColor;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(QuickCardManager.getInstance().getContext().getResources().getDimension(R.dimen.title_icon_corner_dimen));
        gradientDrawable.setColor(titleIconColor);
        titleIcon = gradientDrawable;
    }

    public Drawable getTitleIcon() {
        return titleIcon;
    }

    // Overrides the shape built by setTitleIconColor; passing null leaves no title icon drawable.
    public void setTitleIcon(Drawable titleIcon) {
        this.titleIcon = titleIcon;
    }

    public Point getBtnSize() {
        return btnSize;
    }

    // Keeps the caller's Point itself, so later changes to that Point show through this config.
    public void setBtnSize(Point btnSize) {
        this.btnSize = btnSize;
    }

    public int getSlide_slip_gradient_bg() {
        return slide_slip_gradient_bg;
    }

    public void setSlide_slip_gradient_bg(int slide_slip_gradient_bg) {
        this.slide_slip_gradient_bg = slide_slip_gradient_bg;
    }

    public int getTxt_btn_color() {
        return txt_btn_color;
    }

    public void setTxt_btn_color(int txt_btn_color) {
        this.txt_btn_color = txt_btn_color;
    }

    public int getTitleRightColor() {
        return titleRightColor;
    }

    public void setTitleRightColor(int titleRightColor) {
        this.titleRightColor = titleRightColor;
    }

    public boolean isShowTitleRight() {
        return showTitleRight;
    }

    // Only toggles the right-side title; its text, color and type are set separately.
    public void setShowTitleRight(boolean showTitleRight) {
        this.showTitleRight = showTitleRight;
    }

    public String getTitleRightTxt() {
        return titleRightTxt;
    }

    public void setTitleRightTxt(String titleRightTxt) {
        this.titleRightTxt = titleRightTxt;
    }

    public int getTitleRightType() {
        return titleRightType;
    }

    // Stored as given; the field comment lists 0 as its only documented value.
    public void setTitleRightType(int titleRightType) {
        this.titleRightType = titleRightType;
    }

    // Collects the same fields as CardConfig and copies them into a new object in build(); it does
    // not call the CardConfig type constructor.
    public static class Builder {

        /**
         * Same values as the outer constants, so either pair can be stored in
         * card_container_shape.
         */
        public static final int SHAPE_ROUND_RECTANGLE = 1;
        public static final int SHAPE_RECTANGLE = 2;
        //基础配置
        private CardCustomType cardCustomType = CardCustomHelper.getInstance().getDefaultCardCustom();
        private int accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
        private int titleIconRes = R.drawable.bg_blue_corner;
        private Drawable titleIcon;
        private int titleIconColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
        private Point btnSize;
        private String btnActionName;
        private int header_view = R.layout.header_view;
        private int normal_header_view = R.layout.header_meizu_normal_view;
        private int entity_row_item_image_left_view = R.layout.entity_row_item_image_left_view;//图文左
        private int entity_row_item_image_right_view = R.layout.entity_row_item_image_right_view;//图文右
        private int entity_column_square_item_view = R.layout.entity_column_square_item_view;//图文上下方图
        private int entity_column_rectangle_item_view = R.layout.entity_column_rectangle_item_view;//图文上下长图
        private int entity_image_item_view = R.layout.entity_image_item_view;//纯图
        private int footer_item_view = R.layout.footer_item_view;
        //布局自定义
        private int card_container_bg = R.drawable.template_container_bg;
        //是否显示头部
        private boolean show_game_card_header = true;
        private boolean show_normal_card_header = false;
        private int card_container_shape = SHAPE_ROUND_RECTANGLE;
        private int card_container_width = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.template_container_width);
        private int card_container_height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int card_container_padding = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_container_padding);
        //-1:match_parent -2:wrap_content
        private int card_entity_width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int card_entity_height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int card_footer_width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int card_footer_height = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.footer_container_height);
        private int entity_footer_split_line = R.layout.divide_row_line;
        private Drawable card_image_placeholder_bg = null;
        private int bg_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.firebrick_color);
        private int txt_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.white);
        private int slide_slip_gradient_bg = R.drawable.bg_gray_gradient;

        private int titleRightColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);//标题右侧字颜色
        private boolean showTitleRight = false;//是否展示标题右侧
        /**
         * Starts null here, while a CardConfig made directly starts with its own text; build()
         * carries the null across unless titleRightTxt is called.
         */
        private String titleRightTxt;//标题右侧字（布尔值为真时展示）
        private int titleRightType = 0;//标题右侧类型(0-换一换)

        /**
         * The accent step runs before the helper, the reverse of the CardConfig type constructor,
         * so anything the helper writes to accent, button or title icon fields here overrides the
         * type accents.
         */
        public Builder(CardCustomType cardCustomType) {
            this.cardCustomType = cardCustomType;
            setAccentColor(this, cardCustomType);
            CardCustomHelper.getInstance().setCardCustomBuilder(this, cardCustomType);
        }

        public Builder accentColor(int val) {
            accentColor = val;
            return this;
        }

        public Builder titleIcon(Drawable val) {
            titleIcon = val;
            return this;
        }

        public Builder titleIconRes(int val) {
            titleIconRes = val;
            return this;
        }

        /**
         * Each call swaps titleIcon for a new rounded shape in this color, so in a chain
         * titleIcon(d) followed by titleIconColor(c) drops d; call titleIcon last to keep a custom
         * drawable.
         */
        public Builder titleIconColor(int val) {
            titleIconColor = val;
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Corner radius is read in pixels through getDimension, the same source
            // CardConfig.setTitleIconColor uses.
            gradientDrawable.setCornerRadius(QuickCardManager.getInstance().getContext().getResources().getDimension(R.dimen.title_icon_corner_dimen));
            gradientDrawable.setColor(val);
            titleIcon = gradientDrawable;
            return this;
        }

        public Builder slide_slip_gradient_bg(int val) {
            slide_slip_gradient_bg = val;
            return this;
        }

        public Builder btnSize(Point val) {
            // The Point is kept by reference and later handed to each built config as the same
            // object.
            btnSize = val;
            return this;
        }

        public Builder btnActionName(String val) {
            btnActionName = val;
            return this;
        }

        public Builder header_view(int val) {
            header_view = val;
            return this;
        }

        public Builder normal_header_view(int val) {
            normal_header_view = val;
            return this;
        }

        public Builder entity_row_item_image_left_view(int val) {
            entity_row_item_image_left_view = val;
            return this;
        }

        public Builder entity_row_item_image_right_view(int val) {
            entity_row_item_image_right_view = val;
            return this;
        }

        public Builder entity_column_square_item_view(int val) {
            entity_column_square_item_view = val;
            return this;
        }

        public Builder entity_column_rectangle_item_view(int val) {
            entity_column_rectangle_item_view = val;
            return this;
        }

        public Builder entity_image_item_view(int val) {
            entity_image_item_view = val;
            return this;
        }

        public Builder footer_item_view(int val) {
            footer_item_view = val;
            return this;
        }

        public Builder card_container_bg(int val) {
            card_container_bg = val;
            return this;
        }

        public Builder show_game_card_header(boolean val) {
            show_game_card_header = val;
            return this;
        }

        public Builder show_normal_card_header(boolean val) {
            show_normal_card_header = val;
            return this;
        }

        public Builder card_container_shape(int val) {
            card_container_shape = val;
            return this;
        }

        public Builder card_container_width(int val) {
            card_container_width = val;
            return this;
        }

        public Builder card_container_height(int val) {
            card_container_height = val;
            return this;
        }

        public Builder card_container_padding(int val) {
            card_container_padding = val;
            return this;
        }

        public Builder card_entity_width(int val) {
            card_entity_width = val;
            return this;
        }

        public Builder card_entity_height(int val) {
            card_entity_height = val;
            return this;
        }

        public Builder card_footer_width(int val) {
            card_footer_width = val;
            return this;
        }

        public Builder card_footer_height(int val) {
            card_footer_height = val;
            return this;
        }

        public Builder entity_footer_split_line(int val) {
            entity_footer_split_line = val;
            return this;
        }

        public Builder card_image_placeholder_bg(Drawable val) {
            card_image_placeholder_bg = val;
            return this;
        }

        /**
         * Overrides the button color chosen by the type accent, since chained calls run after the
         * constructor.
         */
        public Builder bg_btn_color(int val) {
            bg_btn_color = val;
            return this;
        }

        public Builder txt_btn_color(int val) {
            txt_btn_color = val;
            return this;
        }

        public Builder titleRightColor(int titleRightColor) {
            this.titleRightColor = titleRightColor;
            return this;
        }

        public Builder showTitleRight(boolean showTitleRight) {
            this.showTitleRight = showTitleRight;
            return this;
        }

        public Builder titleRightTxt(String titleRightTxt) {
            this.titleRightTxt = titleRightTxt;
            return this;
        }

        public Builder titleRightType(int titleRightType) {
            this.titleRightType = titleRightType;
            return this;
        }

        /**
         * Copies builder fields one by one into a blank config; it does not rerun the helper or
         * the accent step. The builder stays usable, so repeated calls give separate configs that
         * share its Drawable and Point objects.
         */
        public CardConfig build() {
            // Creating the blank config runs all CardConfig field initializers, reading resources
            // again, before each value is overwritten below.
            CardConfig resultBean = new CardConfig();
            resultBean.cardCustomType = cardCustomType;
            resultBean.accentColor = accentColor;
            resultBean.titleIconRes = titleIconRes;
            // The same Drawable instance is shared by the builder and every config it builds.
            resultBean.titleIcon = titleIcon;
            resultBean.titleIconColor = titleIconColor;
            resultBean.slide_slip_gradient_bg = slide_slip_gradient_bg;
            // Shared Point instance; null when the type set no size and btnSize was never called.
            resultBean.btnSize = btnSize;
            resultBean.btnActionName = btnActionName;
            resultBean.header_view = header_view;
            resultBean.normal_header_view = normal_header_view;
            resultBean.entity_row_item_image_left_view = entity_row_item_image_left_view;
            resultBean.entity_row_item_image_right_view = entity_row_item_image_right_view;
            resultBean.entity_column_square_item_view = entity_column_square_item_view;
            resultBean.entity_column_rectangle_item_view = entity_column_rectangle_item_view;
            resultBean.entity_image_item_view = entity_image_item_view;
            resultBean.footer_item_view = footer_item_view;
            resultBean.card_container_bg = card_container_bg;
            resultBean.show_game_card_header = show_game_card_header;
            resultBean.show_normal_card_header = show_normal_card_header;
            resultBean.card_container_shape = card_container_shape;
            resultBean.card_container_width = card_container_width;
            resultBean.card_container_height = card_container_height;
            resultBean.card_container_padding = card_container_padding;
            resultBean.card_entity_width = card_entity_width;
            resultBean.card_entity_height = card_entity_height;
            resultBean.card_footer_width = card_footer_width;
            resultBean.card_footer_height = card_footer_height;
            resultBean.entity_footer_split_line = entity_footer_split_line;
            resultBean.card_image_placeholder_bg = card_image_placeholder_bg;
            resultBean.bg_btn_color = bg_btn_color;
            resultBean.txt_btn_color = txt_btn_color;

            // The four right-title fields are copied as well, so a null titleRightTxt from the
            // builder replaces the CardConfig default text.
            resultBean.showTitleRight = showTitleRight;
            resultBean.titleRightColor = titleRightColor;
            resultBean.titleRightTxt = titleRightTxt;
            resultBean.titleRightType = titleRightType;

            return resultBean;
        }

        /**
         * Called only from the Builder constructor with this, so builder.x and the plain field
         * names refer to the same builder fields. The values match the CardConfig overload: tomato
         * accent and button for FLYME_GAMECENTER, blue accent and text on a lighter blue button
         * for FLYME_APPCENTER.
         */
        private void setAccentColor(Builder builder, CardCustomType cardCustomType) {
            if (cardCustomType == CardCustomType.FLYME_GAMECENTER) {
                builder.accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.tomato_color);
                // Stores the accent into bg_btn_color and then builds the title icon in that color
                // through titleIconColor.
                builder.titleIconColor(builder.bg_btn_color = builder.accentColor);
                // Same 56 by 26 size as the CardConfig path; other types leave btnSize null.
                btnSize = new Point(56, 26); //默认宽高56,26
            } else if (cardCustomType == CardCustomType.FLYME_APPCENTER) {
                // Other types match neither branch and keep the builder defaults unchanged.
                builder.accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
                builder.bg_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_light_color);
                builder.txt_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
                builder.titleIconColor(builder.accentColor);
                btnSize = new Point(56, 26);
            }
        }
    }


}
