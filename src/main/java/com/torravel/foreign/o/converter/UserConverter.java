package com.torravel.foreign.o.converter;

import android.net.Uri;

import com.torravel.foreign.util.IdProvider;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.profile.UserProfile;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.util.text.StringUtils;
import com.torravel.foreign.measure.bean.OnScaleUserBean;
import com.torravel.foreign.user.model.UserModel;
import com.dravanex.scale.wsp.model.send.VisitUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserConverter {

    //OnScaleUserBean---->VisitUser

    public static VisitUser toVisitUser(OnScaleUserBean syncUser) {
        VisitUser visitUser = new VisitUser();

        visitUser.d(syncUser.getIndex());
        visitUser.c(syncUser.getKey());

        return visitUser;
    }

    //UserModel---->UserProfile
    public static UserProfile createDomainUser(UserModel mUserModel) {
        long time = IdProvider.instance.generateTimeBasedId();
        UserProfile user = new UserProfile();
        user.setServerId(time);
        user.setAvatar(mUserModel.avatar);
        user.setGender(mUserModel.gender);
        user.setHeight(mUserModel.height);
        user.setStature(mUserModel.stature);
        user.setAccountName(mUserModel.accountName);
        user.setNickName(mUserModel.nickName);
        user.setBirthday(mUserModel.birthday);
        user.setPersonType(mUserModel.personType);
        user.setEmail("");
        user.setHeightUnit(0);
        user.setTargetType(0);
        user.setHip(0);
        user.setCategoryType(0);
        user.setUserType(2);
        user.setCurrentWeight(0.0f);
        user.setHealthScore(1);
        user.setGoal(0.0f);
        user.setGroupId(null);
        user.setTargetWeight(0f);
        user.setMeasureCount(null);
        user.setSyncTime("");
        user.setMasterId("");
        user.setFlag("");
        user.setAuthType(1);
        user.setDeviceId(mUserModel.deviceId);

        return user;
    }

    public static UserProfile createDecodedDomainUser(UserModel mUserModel) {
        long time = IdProvider.instance.getFixedId();
        UserProfile user = new UserProfile();
        user.setServerId(time);
        user.setAvatar(Uri.decode(mUserModel.avatar));
        user.setGender(mUserModel.gender);
        user.setHeight(mUserModel.height);
        user.setStature(mUserModel.stature);
        user.setAccountName(mUserModel.accountName);
        user.setBirthday(mUserModel.birthday);
        user.setTagId(0);
        user.setPersonType(mUserModel.personType);

        user.setEmail("");
        user.setHeightUnit(0);
        user.setTargetType(0);
        user.setHip(0);
        user.setCategoryType(0);
        user.setUserType(2);
        user.setCurrentWeight(0.0f);
        user.setHealthScore(1);
        user.setGoal(0.0f);
        user.setGroupId(null);
        user.setTargetWeight(0.0f);
        user.setNickName("");
        user.setMeasureCount(null);
        user.setSyncTime("");
        user.setMasterId("");
        user.setFlag("");
        user.setDeviceId(mUserModel.deviceId);
        user.setAuthType(1);
        return user;
    }


    //UserProfile---->UserModel
    public UserModel toUserModel(UserProfile user) {
        UserModel model = new UserModel();
        if (user == null) {
            return null;
        }

        model.serverId = user.getServerId();
        model.email = user.getEmail();
        model.accountName = user.getAccountName();
        model.gender = user.getGender();
        model.height = user.getHeight();
        // no stored unit: 0 when the app's height unit is cm, else 1
        if (user.getHeightUnit() == null) {
            if (WeightUnitUtils.getHeightUnit().equalsIgnoreCase("cm")) {
                model.heightUnit = 0;
            } else {
                model.heightUnit = 1;
            }
        } else {
            model.heightUnit = user.getHeightUnit();
        }
        model.waistline = user.getWaistline();
        model.hip = user.getHip();
        model.personType = user.getPersonType();
        model.categoryType = user.getCategoryType();
        model.weightUnit = user.getWeightUnit();
        model.createTime = user.getCreateTime();
        model.goal = user.getGoal();
        model.healthScore = user.getHealthScore();
        model.birthday = user.getBirthday();
        model.height = user.getHeight();
        model.avatar = user.getAvatar();
        model.nickName = user.getNickName();
        model.targetWeight = user.getTargetWeight();
        model.groupId = user.getGroupId();
        model.flag = user.getFlag();
        model.tagId = user.getTagId();
        model.masterId = user.getMasterId();
        model.measureCount = user.getMeasureCount();
        if (user.getWeight() != null) {
            model.weight = user.getWeight();
            model.measureCount = user.getMeasureCount();
        }
        model.age = user.getAge();
        model.bmi = user.getBmi();
        model.remark = user.getRemark();
        model.phone = user.getPhone();
        model.shareFlag = user.getShareFlag();
        model.lastMeasureTime = user.getLastMeasureTime();
        model.initWeight = user.getInitWeight();
        model.role = user.getRole();
        model.authType = user.getAuthType();
        model.stature = user.getStature();

        model.deviceId = user.getDeviceId() == null ? "" : user.getDeviceId();

        return model;
    }

    //UserProfile---->UserModel
    public List<UserModel> toUserModels(List<UserProfile> users) {
        List<UserModel> models = new ArrayList<UserModel>(users.size());

        for (UserProfile user : users) {
            UserModel model = toUserModel(user);
            models.add(model);
        }
        return models;
    }


    public RequestParams toUpdateParams(UserModel userModel) {
        RequestParams requestParams = new RequestParams();

        if (userModel.serverId != 0)
            requestParams.putLong("id", userModel.serverId);
        if (userModel.serverId != 0)
            requestParams.putFloat("weight", userModel.weight);
        if (StringUtils.isNotEmpty(userModel.nickName)) {
            requestParams.putString("nick_name", userModel.nickName);
        }

        requestParams.putString("account_name", userModel.accountName);
        requestParams.putString("email", userModel.email);
        requestParams.putString("birthday", DateUtils.formatWithChinaLocale(userModel.birthday, "yyyy-MM-dd"));

        requestParams.putInt("waistline", userModel.waistline);
        requestParams.putInt("hip", userModel.hip);

        if (userModel.avatar != null) {
            File avatarFile = new File(userModel.avatar);
            if (avatarFile.exists()) {
                requestParams.putFile("avatar", avatarFile);
            }
        }

        requestParams.putInt("height", userModel.height);
        requestParams.putInt("gender", userModel.gender);
        requestParams.putInt("weight_unit", userModel.weightUnit);
        requestParams.putInt("category_type", 0);
        requestParams.putInt("person_type", userModel.personType);
        requestParams.putFloat("stature", userModel.stature);
        return requestParams;
    }
}
