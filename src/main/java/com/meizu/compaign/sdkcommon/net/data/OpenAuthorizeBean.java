/*
 * Holds one authorization result (scope, open id, token type, expiry and access token) as a plain
 * bean kept from shrinking by @Keep. Getters and setters follow the snake_case field names as they
 * stand.
 */
package com.meizu.compaign.sdkcommon.net.data;

import androidx.annotation.Keep;

@Keep
public class OpenAuthorizeBean {

    private String scope = null;
    private String open_id = null;
    private String token_type = null;
    /**
     * A long that stays 0 until set; the class does not interpret it or compare it with the clock.
     */
    private long expired_at = 0;
    private String access_token = null;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
