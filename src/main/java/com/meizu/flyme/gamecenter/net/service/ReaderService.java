/*
 * Forwards image-list requests to ReaderServiceDelegate unchanged. One call fetches a channel list
 * by type, position, nt and operator. The other fetches a label's list one page at a time.
 */
package com.meizu.flyme.gamecenter.net.service;

import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.Observable;

import java.util.List;

public class ReaderService {

    private ReaderServiceDelegate delegate;

    public ReaderService(ReaderServiceDelegate delegate) {
        this.delegate = delegate;
    }

    public Observable<Wrapper<List<GirlsTabImagesStructItem>>> request2GirlList(String type,
                                                                                String position,
                                                                                String nt,
                                                                                String operator){
        return delegate.request2GirlList(type, position, nt, operator);
    }

    /**
     * labelId and page are passed through as strings, with no validation or paging logic here.
     */
    public Observable<Wrapper<List<GirlsTabImagesStructItem>>> request2GirlDetails(String labelId,
                                                                                   String page){
        return delegate.request2GirlDetails(labelId, page);
    }
}
