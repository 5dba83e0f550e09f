/*
 * Converts and formats weights and heights. normalizeWeight first maps a weight onto multiples of
 * 0.2; the result is then split into stones of 14 plus a remainder, or divided into decimal
 * stones. Heights move between centimetres and feet and inches with the factor 2.5372. Most
 * rounding goes through a BigDecimal built from String.valueOf with HALF_UP.
 */
package com.torravel.foreign.domain.units;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

public class WeightConverter {
    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("0.0");
    private static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("0.00");

    public static int randomOffset(int range) {
        // The result lies in [-range, range-1]: range 3 gives -3 to 2. range must be positive, or
        // nextInt throws.
        return new Random().nextInt(range * 2) - range;
    }

    public static float stoneToKg(float stone) {
        // Multiplies by 14, then divides by 2.2046 through convertKgToWeightUnit: 1 gives 14, then
        // 140000/22046 = 6.35, rounded to 6.4.
        return convertKgToWeightUnit(stone * 14.0f);
    }

    public static float kgToStoneRounded(float kg) {
        return Float.parseFloat(formatFixed(normalizeWeight(kg) / 14.0f, 2));
    }

    public static float toStoneRounded(float weightInLb) {
        return roundOneDecimal(normalizeWeight(weightInLb) / 14.0f);
    }

    public static String formatWeight(float weightLb, boolean showSplit) {
        float lb = normalizeWeight(weightLb);
        if (showSplit) {
            if (lb < 14.0f) {
                return formatFixed(lb, 1) + "lb";
            }
            // Example: input 10 gives lb 22.0, and 22 % 14 = 8, so the result is "1st8.0lb". With
            // showSplit false it is 22/14 = 1.571, shown as "1.57st".
            float remainder = lb % 14.0f;
            if (remainder == 0.0f) {
                int st = (int) (lb / 14.0f);
                return st + "st";
            }
            int st = (int) (lb / 14.0f);
            return st + "st" + formatFixed(remainder, 1) + "lb";
        } else {
            return formatFixed(lb / 14.0f, 2) + "st";
        }
    }

    public static float convertKgToWeightUnit(float kg) {
        // Divides by 2.2046 and rounds to one decimal: 22.0 gives 220000/22046 = 9.979, so 10.0.
        return roundOneDecimal(kg * 10000.0f / 11023.0f / 2.0f);
    }

    public static String formatStoneWithPounds(float weightLb, boolean showSplit) {
        float lb = normalizeWeight(weightLb);
        if (showSplit) {
            int st = (int) (lb / 14.0f);
            float rem = lb % 14.0f;
            // Same split as formatWeight, but written "st:lb" with no units and no special cases:
            // 22.0 gives "1:8.0", and below 14 the stone part is 0.
            return st + ":" + formatFixed(rem, 1);
        } else {
            return formatFixed(lb / 14.0f, 2);
        }
    }

    public static float poundsToStone(float lb) {
        return lb / 14.0f;
    }

    public static float normalizeWeight(float weightLb) {
        // Computes the input times 1.1023 in tenths, rounded half up for non-negative input, then
        // doubles it. Example: 10 gives (11023000 + 50000) / 100000 = 110.73, which truncates to
        // 110 and doubles to 220, so 22.0.
        int value = (int) (((weightLb * 100.0f * 11023.0f) + 50000.0f) / 100000.0f);
        float doubled = (float) (value << 1);
        return roundOneDecimal(doubled / 10.0f);
    }

    public static String formatWeightStones(float stone, boolean showSplit) {
        if (showSplit) {
            if (stone < 14.0f) {
                return formatFixed(stone, 1) + "lb";
            }
            float rem = stone % 14.0f;
            if (rem == 0.0f) {
                return ((int) (stone / 14.0f)) + "st";
            }
            return ((int) (stone / 14.0f)) + "st" + formatFixed(rem, 1) + "lb";
        } else {
            return formatFixed(stone / 14.0f, 2) + "st";
        }
    }

    public static float roundOneDecimal(float value) {
        return roundToOneDecimalFloat(value);
    }

    public static String formatDecimalPattern(float value, int scale) {
        BigDecimal bd = new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
        String pattern = scale == 1 ? "0.0#" : "0.00#";
        return new DecimalFormat(pattern).format(bd);
    }

