package com.meizu.cloud.app.utils;

import com.alibaba.fastjson.JSON;
import com.meizu.cloud.app.request.model.MsgItem;

/**
 * Reads the extended content of a message, whose form depends on the message type.
 */
public class MsgItemJsonParser {

    private static <T> T parse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static MsgItem.EvaluateExtendContent parseExtendContent(String json) {
        return parse(json, MsgItem.EvaluateExtendContent.class);
    }

    public static MsgItem.SpecialExtendContent parseSpecialExtendContent(String json) {
        return parse(json, MsgItem.SpecialExtendContent.class);
    }

    public static MsgItem.MyGiftDetailExtendContent parseMyGiftDetailExtendContent(String json) {
        return parse(json, MsgItem.MyGiftDetailExtendContent.class);
    }

    public static MsgItem.CouponExtendContent parseCouponExtendContent(String json) {
        return parse(json, MsgItem.CouponExtendContent.class);
    }

    public static MsgItem.TitleExtendContent parseTitleExtendContent(String json) {
        return parse(json, MsgItem.TitleExtendContent.class);
    }

    public static MsgItem.GameDetailExtendContent parseGameDetailExtendContent(String json) {
        return parse(json, MsgItem.GameDetailExtendContent.class);
    }
}
