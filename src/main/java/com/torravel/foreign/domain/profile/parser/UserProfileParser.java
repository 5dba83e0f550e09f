/*
 * Builds a UserProfile from a JSON object by reading each key by hand rather than through Gson
 * reflection. Core keys such as id, account_name, the body measurements, unit codes, goal weight,
 * avatar_url and stature are read without a presence check, while optional keys are copied only
 * when present. Along the way it clamps the goal weight, converts a seconds time stamp to a Date,
 * parses date strings through DateUtils and marks the result as not pending.
 */
package com.torravel.foreign.domain.profile.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.common.parser.BaseJsonParser;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.domain.profile.UserProfile;
import com.torravel.foreign.domain.time.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UserProfileParser extends BaseJsonParser<UserProfile> {
    private Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * Throws if a required key is absent, since JsonObject.get then returns null, or if a value
     * cannot be read as the requested type.
     */
    @Override
    public UserProfile parse(JsonObject jsonObject) {

        UserProfile userProfile = new UserProfile();
        userProfile.setId(jsonObject.get("id").getAsLong());
        // Optional key: when absent, email stays null on the result.
        if (jsonObject.has("email")) {
            userProfile.setEmail(jsonObject.get("email").getAsString());
        }
        userProfile.setAccountName(jsonObject.get("account_name").getAsString());
        userProfile.setGender(jsonObject.get("gender").getAsInt());
        userProfile.setHeight(jsonObject.get("height").getAsInt());
        userProfile.setWaistline(jsonObject.get("waistline").getAsInt());
        userProfile.setHip(jsonObject.get("hip").getAsInt());
        userProfile.setPersonType(jsonObject.get("person_type").getAsInt());
        userProfile.setCategoryType(jsonObject.get("category_type").getAsInt());
        userProfile.setWeightUnit(jsonObject.get("weight_unit").getAsInt());
        userProfile.setCurrentGoalWeight(jsonObject.get("current_goal_weight").getAsFloat());
        userProfile.setWeightGoal(jsonObject.get("weight_goal").getAsFloat());
        userProfile.setWeightGoalUnit(jsonObject.get("weight_goal_unit").getAsInt());

        // cap the goal weight at 150 when weight_goal_unit is 2
        if (jsonObject.get("weight_goal").getAsFloat() > 150 && jsonObject.get("weight_goal_unit").getAsInt() == 2) {
            // Overwrites the value set just above; for example weight_goal 160 with unit 2 becomes
            // 150, 160 with unit 1 stays 160, and exactly 150 is kept.
            userProfile.setWeightGoal(150f);
        }

        userProfile.setAvatarUrl(jsonObject.get("avatar_url").getAsString());
        // weight and nick_name are optional, so their fields stay null when the keys are absent.
        if (jsonObject.has("weight")) {
            userProfile.setWeight(jsonObject.get("weight").getAsFloat());
        }
        if (jsonObject.has("nick_name")) {
            userProfile.setNickName(jsonObject.get("nick_name").getAsString());
        }
        if (jsonObject.has("birthday")) {
            userProfile.setBirthday(DateUtils.parseDate(jsonObject.get("birthday").getAsString()));
        }

        if (jsonObject.has("time_stamp")) {
            // Scales seconds to milliseconds, so 1 becomes 1000; a zero value, or an absent key,
            // leaves timeStamp null.
            long ts = jsonObject.get("time_stamp").getAsLong() * 1000;
            if (ts != 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // DateFormat.format accepts a Long as epoch milliseconds; formatting and then
                    // parsing with the same pattern yields a Date at whole-second precision.
                    userProfile.setTimeStamp(format.parse(format.format(ts)));
                } catch (ParseException e) {
                    // On a parse failure the stack trace is printed and timeStamp stays unset
                    // while parsing goes on.
                    e.printStackTrace();
                }
            }
        }
        // Requires both presence and a non-empty string before parsing, so an empty
        // weight_goal_date leaves the field null.
        if (jsonObject.has("weight_goal_date") && StringUtils.isNotEmpty(jsonObject.get("weight_goal_date").getAsString())) {
            userProfile.setWeightGoalDate(DateUtils.parseDate(jsonObject.get("weight_goal_date").getAsString()));
        }

        if (jsonObject.has("facebook_account")) {
            userProfile.setFacebookAccount(jsonObject.get("facebook_account").getAsString());
        }
        if (jsonObject.has("twitter_account")) {
            userProfile.setTwitterAccount(jsonObject.get("twitter_account").getAsString());
        }
        if (jsonObject.has("line_account")) {
            userProfile.setLineAccount(jsonObject.get("line_account").getAsString());
        }
        if (jsonObject.has("bodyfat_goal")) {
            userProfile.setBodyfatGoal(jsonObject.get("bodyfat_goal").getAsString());
        }
        // These flags and set_goal_at are primitives on the profile, so absent keys leave them at
        // 0.
        if (jsonObject.has("reach_goal_weight_flag")) {
            userProfile.setReachGoalWeightFlag(jsonObject.get("reach_goal_weight_flag").getAsInt());
        }
        if (jsonObject.has("reach_goal_bodyfat_flag")) {
            userProfile.setReachGoalBodyfatFlag(jsonObject.get("reach_goal_bodyfat_flag").getAsInt());
        }
        if (jsonObject.has("set_goal_at")) {
            userProfile.setSetGoalAt(jsonObject.get("set_goal_at").getAsLong());
        }
        if (jsonObject.has("initial_weight")) {
            userProfile.setInitialWeight(jsonObject.get("initial_weight").getAsFloat());
        }
        if (jsonObject.has("initial_bodyfat")) {
            userProfile.setInitialBodyfat(jsonObject.get("initial_bodyfat").getAsFloat());
        }
        if (jsonObject.has("sell_flag")) {
            userProfile.setSellFlag(jsonObject.get("sell_flag").getAsInt());
        }
        if (jsonObject.has("allow_notification_flag")) {
            userProfile.setAllowNotificationFlag(jsonObject.get("allow_notification_flag").getAsInt());
        }
        if (jsonObject.has("custom")) {
            userProfile.setCustom(jsonObject.get("custom").getAsString());
        }

        // Every parsed profile is marked with pending 0.
        userProfile.setPending(0);
        // Read without a has check, so a missing stature throws after all other fields were
        // filled.
        userProfile.setStature(jsonObject.get("stature").getAsFloat());

        return userProfile;
    }
}
