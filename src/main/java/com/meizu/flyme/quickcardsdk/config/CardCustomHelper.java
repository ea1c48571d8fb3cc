/*
 * Applies a named style preset to card settings, either on a finished CardConfig or on a
 * CardConfig.Builder. Both entry points follow the same two steps: a private reset writes a shared
 * baseline, then a switch on the type overwrites some of the fields. Any field a case leaves alone
 * keeps its baseline value. Every dimension, colour and drawable is resolved through
 * QuickCardManager's context at call time. The one shared instance also stores a default preset
 * type, which the styling methods here do not read.
 */
package com.meizu.flyme.quickcardsdk.config;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;

public class CardCustomHelper {
    /**
     * Volatile so that a thread reading a non-null value also sees a fully built instance, which
     * the unlocked first check in getInstance depends on.
     */
    private static volatile CardCustomHelper sInstance = null;
    /**
     * Starts as FLYME_DEFAULT and changes only through setDefaultCardCustom.
     */
    private CardCustomType mType = CardCustomType.FLYME_DEFAULT;

    /**
     * Creates the single instance lazily with double-checked locking; once it exists, calls return
     * it without taking the lock.
     */
    public static CardCustomHelper getInstance() {
        if (sInstance == null) {
            synchronized (CardCustomHelper.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited; without this check two instances could be made.
                if (sInstance == null) {
                    sInstance = new CardCustomHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * The config is reset before the switch, so a type does not inherit what an earlier type set.
     * A null type throws NullPointerException at the switch, after the reset has already run.
     * Every resource comes through QuickCardManager's context, so that context must be available
     * when this is called.
     */
    public void setCardCustom(CardConfig config, CardCustomType type) {
        resetDefault(config);
        // Types with no case here, FLYME_DEFAULT among them, reach default and keep the baseline
        // from resetDefault unchanged.
        switch (type) {
            case FLYME_CALENDAR:
                config.setHeader_view(R.layout.header_calendar_view);
                config.setCard_container_bg(R.drawable.container_white_no_radius_bg);
                config.setCard_container_shape(2);
                config.setFooter_item_view(R.layout.footer_calendar_item_view);
                // The five calendar sizes are read up front, and each one is applied only if it is
                // positive.
                int calendarContainerPadding = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_container_padding);
                int calendarEntityWidth = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_entity_width);
                int calendarEntityHeight = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_entity_height);
                int calendarFooterWidth = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_footer_width);
                int calendarFooterHeight = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_footer_height);
                // A size that resolves to zero or less is skipped, so the field keeps its
                // baseline; for example, a zero calendar padding leaves the card_container_padding
                // value in place.
                if (calendarContainerPadding > 0) {
                    config.setCard_container_padding(calendarContainerPadding);
                }
                if (calendarEntityWidth > 0) {
                    config.setCard_entity_width(calendarEntityWidth);
                }
                if (calendarEntityHeight > 0) {
                    config.setCard_entity_height(calendarEntityHeight);
                }
                if (calendarFooterWidth > 0) {
                    config.setCard_footer_width(calendarFooterWidth);
                }
                if (calendarFooterHeight > 0) {
                    config.setCard_footer_height(calendarFooterHeight);
                }
                // The literal -1 replaces the baseline container width taken from
                // template_container_width; -2 is the same height the baseline sets.
                config.setCard_container_width(-1);
                config.setCard_container_height(-2);
                // The split line becomes -1 instead of the divide_row_line layout id that the
                // baseline sets.
                config.setEntity_footer_split_line(-1);
                // On this path calendar is the only case that sets a placeholder, which the
                // baseline clears to null, and the only one that sets the button text colour.
                config.setCard_image_placeholder_bg(QuickCardManager.getInstance().getContext().getResources().getDrawable(R.drawable.loading_pic_bg));
                config.setBg_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.red_light));
                config.setTxt_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.red_heavy));
                break;
            // Game changes only the container background and width; headers, padding, sizes and
            // button colours all stay at the baseline.
            case FLYME_GAME:
                config.setCard_container_bg(R.drawable.container_white_no_radius_bg);
                config.setCard_container_width(-1);
                config.setCard_container_height(-2);
                break;
            // News hides the game header and sets a blue button background; every other field
            // keeps the baseline.
            case FLYME_NEWS:
                config.setCard_container_bg(R.drawable.container_white_no_radius_bg);
                config.setCard_container_width(-1);
                config.setCard_container_height(-2);
                config.setBg_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color));
                config.setShow_game_card_header(false);
                break;
            // Sets the normal header to the same layout the baseline already uses, then turns the
            // game header off and the normal header on.
            case FLYME_GAMECENTER:
                config.setNormal_header_view(R.layout.header_meizu_normal_view);
                config.setCard_container_bg(R.drawable.container_white_no_radius_bg);
                config.setCard_container_width(-1);
                config.setCard_container_height(-2);
                config.setShow_game_card_header(false);
                config.setShow_normal_card_header(true);
                break;
            case FLYME_APPCENTER:
                config.setNormal_header_view(R.layout.header_meizu_normal_view);
                config.setCard_container_bg(R.drawable.container_white_no_radius_bg);
                config.setCard_container_width(-1);
                config.setCard_container_height(-2);
                // The gradient is the same as the baseline value, so on this path App Center ends
                // up styled like Game Center.
                config.setSlide_slip_gradient_bg(R.drawable.bg_gray_gradient);
                config.setShow_game_card_header(false);
                config.setShow_normal_card_header(true);
                break;
            default:
                break;
        }
    }

    /**
     * Baseline shared by every type, and each case in setCardCustom builds on top of it. Keep
     * these values matching resetDefaultBuilder so that both paths start from the same style; the
     * last four fields, which only a restyled config can hold from an earlier type, get their
     * field defaults here alone.
     */
    private void resetDefault(CardConfig config) {
        config.setHeader_view(R.layout.header_view);
        config.setCard_container_bg(R.drawable.template_container_bg);
        config.setCard_container_shape(1);
        config.setFooter_item_view(R.layout.footer_item_view);
        config.setCard_container_padding(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_container_padding));
        config.setCard_entity_width(-1);
        config.setCard_entity_height(-2);
        config.setCard_footer_width(-1);
        config.setCard_footer_height(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.footer_container_height));
        config.setCard_container_width(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.template_container_width));
        config.setCard_container_height(-2);
        config.setEntity_footer_split_line(R.layout.divide_row_line);
        config.setCard_image_placeholder_bg(null);
        config.setBg_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.firebrick_color));
        config.setShow_game_card_header(true);
        config.setTxt_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.white));
        config.setNormal_header_view(R.layout.header_meizu_normal_view);
        config.setShow_normal_card_header(false);
        config.setSlide_slip_gradient_bg(R.drawable.bg_gray_gradient);
    }

    /**
     * Builder version of setCardCustom with the same reset-then-overlay flow, but its results
     * differ: calendar sizes go in without a positive check, button backgrounds differ per type,
     * and no text colour is set. resetDefaultBuilder leaves the normal header, its flag, the
     * gradient and the text colour alone, so types that do not set them keep whatever the builder
     * already held. A null builder throws on the first call inside the reset.
     */
    public void setCardCustomBuilder(CardConfig.Builder builder, CardCustomType type) {
        resetDefaultBuilder(builder);
        switch (type) {
            case FLYME_CALENDAR:
                builder.header_view(R.layout.header_calendar_view);
                builder.card_container_bg(R.drawable.container_white_no_radius_bg);
                builder.card_container_shape(2);
                builder.footer_item_view(R.layout.footer_calendar_item_view);
                // Each calendar size goes in as resolved, so a zero value overwrites the baseline
                // instead of being skipped.
                builder.card_container_padding(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_container_padding));
                builder.card_entity_width(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_entity_width));
                builder.card_entity_height(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_entity_height));
                builder.card_footer_width(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_footer_width));
                builder.card_footer_height(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_calendar_footer_height));
                builder.card_container_width(-1);
                builder.card_container_height(-2);
                builder.entity_footer_split_line(-1);
                // Loads the placeholder through Context.getDrawable, where setCardCustom uses
                // Resources.getDrawable; both load the same resource.
                builder.card_image_placeholder_bg(QuickCardManager.getInstance().getContext().getDrawable(R.drawable.loading_pic_bg));
                // On this path calendar buttons keep the baseline firebrick background instead of
                // red_light.
                builder.bg_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.firebrick_color));
                break;
            case FLYME_GAME:
                builder.card_container_bg(R.drawable.container_white_no_radius_bg);
                builder.card_container_width(-1);
                builder.card_container_height(-2);
                break;
            case FLYME_NEWS:
                builder.card_container_bg(R.drawable.container_white_no_radius_bg);
                builder.card_container_width(-1);
                builder.card_container_height(-2);
                builder.bg_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color));
                builder.show_game_card_header(false);
                break;
            case FLYME_GAMECENTER:
                builder.normal_header_view(R.layout.header_meizu_normal_view);
                builder.card_container_bg(R.drawable.container_white_no_radius_bg);
                builder.card_container_width(-1);
                builder.card_container_height(-2);
                // Game Center gets a tomato button background only on the builder path.
                builder.bg_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.tomato_color));
                builder.show_game_card_header(false);
                builder.show_normal_card_header(true);
                break;
            case FLYME_APPCENTER:
                builder.normal_header_view(R.layout.header_meizu_normal_view);
                builder.card_container_bg(R.drawable.container_white_no_radius_bg);
                builder.card_container_width(-1);
                builder.card_container_height(-2);
                // App Center gets a light blue button background, also only on the builder path.
                builder.bg_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_light_color));
                builder.slide_slip_gradient_bg(R.drawable.bg_gray_gradient);
                builder.show_game_card_header(false);
                builder.show_normal_card_header(true);
                break;
            default:
                break;
        }
    }

    /**
     * Builder counterpart of resetDefault. It sets the same fields to the same values, but for the
     * four that a Builder, styled once when it is made, still holds at their field defaults (or, for
     * txt_btn_color, as setAccentColor just set it).
     */
    private void resetDefaultBuilder(CardConfig.Builder builder) {
        builder.header_view(R.layout.header_view);
        builder.card_container_bg(R.drawable.template_container_bg);
        builder.card_container_shape(1);
        builder.footer_item_view(R.layout.footer_item_view);
        builder.card_container_padding(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_container_padding));
        builder.card_entity_width(-1);
        builder.card_entity_height(-2);
        builder.card_footer_width(-1);
        builder.card_footer_height(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.footer_container_height));
        builder.card_container_width(QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.template_container_width));
        builder.card_container_height(-2);
        builder.entity_footer_split_line(R.layout.divide_row_line);
        builder.card_image_placeholder_bg(null);
        builder.bg_btn_color(QuickCardManager.getInstance().getContext().getResources().getColor(R.color.firebrick_color));
        builder.show_game_card_header(true);
    }

    /**
     * Only stores the type for getDefaultCardCustom; neither styling method in this class consults
     * it.
     */
    public void setDefaultCardCustom(CardCustomType mType) {
        this.mType = mType;
    }

    public CardCustomType getDefaultCardCustom() {
        return mType;
    }
}
