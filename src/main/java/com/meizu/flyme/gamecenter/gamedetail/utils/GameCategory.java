/*
 * Lists four game kinds as bare constants with no data or behavior.
 */
package com.meizu.flyme.gamecenter.gamedetail.utils;

/**
 * 游戏类型
 */
public enum GameCategory {
    NORAMAL,

    KEYPONIT,

    SUBSCRIBE,

    CLOSEBETA;

}
