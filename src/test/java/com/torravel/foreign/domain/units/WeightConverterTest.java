/*
 * Pins the conversions of 10 kg: 22.0 from normalizeWeight, 1.6 and 1.57 from the two stone
 * roundings, and one-decimal formatting that rounds 2.25 up to 2.3.
 */
package com.torravel.foreign.domain.units;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WeightConverterTest {

    @Test
    public void kilogramsToPoundsAndStones() {
        assertEquals(22.0f, WeightConverter.normalizeWeight(10f), 0f);
        assertEquals(1.6f, WeightConverter.toStoneRounded(10f), 0f);
        assertEquals(1.57f, WeightConverter.kgToStoneRounded(10f), 0f);
        assertEquals("2.3", WeightConverter.formatOneDecimalString(2.25f));
    }
}
