package com.meizu.cloud.app.request.model;

import com.meizu.flyme.gamecenter.net.bean.Wrapper;

/**
 * The envelope of every server answer, as the request package names it: the same as {@link Wrapper}.
 */
public class ResultModel<T> extends Wrapper<T> {
}
