/*
 * Sends WSP scale events as local broadcasts, each an Intent with a fixed action string and the
 * scale's MAC under the device-address extra, plus any payload. Measured data can be recomputed
 * first: applySpecialtyBodyData runs the specialty body calculation, then restores most fields
 * from a pre-calculation clone and turns muscle, protein and water into percentages of weight.
 * Single measurements with zero weight are dropped, while stored lists go to the inherited
 * sendStoreData instead of a direct broadcast.
 */
package com.dravanex.scale.wspscale.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.broadcast2.ScaleBroadcaster;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;

import java.util.ArrayList;
import java.util.List;

public class WspScaleBroadcaster extends ScaleBroadcaster {

    /**
     * mac and context are kept by ScaleBroadcaster, and every broadcast method here reads both
     * fields.
     */
    public WspScaleBroadcaster(String mac, Context context) {
        super(mac, context);
    }

    /**
     * Whatever calcSpecialtyBodyData writes outside the fields restored below keeps its recomputed
     * value; the listed fields end up as the scale sent them, except the three percentages.
     */
    private void applySpecialtyBodyData(ScaleMeasuredBean scaleMeasuredBean) {
        final BleScaleData scaleData = scaleMeasuredBean.getScaleData();
        final BleUser user = scaleMeasuredBean.getUser();

        // The clone is taken before the calculation so the restores below read the values from
        // before calcSpecialtyBodyData ran, not anything it changed.
        final BleScaleData rawData = scaleData.clone();

        scaleData.calcSpecialtyBodyData(user);
        scaleData.setBmi(rawData.getBmi());
        scaleData.setBodyAge(rawData.getBodyAge());
        scaleData.setBodyfat(rawData.getBodyfat());
        scaleData.setBodyShape(rawData.getBodyShape());
        scaleData.setBone(rawData.getBone());
        scaleData.setHeartRate(rawData.getHeartRate());
        scaleData.setHeartIndex(rawData.getHeartIndex());
        // Muscle, protein and water become percent of raw weight; for example, water 30 at weight
        // 60 gives 50. Weight must be non-zero here; both callers skip zero weights first.
        scaleData.setMuscle(rawData.getMuscle() * 100 / rawData.getWeight());
        scaleData.setMuscleMass(rawData.getMuscleMass());
        scaleData.setProtein(rawData.getProtein() * 100 / rawData.getWeight());
        scaleData.setWater(rawData.getWater() * 100 / rawData.getWeight());
        scaleData.setVisfat(rawData.getVisfat());
        scaleData.setSubfat(rawData.getSubfat());

        // scaleData is the bean's own object, already changed in place; setting it back leaves the
        // same instance on the bean.
        scaleMeasuredBean.setScaleData(scaleData);
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app's process. The OTA
     * actions use short lowercase names, unlike the prefixed constants of the other actions.
     */
    public void broadcastOtaUpgrading() {
        final Intent intent = new Intent("action_ota_upgrading");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Receivers get the user id, index and result flag together with the MAC, so one receiver can
     * tell apart syncs of different users on different scales.
     */
    public void broadcastSyncUserComplete(String userId, int index, boolean status) {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_ID", userId);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_INDEX", index);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_RESULT", status);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastWspResetResult(boolean isSuccess) {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_GET_WSP_RESET_RESULT", isSuccess);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A null serial number is stored as a null extra.
     */
    public void broadcastWspBowSn(String bowSerialNumber) {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_GET_WSP_BOW_SN", bowSerialNumber);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastBowLocation(boolean isBowInScaleCenter) {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WSP_BOW_LOCATION", isBowInScaleCenter);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastOtaCompleted() {
        final Intent intent = new Intent("action_ota_completed");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastOtaFailed() {
        final Intent intent = new Intent("action_ota_failed");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastWifiInfo(WSPWiFIInfo wifiInfo) {
        final Intent intent = new Intent("broadcast_wsp_wifi_info");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("extra_wsp_wifi_info", wifiInfo);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Zero weight returns before anything else, which also keeps the divisions in
     * applySpecialtyBodyData off a zero weight. Recomputation runs only when isBroadcastSpecialty
     * is true and needFilterData false; for example true and true sends the bean as received.
     */
    public void broadcastMeasuredData(ScaleMeasuredBean scaleMeasuredBean, boolean isBroadcastSpecialty, boolean needFilterData) {
        if (scaleMeasuredBean.getScaleData().getWeight() == 0) {
            BleLogger.debug("过滤掉为0的那些体重数据");
            return;
        }
        if (isBroadcastSpecialty && !needFilterData) {
            applySpecialtyBodyData(scaleMeasuredBean);
        }

        BleLogger.info("WSP最终的测量数据: " + scaleMeasuredBean.toString());

        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        // Receivers get the possibly recomputed bean; since recomputation changes it in place, the
        // caller's bean holds the same values.
        intent.putExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA", scaleMeasuredBean);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Only this broadcast also sets the connection-state extra, always to 1; leftWeight travels
     * beside the total weight under its own key.
     */
    public void broadcastRealTimeWeight(double weight, boolean pregnantWoman, double leftWeight) {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_IS_PREGNANT_WOMAN", pregnantWoman);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT_LEFT", leftWeight);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Because the argument is a boxed Double, Java picks the Serializable overload of putExtra, so
     * a null weight is stored as null rather than throwing.
     */
    public void broadcastStableWeight(Double weight) {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STABLE_WEIGHT");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.STABLE_WEIGHT", weight);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * With specialty on, a null or empty list sends nothing. With it off, the list goes to
     * sendStoreData as given, null included. Unlike broadcastMeasuredData, zero weights are sent on
     * without recomputation, and each recomputed bean is changed in place.
     */
    public void broadcastMeasuredDataList(List<ScaleMeasuredBean> scaleMeasuredBeanList, boolean isBroadcastSpecialty) {
        if (isBroadcastSpecialty) {
            if (scaleMeasuredBeanList != null && !scaleMeasuredBeanList.isEmpty()) {
                // A fresh list holding the same bean objects; every input bean is added below,
                // recomputed or not, so length and order match the input.
                List<ScaleMeasuredBean> offLineBeans = new ArrayList<>();
                for (ScaleMeasuredBean scaleMeasuredBean : scaleMeasuredBeanList) {
                    BleUser user = scaleMeasuredBean.getUser();
                    // 用户序号为255或不大于0时，不重新计算身体数据
                    if (user.getIndex() != 255 && user.getIndex() > 0
                            && scaleMeasuredBean.getScaleData().getWeight() != 0) {
                        // Besides the index rule, a zero weight skips recomputation, which guards
                        // the divisions by weight in applySpecialtyBodyData; for example index 3
                        // with weight 0 is passed on unchanged.
                        applySpecialtyBodyData(scaleMeasuredBean);
                    }
                    offLineBeans.add(scaleMeasuredBean);
                }
                super.sendStoreData(offLineBeans);
            }
        } else {
            super.sendStoreData(scaleMeasuredBeanList);
        }
    }

    /**
     * Delete, register and visit results are each attached whole under their own extra key, with
     * no checks on the object.
     */
    public void broadcastUserDefinedDelete(UserDefinedDeleteResult userDefinedDeleteResult) {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");

        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER_DEFINED_DELETE_DATA", userDefinedDeleteResult);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastUserRegister(UserRegisterResult userRegisterResult) {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER_REGISTER_DATA", userRegisterResult);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastUserVisit(UserVisitResult userVisitResult) {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER_VISIT_DATA", userVisitResult);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastWifiConnectStatus(boolean isConnect) {
        final Intent intent = new Intent("com.dravanex.scale.constant.WIFI_CONNECT_STATUS");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WIFI_CONNECT_STATUS", isConnect);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The progress value goes out unchanged under extra_ota_progress; no range is enforced here.
     */
    public void broadcastOtaProgress(int process) {
        final Intent intent = new Intent("action_ota_progress");

        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("extra_ota_progress", process);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * This and the following notices carry only the MAC, so receivers learn nothing beyond the
     * action and which scale sent it.
     */
    public void broadcastReadyToReadWeightBody() {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_ON_READY_READ_WEIGHT_BODY_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * This action uses the ble prefix rather than the scale.constant one, so receivers must
     * register that exact string.
     */
    public void broadcastStartInteracting() {
        final Intent intent = new Intent("com.dravanex.ble.BROADCAST_ON_START_INTERACTING");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastUserDefinedUserExceed() {
        final Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_USER_DEFINED_USER_EXCEED");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Like the other OTA notices, this uses a short action name; the class keeps no state between
     * OTA calls, so they can be sent in any order.
     */
    public void broadcastOtaStart() {
        final Intent intent = new Intent("action_ota_start");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
