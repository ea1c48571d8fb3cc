/*
 * Receives the outcome of a beta-code request, either the result model or a failure.
 */
package com.meizu.cloud.closebeta;

import com.meizu.cloud.app.request.model.ResultModel;

public interface OnCloseBetaEventListener<T> {

    void onSuccess(ResultModel<T> codeItemResult);

    /**
     * 请求过程中发生错误
     */
    void onFailed(Throwable throwable);
}
