/*
 * URLs for the banner, feedback and units calls, built from the v2 and v3 bases. AppConfig.init
 * must run before this interface is first used, or the null base is joined in as the text "null".
 */
package com.torravel.foreign.domain.remote2;

import com.torravel.foreign.domain.network.AppConfig;

public interface FitbitEndpoints {
    /**
     * Fixed from AppConfig when the interface is first used.
     */
    String displayAreaUrl = AppConfig.apiV3Base + "banners/show_banner.json";
    String feedbackUrl = AppConfig.apiV2Base + "feedbacks/create_feedback.json";
    String weightLogsUrl = AppConfig.apiV2Base + "feedbacks/list_feedback.json";
    String unitsUrl = AppConfig.apiV2Base + "users/update_units.json";
}
