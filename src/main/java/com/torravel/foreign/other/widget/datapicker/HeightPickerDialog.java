/*
 * Shows a height picker in one of two layouts: centimetres (value column plus unit column) or feet
 * and half inches (feet, half-inch step and unit column). It reports the first two column values
 * on confirm. HeightPickerBuilder picks the starting layout from the locale, stored language
 * settings and the stored height unit, builds the ranges for both layouts, and shows one of them.
 * A change in the unit column makes onColumnChanged convert the current reading and show the other
 * layout. The unit and the default values are static fields, so every instance shares them and the
 * next dialog built starts from them.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.content.Context;

import butterknife.OnClick;

import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.time.LocaleUtils;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.measure.view.UiContract;
import com.qnniu.masaru.R;

import java.util.Locale;

public class HeightPickerDialog extends heightDataPickerDialog {

    /**
     * Static. setUnit and the Japanese-language check in build() write it, and build() reads it to
     * choose the layout.
     */
    static String unit = "cm";

    /**
     * Start values for the columns. Because they are static, builder setters and unit switches
     * carry them into later dialogs. defaultInches is an index into heightValues.
     */
    static int defaultHeight = 165;
    static int defaultFeet = 3;
    static int defaultInches = 22;

    /**
     * Labels for the second imperial column in half-inch steps. The index is twice the inch count,
     * so index 23 is 11.5 and the 24 entries cover 0 to 11.5.
     */
    static String[] heightValues = {"0", "0.5", "1", "1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5", "5.5", "6", "6.5", "7", "7.5", "8", "8.5", "9", "9.5", "10", "10.5", "11", "11.5"};
    OnHeightSetListener heightListener;
    /**
     * The unit column's range; its currentValue is updated when that column moves.
     */
    com.torravel.foreign.other.widget.datapicker.HeightRange unitPicker;
    /**
     * Centimetre column range, 30..240 as set by the builder.
     */
    HeightRange cmPicker;
    //0.5inch
    HeightRange[] imperialPickers;

    public HeightPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onColumnChanged(int index, int value) {
        // Both layouts put the unit column last, so its index is the column count minus one.
        int unitIndex = pickers.length - 1;
        if (index == unitIndex) {
            unitPicker.currentValue = value;

            // Value 0 switches to centimetres, so columns 0 and 1 are still read as feet and
            // half-inch index.
            if (value == 0) {
                // Dividing the half-inch index by 2 gives whole inches; any remaining half inch is
                // added back in centimetres, so index 7 becomes 3.5 inches.
                int heightCm = (int) (WeightConverter.feetInchesToCm(getSelectedValue(0), getSelectedValue(1) / 2)
                        + (getSelectedValue(1) % 2) * 2.54f / 2);
                // The result is truncated to whole centimetres and also stored as the shared
                // default.
                defaultHeight = heightCm;
                cmPicker.currentValue = heightCm;
                showPickers(cmPicker, unitPicker);
            } else {

                // Otherwise column 0 holds centimetres, which are split into feet and a fractional
                // inch part.
                float[] feetAndInches = WeightConverter.splitFeetInches(getSelectedValue(0));
                int feet = (int)feetAndInches[0];
                // The roundHalf result times two becomes the heightValues index.
                int inches= (int) (WeightConverter.roundHalf(feetAndInches[1])*2);
                // An index past the last entry (12 inches or more) rolls over into the next foot.
                if (inches >= heightValues.length) {
                    feet++;
                    inches = 0;
                }
                imperialPickers[0].currentValue=feet;
                imperialPickers[1].currentValue=inches;
                defaultFeet = feet;
                defaultInches = inches;
                // The converted values also become the shared defaults before the imperial layout
                // is shown.
                showPickers(imperialPickers[0], imperialPickers[1], unitPicker);
            }
        }
    }

    /**
     * Collects the default height, unit and listener; build() creates the ranges for both layouts.
     */
    public static class HeightPickerBuilder extends HeightBuilder<HeightPickerDialog> {

        /**
         * Centimetre column limits used by build().
         */
        int maxHeight = 240;
        int minHeight = 30;

        /**
         * Writes the shared static default, not a builder field, so it affects every later dialog.
         */
        public HeightPickerBuilder setDefaultHeight(int height) {
            defaultHeight = height;
            return this;
        }

        /**
         * Sets the static unit; build() may still override it with cm for Japanese settings.
         */
        public HeightPickerBuilder setUnit(String unit1) {
            unit = unit1;
            return this;
        }

        /**
         * Also static; inches here is a half-inch index into heightValues.
         */
        public HeightPickerBuilder setDefaultFeetInches(int feet, int inches) {
            defaultFeet = feet;
            defaultInches = inches;
            return this;
        }

        OnHeightSetListener heightListener;

        public HeightPickerBuilder setListener(OnHeightSetListener listener) {
            heightListener = listener;
            return this;
        }

        @Override
        public HeightPickerDialog build() {
            HeightPickerDialog heightPickerDialog = new HeightPickerDialog(context);
            heightPickerDialog.themeColor = themeColor;
            heightPickerDialog.heightListener = heightListener;

            HeightRange cmRange = new HeightRange();
            cmRange.maxValue = maxHeight;
            cmRange.currentValue = defaultHeight;
            cmRange.minValue = minHeight;

            heightPickerDialog.cmPicker = cmRange;

            Context context=this.context;
            // The locale's language and country, plus two stored language settings, decide whether
            // the unit is forced to centimetres.
            Locale locale = LocaleUtils.getContextLocale(context, context.getResources().getConfiguration());
            String systemLanguage=SettingsStore.getInstance().getStringFrom("sp_key_system_language", "", true);
            String country=locale.getCountry();
            String language=locale.getLanguage();
            String appLanguage=SettingsStore.getInstance().getStringFrom("sp_key_language", "", true);
            DebugLog.logError("LauncherPresenterImpl", "地区："+country+"------语言：$"+language+"-----app语言:$"+ appLanguage);
            HeightRange unitRange;
            // Any Japanese signal forces a cm-only unit column and writes the static unit: the
            // locale language, the stored system language, a country matching the JAPAN_TRAD_TYPE
            // locale, or the stored app language "jp".
            if("ja".equalsIgnoreCase(language)|| "ja".equalsIgnoreCase(systemLanguage)||
                    UiContract.LanguageType.JAPAN_TRAD_TYPE.locale.getCountry().equalsIgnoreCase(country)||"jp".equalsIgnoreCase(appLanguage)){
                unitRange = new HeightRange(new String[]{"cm"});
                unit = "cm";
            }else{
                // Outside that case the label comes from WeightUnitUtils.getHeightUnit(): "cm"
                // when it returns cm, otherwise "inch".
                String unit= WeightUnitUtils.getHeightUnit();
                if(unit.equals("cm")){
                    unitRange = new HeightRange(new String[]{"cm"});
                }else {
                    unitRange = new HeightRange(new String[]{"inch"});
                }
            }

            // The unit column has a single entry, so its index is always 0.
            unitRange.currentValue = 0;
            unitRange.setCyclic(false);
            heightPickerDialog.unitPicker = unitRange;

            HeightRange feetRange = new HeightRange();
            feetRange.maxValue = 7;
            // Feet column 1..7 with a prime suffix, starting at the shared defaultFeet.
            feetRange.currentValue = defaultFeet;
            feetRange.minValue = 1;
            feetRange.suffix = "'";



            // Second imperial column showing the heightValues labels; its range 0..length-1
            // matches the array.
            HeightRange inchRange = new HeightRange(heightValues, false);
            inchRange.maxValue = heightValues.length-1;
            inchRange.currentValue = defaultInches;
            inchRange.minValue = 0;
            inchRange.suffix = "\"";

            //0.5inch
            heightPickerDialog.imperialPickers = new HeightRange[2];
            heightPickerDialog.imperialPickers[0] = feetRange;
            heightPickerDialog.imperialPickers[1] = inchRange;

            // Only one layout is shown here. Both the cm and imperial ranges stay on the dialog so
            // onColumnChanged can switch between them.
            if (unit.equals("cm")) {
                heightPickerDialog.showPickers(cmRange, unitRange);
            } else {
                heightPickerDialog.showPickers(feetRange, inchRange, unitRange);
            }

            return heightPickerDialog;
        }
    }

    /**
     * firstColumn is column 0 (cm or feet). secondColumn is column 1: the unit index in the cm
     * layout, or the half-inch index in the imperial one.
     */
    public interface OnHeightSetListener {
        void onHeightSet(int firstColumn, int secondColumn);
    }

    /**
     * Passes the selected values of columns 0 and 1 with no unit conversion, so the listener has
     * to know which layout was showing.
     */
    @OnClick(R.id.confirmBtn)
    public void onConfirmClick() {
        if (heightListener != null) {
            int firstColumn = getSelectedValue(0); //身高值
            int secondColumn = getSelectedValue(1);
            heightListener.onHeightSet(firstColumn, secondColumn);

        }
        // Dismisses even when no listener is set.
        dismiss();
    }
}
