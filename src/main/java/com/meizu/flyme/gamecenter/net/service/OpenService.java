/*
 * Thin facade over OpenServiceDelegate for the information feed. Each method forwards its
 * arguments unchanged and returns the delegate's Observable. The category call takes a ready-made
 * parameter map. The two article-list calls take the same seven arguments and differ only in
 * whether the result is parsed into Information objects or left as a string.
 */
package com.meizu.flyme.gamecenter.net.service;

import com.meizu.flyme.gamecenter.net.bean.Information;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public class OpenService {

    /**
     * Set once in the constructor. A null delegate fails only when a method is called.
     */
    private OpenServiceDelegate delegate;

    public OpenService(OpenServiceDelegate delegate) {
        this.delegate = delegate;
    }

    public Observable<Wrapper<String[]>> request2GirlCategory(Map<String, String> param) {
        return delegate.request2GirlCategory(param);
    }

    public Observable<Wrapper<ArrayList<Information>>> request2Information(String service,
                                                                           String title,
                                                                           String cateId,
                                                                           String tag,
                                                                           String page,
                                                                           String count,
                                                                           boolean isVideoSupport) {
        return delegate.request2Information(service, title, cateId, tag, page, count, isVideoSupport);
    }

    /**
     * Sends the same request as request2Information, but returns the response as unparsed text.
     */
    public Observable<String> request2InformationOld(String service,
                                                     String title,
                                                     String cateId,
                                                     String tag,
                                                     String page,
                                                     String count,
                                                     boolean isVideoSupport) {
        return delegate.request2InformationOld(service, title, cateId, tag, page, count, isVideoSupport);
    }

}
