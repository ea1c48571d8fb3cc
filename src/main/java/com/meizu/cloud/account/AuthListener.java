package com.meizu.cloud.account;

/**
 * 监听接口，用于监听flyme验证，授权结果回调
 *
 */
public interface AuthListener {

    /**
     * 成功接口
     * @param accessToken 授权成功获得的token
     * @param isPassLogin  是否经过登录页面登录
     */
    void onSuccess(String accessToken , boolean isPassLogin);

    /**
     * 授权没有成功
     * @param errCode 错误码
     */
    void onError(int errCode);
}
