/*
 * Plain holder for the parameters of a coupon list request: an app id, an optional access token
 * and uid, a start value and a limit, each read and written through its own getter and setter,
 * with toString printing every field.
 */
package com.meizu.cloud.coupon.item;

import androidx.annotation.Nullable;

public class CouponRequestParam {
  private long app_id;
  @Nullable
  private String access_token;
  @Nullable
  private String uid;
  private long limit;
  private String start;

  public long getApp_id() {
    return app_id;
  }

  public String getAccess_token() {
    return access_token;
  }

  public String getUid() {
    return uid;
  }

  public String getStart() {
    return start;
  }

  public long getLimit() {
    return limit;
  }

  public void setApp_id(long appId) {
    app_id = appId;
  }

  public void setAccess_token(String access_token) {
    this.access_token = access_token;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setStart(String start) {
    this.start = start;
  }

  public void setLimit(long limit) {
    this.limit = limit;
  }

  @Override
  public String toString() {

    // Token and uid are wrapped in single quotes but start is not, so a null token prints as
    // 'null' and a null start as bare null.
    return "CouponRequestParam{" +
        "app_id=" + app_id +
        ", access_token='" + access_token + '\'' +
        ", uid='" + uid + '\'' +
        ", start=" + start +
        ", limit=" + limit +
        '}';
  }
}
