/*
 * Exposes the product fetches with SchedulingBase.applySchedulers wrapped around the cold
 * Observables from RemoteProductApi, returned as raw Observable types.
 */
package com.torravel.foreign.product.service;

import com.torravel.foreign.domain.base.SchedulingBase;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.product.api.remote.RemoteProductApi;

import rx.Observable;

/**
 * 产品service
 */
public class ProductService extends SchedulingBase {
    /**
     * Built once per service instance from ApiClient.getInstance().
     */
    RemoteProductApi api = new RemoteProductApi(ApiClient.getInstance());

    public Observable getProduct(String productId) {
        return applySchedulers(api.fetchProduct(productId));
    }

    public Observable getProductList() {
        return applySchedulers(api.fetchProductList());
    }
}
