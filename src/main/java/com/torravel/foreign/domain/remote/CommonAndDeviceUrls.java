/*
 * Full request URLs for revision and holiday data and the latest device model list, built on
 * AppConfig base addresses.
 */
package com.torravel.foreign.domain.remote;

import com.torravel.foreign.domain.network.AppConfig;

public interface CommonAndDeviceUrls {
    static final String revisionAndHolidayUrl = AppConfig.apiV2Base + "commons/get_revision_and_holiday.json";
    static final String deviceModelListUrl = AppConfig.apiV3Base + "devices/list_lastest_model.json";
}
