/*
 * Builds report items from one fixed measurement under a chosen region code, then checks their
 * levels and validity. The same BMI of 25 falls into different bands for US and JP, and the
 * body-fat item is invalid for a 2015 birthday while the weight item stays valid.
 */
package com.torravel.foreign.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torravel.foreign.AppTest;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Report levels: the region picks the metric set, a value on a cut-off goes by its direction, age gates items. */
public class ReportRulesTest extends AppTest {
    /**
     * The region is written to settings before ReportData is built, so each call sees its own
     * area. Only BMI, birthday and item type vary between calls; the rest is fixed at 70 kg, 20 %
     * body fat and 168 cm.
     */
    private static ReportItemData item(String area, float bmi, String birthday, int type) {
        SettingsStore.getInstance().editConfig().putString("sp_key_area_code", area).commit();
        MeasuredDataModel m = new MeasuredDataModel();
        m.setWeight(70);
        m.setBmi(bmi);
        m.setBodyfat(20);
        m.setHeight(168);
        m.setGender(1);
        m.setBirthday(DateUtils.parseDate(birthday));
        DeviceInfoModel scale = DeviceInfoModel.createScaleModel("QN-Scale", "00FA");
        return new ReportData(m, scale, RuntimeEnvironment.getApplication()).findItem(type);
    }

    @Test
    public void bmiBandsByRegionAndItemsByAge() {
        assertEquals(1, item("US", 24.9f, "1990-01-01", 3).getLevel());
        assertEquals(2, item("US", 25f, "1990-01-01", 3).getLevel()); // 18.5 / 25 / 30: 25 is overweight
        assertEquals(1, item("JP", 25f, "1990-01-01", 3).getLevel()); // 18.5 / 25: 25 is still qualified
        assertEquals(0, item("JP", 18.4f, "1990-01-01", 3).getLevel());
        assertFalse(item("US", 22f, "2015-01-01", 4).isValid()); // body fat from 18 years on
        assertTrue(item("US", 22f, "2015-01-01", 2).isValid()); // weight at any age
        assertTrue(item("US", 22f, "1990-01-01", 4).isValid());
    }
}
