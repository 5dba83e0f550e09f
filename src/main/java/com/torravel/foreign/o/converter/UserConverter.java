/*
 * Converts user data between the scale protocol, the UI model, the stored profile and the update
 * request. The two static factories build a new UserProfile from a UserModel with zero defaults
 * and pending set to 1; they differ in id source, avatar decoding and nickname. toUserModel copies
 * a stored profile back into a UserModel, filling gaps from app settings or leaving the model's
 * defaults, and toUserModels maps a list through it. toUpdateParams flattens a UserModel into
 * RequestParams for a server update.
 */
package com.torravel.foreign.o.converter;

import android.net.Uri;

import com.torravel.foreign.util.IdProvider;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.profile.UserProfile;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.measure.bean.OnScaleUserBean;
import com.torravel.foreign.user.model.UserModel;
import com.dravanex.scale.wsp.model.send.VisitUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserConverter {

    //OnScaleUserBean---->VisitUser

    public static VisitUser toVisitUser(OnScaleUserBean syncUser) {
        // Only the user index and the key, set as the consent code, are copied; every other
        // VisitUser field keeps its default.
        VisitUser visitUser = new VisitUser();

        visitUser.setUserIndex(syncUser.getIndex());
        visitUser.setConsentCode(syncUser.getKey());

        return visitUser;
    }

    //UserModel---->UserProfile
    // The guest is the device's own user (user type 0) of account type 1, the row findMainUser finds.
    public static UserProfile createDomainUser(UserModel userModel) {
        // The id comes from IdProvider's time-based generator, not from userModel.serverId.
        long id = IdProvider.INSTANCE.generateTimeBasedId();
        UserProfile user = new UserProfile();
        user.setId(id);
        user.setAvatarUrl(userModel.avatar);
        user.setGender(userModel.gender);
        user.setHeight(userModel.height);
        user.setStature(userModel.stature);
        user.setAccountName(userModel.accountName);
        user.setNickName(userModel.nickName);
        user.setBirthday(userModel.birthday);
        user.setPersonType(userModel.personType);
        // Email is blank and the body values start at zero. Pending is set to 1, which toUserModel
        // later reads back as accountType.
        user.setEmail("");
        user.setHeightUnit(0);
        user.setHip(0);
        user.setCategoryType(0);
        user.setStatus(0);
        user.setWeight(0.0f);
        user.setWeightGoal(0.0f);
        user.setCurrentGoalWeight(0f);
        user.setPending(1);

        return user;
    }

    public static UserProfile createDecodedDomainUser(UserModel userModel) {
        // Unlike createDomainUser, the id comes from getFixedId, and the avatar is URI-decoded,
        // for example "a%20b.jpg" becomes "a b.jpg". The nickname is blanked, not copied.
        long id = IdProvider.INSTANCE.getFixedId();
        UserProfile user = new UserProfile();
        user.setId(id);
        user.setAvatarUrl(Uri.decode(userModel.avatar));
        user.setGender(userModel.gender);
        user.setHeight(userModel.height);
        user.setStature(userModel.stature);
        user.setAccountName(userModel.accountName);
        user.setBirthday(userModel.birthday);
        user.setPersonType(userModel.personType);

        user.setEmail("");
        user.setHeightUnit(0);
        user.setHip(0);
        user.setCategoryType(0);
        user.setStatus(0);
        user.setWeight(0.0f);
        user.setWeightGoal(0.0f);
        user.setCurrentGoalWeight(0.0f);
        user.setNickName("");
        user.setPending(1);
        return user;
    }


    //UserProfile---->UserModel
    public UserModel toUserModel(UserProfile user) {
        UserModel model = new UserModel();
        // A null profile gives null rather than an empty model, and toUserModels puts that null
        // into its list.
        if (user == null) {
            return null;
        }

        model.serverId = user.getId();
        model.email = user.getEmail();
        model.accountName = user.getAccountName();
        model.gender = user.getGender();
        model.height = user.getHeight();
        // no stored unit: 0 when the app's height unit is cm, else 1
        if (user.getHeightUnit() == null) {
            // The comparison ignores case, so "CM" also maps to 0; any other unit string, such as
            // "inch", maps to 1.
            if (WeightUnitUtils.INSTANCE.getHeightUnit().equalsIgnoreCase("cm")) {
                model.heightUnit = 0;
            } else {
                model.heightUnit = 1;
            }
        } else {
            model.heightUnit = user.getHeightUnit();
        }
        // a guest row has no waistline, weight unit or goal unit: the model's defaults stay
        if (user.getWaistline() != null) model.waistline = user.getWaistline();
        model.hip = user.getHip();
        model.personType = user.getPersonType();
        model.categoryType = user.getCategoryType();
        if (user.getWeightUnit() != null) model.weightUnit = user.getWeightUnit();
        if (user.getWeight() != null) {
            model.weight = user.getWeight();
        }
        if (user.getCurrentGoalWeight() != null) model.setGoalWeight = user.getCurrentGoalWeight();
        if (user.getWeightGoal() != null) model.goalWeight = user.getWeightGoal();
        if (user.getWeightGoalUnit() != null) model.goalWeightUnit = user.getWeightGoalUnit();
        model.avatar = user.getAvatarUrl();
        model.nickName = user.getNickName();
        // The profile's status becomes userType, and pending becomes accountType, with null read
        // as 0.
        model.userType = user.getStatus();
        model.birthday = user.getBirthday();
        model.measureTime = user.getTimeStamp();
        // setGoalWeightDate takes the profile's weight-goal date; the remaining goal, flag and
        // account fields are copied as stored, without null checks.
        model.setGoalWeightDate = user.getWeightGoalDate();
        model.facebookAccount = user.getFacebookAccount();
        model.twitterAccount = user.getTwitterAccount();
        model.lineAccount = user.getLineAccount();
        model.accountType = user.getPending() == null ? 0 : user.getPending();
        model.bodyfatGoal = user.getBodyfatGoal();
        model.reachWeightGoalFlag = user.getReachGoalWeightFlag();
        model.reachBodyFatGoalFlag = user.getReachGoalBodyfatFlag();
        model.setGoalAt = user.getSetGoalAt();
        model.initialWeight = user.getInitialWeight();
        model.initialBodyfat = user.getInitialBodyfat();
        model.sellFlag = user.getSellFlag();
        model.allowNotificationFlag = user.getAllowNotificationFlag();
        model.custom = user.getCustom();
        model.stature = user.getStature();

        return model;
    }

    //UserProfile---->UserModel
    public List<UserModel> toUserModels(List<UserProfile> users) {
        // The list is pre-sized to the input, so users must not be null. Output order follows
        // input order, with one entry per profile.
        List<UserModel> models = new ArrayList<UserModel>(users.size());

        for (UserProfile user : users) {
            UserModel model = toUserModel(user);
            models.add(model);
        }
        return models;
    }


    public RequestParams toUpdateParams(UserModel userModel) {
        RequestParams requestParams = new RequestParams();

        // id and weight are sent only for a model that already has a server id; a model with
        // serverId 0 sends neither.
        if (userModel.serverId != 0)
            requestParams.putLong("id", userModel.serverId);
        if (userModel.serverId != 0)
            requestParams.putFloat("weight", userModel.weight);
        // nick_name is left out of the request when it is empty.
        if (StringUtils.isNotEmpty(userModel.nickName)) {
            requestParams.putString("nick_name", userModel.nickName);
        }

        requestParams.putString("account_name", userModel.accountName);
        requestParams.putString("email", userModel.email);
        // The birthday is formatted as yyyy-MM-dd, for example 1990-05-01, through the
        // China-locale helper.
        requestParams.putString("birthday", DateUtils.formatWithChinaLocale(userModel.birthday, "yyyy-MM-dd"));

        requestParams.putInt("waistline", userModel.waistline);
        requestParams.putInt("hip", userModel.hip);

        // The avatar is attached only when it names an existing local file; a URL or a missing
        // path is skipped without error.
        if (userModel.avatar != null) {
            File avatarFile = new File(userModel.avatar);
            if (avatarFile.exists()) {
                requestParams.putFile("avatar", avatarFile);
            }
        }

        requestParams.putInt("height", userModel.height);
        requestParams.putInt("gender", userModel.gender);
        requestParams.putInt("weight_unit", userModel.weightUnit);
        // category_type is always sent as 0, whatever the model's categoryType is.
        requestParams.putInt("category_type", 0);
        requestParams.putInt("person_type", userModel.personType);
        requestParams.putFloat("stature", userModel.stature);
        return requestParams;
    }
}
