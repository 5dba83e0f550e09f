/*
 * Supplies the bone mass report item's fixed icon, title, type id and default index, plus a
 * locale-aware rounding helper; the class is abstract.
 */
package com.torravel.foreign.report.item;

import android.content.Context;

import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.chart.ScoreRuleSet;
import com.torravel.foreign.ui.util.LocaleThemeChecker;
import com.qnniu.masaru.R;

/**
 * 骨量项
 */
public abstract class BoneItem extends ReportItem {

    public BoneItem(Context context) {
        super(context);
    }

    @Override
    public int getDefaultIndex() {
        return ScoreRuleSet.INSTANCE.getBoneMinAge();
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_bone;
    }

    @Override
    public int getTitleRes() {
        return R.string.bone;
    }

    @Override
    public int getTypeId() {
        return 10;
    }

    /**
     * Rounds to two decimals. In a Japanese locale, a result that prints with a trailing 0, such
     * as 3.0, is replaced by the original bone rounded to one decimal, while a result such as 2.45
     * is returned as is.
     */
    public float roundBoneMass(float bone) {
        float finalBone = (float) WeightConverter.roundDouble(bone, 2);
        //日本，如果末尾是0则显示一位小数
        if (LocaleThemeChecker.INSTANCE.isJapaneseLocale(context)) {
            if (String.valueOf(finalBone).endsWith("0")) {
                return WeightConverter.roundOneDecimal(bone);
            }
        }
        return finalBone;
    }

}
