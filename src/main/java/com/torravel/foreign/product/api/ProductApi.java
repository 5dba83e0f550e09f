/*
 * Holds the two product endpoint URLs, each built by appending a path to an AppConfig API base
 * string.
 */
package com.torravel.foreign.product.api;

import com.torravel.foreign.domain.network.AppConfig;

public interface ProductApi {
    String PRODUCT_LIST_URL = AppConfig.apiV2Base+"products/list_product.json";
    String CLICK_PRODUCT_URL = AppConfig.apiV3Base+"products/click_product";
}
