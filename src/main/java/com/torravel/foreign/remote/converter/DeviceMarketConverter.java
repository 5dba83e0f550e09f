/*
 * Turns JSON elements from the market-comment reply into DeviceMarketInfo objects with a Gson
 * instance whose Date format is "yyyy-MM-dd HH:mm:ss"; the list keeps the array's order and size.
 */
package com.torravel.foreign.remote.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.torravel.foreign.system.model.DeviceMarketInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceMarketConverter {
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public DeviceMarketInfo parseDeviceMarketInfo(JsonElement element){
        return gson.fromJson(element, DeviceMarketInfo.class);
    }

    public List<DeviceMarketInfo> parseDeviceMarketInfoList(JsonArray array){
        List<DeviceMarketInfo> result = new ArrayList<>(array.size());
        // Each element is converted separately, so one malformed element makes Gson throw and the
        // whole list fails.
        for(JsonElement element:array){
            result.add(parseDeviceMarketInfo(element));
        }
        return result;
    }
}
