/*
 * Carries a reply for the page, made of the request's res_sn and the value; @Keep stops code
 * shrinking from removing or renaming its members.
 */
package com.meizu.compaign.hybrid.method;

import androidx.annotation.Keep;

/**
 * H5 CallBack Object
 */

@Keep
public class ResultObject {
    private String res_sn = null;
    private Object value = null;

    public String getRes_sn() {
        return res_sn;
    }

    public void setRes_sn(String res_sn) {
        this.res_sn = res_sn;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}