    public static String formatWeightDifference(float dstStone, float srcStone, Boolean useLb) {
        if (useLb) {
            // useLb is unboxed, so it must not be null. A negative difference is always below 14
            // and so comes out in lb alone, e.g. 9 against 10 gives 19.8 - 22.0, "-2.2lb".
            return formatPounds(normalizeWeight(dstStone) - normalizeWeight(srcStone));
        } else {
            float diff = kgToStoneRounded(dstStone) - kgToStoneRounded(srcStone);
            float rounded = Math.round(diff * 100.0f) / 100.0f;
            return rounded + "st";
        }
    }

    public static String formatPounds(float weightLb) {
        if (weightLb < 14.0f) {
            return roundOneDecimal(weightLb) + "lb";
        }
        float rem = weightLb % 14.0f;
        if (rem == 0.0f) {
            return (int) (weightLb / 14.0f) + "st";
        }
        int st = (int) (weightLb / 14.0f);
        float leftover = weightLb - (st * 14);
        return st + "st" + roundOneDecimal(leftover) + "lb";
    }

    public static float roundHalf(float value) {
        int integer = (int) value;
        double fraction = value - integer;
        // An exact half is kept; otherwise a positive value goes to the nearer whole number: 5.5
        // stays, 5.3 gives 5.0, 5.7 gives 6.0.
        if (fraction == 0.5d) {
            return value;
        }
        return (float) (fraction < 0.5d ? Math.floor(value) : Math.ceil(value));
    }

    public static float cmToInches(float cm) {
        return roundTwoDecimalsFloat(cm / 2.5372d);
    }

    public static float[] splitFeetInches(int cm) {
        float totalInches = cmToInches(cm);
        float[] arr = new float[2];
        // arr[0] keeps its fraction: 180 cm is 70.94 in, so arr[0] is 5.9117. Only its integer
        // part is used to find the inches, and the 10.94 left over rounds to 11.0.
        arr[0] = totalInches / 12.0f;
        arr[1] = roundHalf(totalInches - (((int) arr[0]) * 12));
        // Rounding up can reach 12, as when 11.8 becomes 12; that carries into one more foot and
        // leaves 0 inches.
        if (arr[1] >= 12.0f) {
            arr[1] = arr[1] - 12.0f;
            arr[0] = arr[0] + 1.0f;
        }
        return arr;
    }

    public static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : value + "";
    }

    public static float inchesToCm(float inches) {
        return roundToOneDecimalFloat(inches * 2.5372d);
    }

    public static String formatFixed(double value, int scale) {
        double rounded = roundDouble(value, scale);
        // In a locale with a comma separator the number would print as "1,57"; the replace keeps
        // the output parseable by Float.parseFloat.
        return String.format("%." + scale + "f", Double.valueOf(rounded)).replace(",", ".");
    }

    public static float feetInchesToCm(int feet, float inches) {
        double totalInches = (feet * 12) + inches;
        return roundTwoDecimalsFloat(totalInches * 2.5372d);
    }

    @SuppressLint({"DefaultLocale"})
    public static double roundDouble(double value, int scale) {
        double res;
        try {
            // Going through String.valueOf rounds the printed value, so 2.675 becomes 2.68 rather
            // than 2.67. NaN or infinity throws NumberFormatException and yields 0.
            res = new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
            res = 0.0d;
        }
        return res;
    }

    public static String formatOneDecimalString(float value) {
        float rounded = new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return "" + rounded;
    }

    public static String formatOneDecimal(float value) {
        String str = "" + value;
        // Truncates rather than rounds: 2.79 gives "2.7".
        return str.substring(0, str.indexOf(".") + 2);
    }

    public static int floorInt(double value) {
        return (int) Math.floor(value);
    }

    public static int ceilInt(double value) {
        return (int) Math.ceil(value);
    }

    public static int roundInt(double value) {
        return (int) Math.round(value);
    }

    public static String formatTwoDecimals(float value) {
        String str = "" + value;
        int idx = str.indexOf(".");
        // Pads a single decimal and truncates longer ones: 2.5 gives "2.50", 2.567 gives "2.56".
        if (str.length() == idx + 2) {
            return str + "0";
        }
        return str.substring(0, idx + 3);
    }

    public static float roundTwoDecimalsFloat(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double roundTwoDecimals(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float roundToOneDecimalFloat(double value) {
        float rounded;
        try {
            // A float argument widens to double, so String.valueOf shows the double's digits:
            // 2.35f arrives as 2.3499999046325684 and rounds to 2.3.
            rounded = new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (NumberFormatException e) {
            rounded = 0.0f;
        }
        return rounded;
    }

    public static float roundToScale(float value, int scale) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String formatNoTrailingZeros(float value) {
        // Whole values print without a decimal point: 3.0 gives "3", while 3.25 stays "3.25".
        if (Math.round(value) - value == 0.0f) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }
}
