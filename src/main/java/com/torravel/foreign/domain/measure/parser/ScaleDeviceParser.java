/*
 * Turns server JSON for paired scales into ScaleDevice objects. parseDevices walks the array by
 * index and hands each element to parseDevice, which runs Gson and then stamps scaleVersion as 2
 * on the result.
 */
package com.torravel.foreign.domain.measure.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.torravel.foreign.domain.girth.ScaleDevice;

import java.util.ArrayList;
import java.util.List;

public class ScaleDeviceParser {
    /**
     * This one instance reads every created_at string with the pattern "yyyy-MM-dd HH:mm:ss" for
     * all calls on this parser.
     */
    private Gson gson =new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public ScaleDevice parseDevice(JsonElement item) {
        ScaleDevice scaleDevice = gson.fromJson(item,ScaleDevice.class);
        // Devices parsed from server data are marked as scale version 2
        scaleDevice.setScaleVersion(2);
        return scaleDevice;
    }

    public List<ScaleDevice> parseDevices(JsonArray array) {
        // Sized to the array, so the list holds exactly one device per element, in array order.
        List<ScaleDevice> list = new ArrayList<ScaleDevice>(array.size());
        for (int i = 0; i < array.size(); i++) {
            list.add(parseDevice(array.get(i)));
        }

        return list;
    }


}
