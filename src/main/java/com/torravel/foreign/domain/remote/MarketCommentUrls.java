/*
 * Full URL for listing market comments, appended to the AppConfig version-3 API base.
 */
package com.torravel.foreign.domain.remote;

import com.torravel.foreign.domain.network.AppConfig;

public interface MarketCommentUrls {
    static final String marketCommentsListUrl = AppConfig.apiV3Base + "market_comments/list_market_comment";
}
