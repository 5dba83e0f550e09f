package com.dravanex.scale.util;

public class MathUtils {
    /**
     * 将数字缩小到不大于250的范围，每次除以10
     *
     * @param value 输入的数据
     * @param unit  除数
     */
    public static double scaleDownToRange(int value, double unit) {
        double result = value / unit;
        while (result > 250.00) {
            result = result / 10;
        }
        return result;
    }
}
