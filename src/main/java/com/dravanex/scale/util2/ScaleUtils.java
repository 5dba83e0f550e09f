/*
 * Static helpers for WSP scale code: shrinking a scaled reading to at most 250, checking numeric
 * strings, copying a BleUser into a WSP UserInfo with the gender code swapped, and mapping a step
 * index to a step size.
 */
package com.dravanex.scale.util2;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.wsp.model.send.UserInfo;

import java.util.regex.Pattern;

public class ScaleUtils {

    /**
     * Divides by 10 until the product is at most 250; for example scale 10 and value 30 give 300,
     * then 30. A product of exactly 250, zero or a negative stays unchanged.
     */
    public static double scaleIntoRange(int scale, double value) {
        value = scale * value;
        while (value > 250) {
            value = value / 10;
        }
        return value;
    }

    public static boolean isValidNumber(String str) {
        // Allows an optional sign, up to three digits, an optional dot, then at least one digit:
        // "-12.5" and ".5" match, "1234.5" does not, yet "1234" does.
        Pattern pattern = Pattern.compile("^[-+]?\\d{0,3}\\.?\\d+$");
        return pattern.matcher(str).matches();
    }

    // BleUser: 0 女, 1 男；WSP: 0 男, 1 女
    private static int convertGender(int gender) {
        // Any value other than 0 or 1 is logged and gets 0, the same result as input 1.
        switch (gender) {
            case 0:
                return 1;
            case 1:
                return 0;
            default:
                BleLogger.info("BleUser 传入的性别错误，设置默认为男");
                return 0;
        }
    }

    public static UserInfo toUserInfo(BleUser bleUser) {
        final UserInfo userInfo = new UserInfo();
        userInfo.setUserId(bleUser.getUserId());
        userInfo.setIndex(bleUser.getIndex());
        userInfo.setGender(convertGender(bleUser.getGender()));
        userInfo.setBirthday(bleUser.getBirthday());
        userInfo.setHeight(bleUser.getHeight());
        userInfo.setAthleteType(bleUser.getAthleteType());
        userInfo.setClothesWeight(bleUser.getClothesWeight());
        userInfo.setKey(bleUser.getKey());
        userInfo.setWeight(bleUser.getWeight());
        userInfo.setHeightMode(bleUser.getHeightMode());
        userInfo.setAreaType(bleUser.getAreaType());
        userInfo.setWeightUnit(bleUser.getWeightUnit());
        return userInfo;
    }

    public static double getStepValue(int stepIndex) {
        double value = 0.0;
        // Indexes 1 to 7 give steps from 0.5 down to 0.005; any other index returns 0.0.
        switch (stepIndex) {
            case 1:
                value = 0.5;
                break;
            case 2:
                value = 0.2;
                break;
            case 3:
                value = 0.1;
                break;
            case 4:
                value = 0.05;
                break;
            case 5:
                value = 0.02;
                break;
            case 6:
                value = 0.01;
                break;
            case 7:
                value = 0.005;
                break;
            default:
                break;
        }
        return value;
    }
}
