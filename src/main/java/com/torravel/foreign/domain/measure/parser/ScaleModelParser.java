/*
 * Builds a ScaleInfo from one scale-model JSON object by copying named members into setters,
 * turning empty text into 0 for two fields and forcing one value for a single model name. Required
 * members are read with item.get, which yields null for an absent key, so a missing one ends in a
 * NullPointerException. Only force_flag, category and enable_flag are guarded with has(), so their
 * setters are skipped when the keys are absent. parseModels applies parse to each element of an
 * array in order.
 */
package com.torravel.foreign.domain.measure.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.common.parser.BaseJsonParser;
import com.torravel.foreign.domain.girth.ScaleInfo;

import java.util.ArrayList;
import java.util.List;

public class ScaleModelParser extends BaseJsonParser<ScaleInfo> {


    @Override
    public ScaleInfo parse(JsonObject item) {
        ScaleInfo scaleInfo = new ScaleInfo();
        scaleInfo.setName(item.get("scale_name").getAsString());
        scaleInfo.setImageUrl(item.get("internal_model").getAsString());
        // brand_info must be present and be a JSON object; the three reads below come from inside
        // it, not from the top-level item.
        JsonObject brandInfo = item.getAsJsonObject("brand_info");
        scaleInfo.setSerialNumber(brandInfo.get("logo").getAsString());
        scaleInfo.setMacAddress(brandInfo.get("logo_ico").getAsString());
        scaleInfo.setFirmwareVersion(brandInfo.get("company_name").getAsString());
        // An empty profile version falls back to 0
        String bleProfile = item.get("ble_profile_version").getAsString();
        if (!bleProfile.equals("")) {
            scaleInfo.setScaleType(item.get("ble_profile_version").getAsInt());
        } else {
            scaleInfo.setScaleType(0);
        }
        scaleInfo.setHardwareVersion(item.get("model").getAsString());
        // Same empty-text rule as above: "" sets status 0, "2" sets 2 through parseInt, and any
        // other non-numeric text throws NumberFormatException.
        String method = item.get("method").getAsString();
        if (method.length() == 0) {
            scaleInfo.setStatus(0);
        } else {
            scaleInfo.setStatus(Integer.parseInt(method));
        }

        scaleInfo.setAccuracy(item.get("body_shape").getAsInt());
        scaleInfo.setSortOrder(item.get("fat_free_weight").getAsInt());
        // This check must stay after the fat_free_weight read, because it overrides that value: an
        // exact, case-sensitive match on this one name always gets sort order 1.
        if(scaleInfo.getName().equals("Yolanda-CS10C")){
            scaleInfo.setSortOrder(1);
        }
        scaleInfo.setWeightUnit(item.get("weight").getAsInt());
        scaleInfo.setProfileId(item.get("bmi").getAsInt());
        scaleInfo.setSensorType(item.get("bodyfat").getAsInt());
        scaleInfo.setSequence(item.get("subfat").getAsInt());
        scaleInfo.setPrecision(item.get("visfat").getAsInt());
        scaleInfo.setMode(item.get("water").getAsInt());
        scaleInfo.setChannel(item.get("muscle").getAsInt());
        scaleInfo.setBrightness(item.get("bone").getAsInt());
        scaleInfo.setBatteryLevel(item.get("sinew").getAsInt());
        scaleInfo.setLastSeen(item.get("protein").getAsInt());
        scaleInfo.setVolume(item.get("bmr").getAsInt());
        scaleInfo.setDisplayMode(item.get("bodyage").getAsInt());
        scaleInfo.setUpdatedAt(item.get("updated_stamp").getAsLong());
        // Optional keys: when a key is missing its setter is not called, so the ScaleInfo keeps
        // whatever value it had after construction.
        if(item.has("force_flag")){
            scaleInfo.setFlags(item.get("force_flag").getAsInt());
        }
        if(item.has("category")){
            scaleInfo.setCategory(item.get("category").getAsInt());
        }
        if(item.has("enable_flag")){
            scaleInfo.setEnableFlag(item.get("enable_flag").getAsInt());
        }
        return scaleInfo;
    }

    /**
     * Each array element must be a JSON object; getAsJsonObject throws IllegalStateException for a
     * primitive, a nested array or a JSON null.
     */
    public List<ScaleInfo> parseModels(JsonArray array) {
        List<ScaleInfo> list = new ArrayList<ScaleInfo>(array.size());
        for (JsonElement item : array) {
            list.add(parse(item.getAsJsonObject()));
        }
        return list;
    }
}
