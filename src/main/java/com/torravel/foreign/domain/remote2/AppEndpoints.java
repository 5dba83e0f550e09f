/*
 * Holds the revision-check URL, built from AppConfig.apiV3Base when the interface initializes.
 */
package com.torravel.foreign.domain.remote2;

import com.torravel.foreign.domain.network.AppConfig;

public interface AppEndpoints {
    String checkRevisionUrl= AppConfig.apiV3Base+"apps/check_app_revision.json";
}
