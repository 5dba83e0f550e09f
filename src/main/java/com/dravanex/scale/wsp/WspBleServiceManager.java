/*
 * Runs one connection to a WSP scale. connect stores the user and scale, prepares the broadcaster
 * and passes the MAC to the base connection logic, which then calls onConnected and onDeviceReady.
 * onConnected builds the decoder and command sender. onDeviceReady then starts a firmware upgrade,
 * starts a Wi-Fi scan, or syncs time, location and user data. Decoded events return through the
 * listener callbacks: most are forwarded to WspScaleBroadcaster, and some answer the scale through
 * WspCommandSender. App code can also send commands by local broadcast, which cmdReceiver carries
 * out only while a session exists. release tears everything down and clears the singleton, so the
 * next getInstance builds a fresh instance.
 */
package com.dravanex.scale.wsp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.core.manager.BaseBleManager;
import com.dravanex.qnble.core.manager.BaseBleServiceManager;
import com.dravanex.qnble.monitor.report.ErrorReporter;
import com.dravanex.qnble.utils.BleLogger;
import com.dravanex.scale.callback.CallbackHub;
import com.dravanex.scale.callback.ScaleConfigHolder;
import com.dravanex.scale.callback.VisitUserListHolder;
import com.dravanex.scale.decoder.ota.OtaCallback;
import com.dravanex.scale.decoder.ota.OtaDecoder;
import com.dravanex.scale.decoder.ota.OtaListener;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.IndicateConfig;
import com.dravanex.scale.model.ScaleErrorInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.model.WspOTAInfo;
import com.dravanex.scale.uuid.ExtraBleUuids;
import com.dravanex.scale.wsp.command.WspCommandSender;
import com.dravanex.scale.wspscale.broadcast.WspScaleBroadcaster;
import com.dravanex.scale.wspscale.broadcast.WspScaleEventListener;
import com.dravanex.scale.broadcast4.WspDoubleDecoder;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;
import com.dravanex.scale.wsp.model.send.SyncTime;
import com.dravanex.scale.wsp.model.send.UserInfo;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.dravanex.scale.util.ConvertUtils;
import com.dravanex.scale.util2.ScaleUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * One object serves as the listener for the BLE manager and for the decoders it creates, passing
 * itself to WspDoubleDecoder in onConnected and to OtaDecoder in startOta.
 */
public class WspBleServiceManager extends BaseBleServiceManager implements WspBleManager.WspListener, WspScaleEventListener,
        OtaListener {

    private static final String TAG = "ScaleWspBleServiceManager";

    /**
     * Holds the single shared instance until release sets it back to null.
     */
    private static WspBleServiceManager sInstance = null;

    /**
     * Created only by startOta and null before that, so OTA callbacks such as onMtuUpdated and
     * onCharacteristicNotify check it before use.
     */
    private OtaCallback otaManager;
    /**
     * Exists only between onConnected and release; cmdReceiver and the delayed Wi-Fi task test it
     * to tell whether a session is live.
     */
    private WspDoubleDecoder protocolParser;
    /**
     * Kept across reconnects, with connect only updating its MAC; release sets it to null.
     */
    private WspScaleBroadcaster scaleCallback;
    /**
     * Copied from the scale on each connect; a non-null value makes onDeviceReady take the delayed
     * Wi-Fi path instead of syncing user data at once, and makes onReadyToReadWeightBody push it
     * to the decoder.
     */
    private WSPWiFIInfo wifiInfo;
    private BleUser bleUser;
    private BleScale bleScale;
    private WspBleManager wspManager;
    private WspCommandSender commandSender;
    /**
     * Set when onDeviceReady starts a Wi-Fi scan and cleared in onReadyToReadWeightBody; while it
     * is set, the delayed task does not push Wi-Fi info.
     */
    private boolean wifiScanning;
    /**
     * The last value from onCommandResult, reported together with the sync-complete broadcast in
     * onStartInteracting.
     */
    private boolean stableFlag;
    /**
     * Set by onOtaReadyChanged; onDeviceReady starts an upgrade only while this is true.
     */
    private boolean otaEnabled;
    private boolean deviceInfoSupported;

    /**
     * Registers cmdReceiver for its single action. release unregisters it, so every new instance
     * created after a release registers it again.
     */
    private WspBleServiceManager(Context context) {
        super(context);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_send_wsp_cmd");
        LocalBroadcastManager.getInstance(context).registerReceiver(cmdReceiver, intentFilter);
    }

    /**
     * Picks one WspCommandSender call from the "extra_wsp_cmd_type" extra. Each case reads its own
     * extra and logs instead of sending when that extra is absent, null, empty or zero.
     */
    private BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "action_send_wsp_cmd":
                    int wspCommand = intent.getIntExtra("extra_wsp_cmd_type", 0);
                    // The sender and parser exist only between onConnected and release, so
                    // commands that arrive before connection or after teardown are dropped with a
                    // log entry.
                    if (!connected || commandSender == null || protocolParser == null) {
                        // 说明双模秤还未连接上，不能发送命令
                        BleLogger.info(TAG, "发送双模称交互命令，但是双模称未连接");
                        return;
                    }
                    switch (wspCommand) {
                        case 800:
                            SyncTime syncTime = intent.getParcelableExtra("extra_type_sync_time");
                            if (syncTime != null) {
                                commandSender.sendSyncTime(syncTime.getTime());
                            } else {
                                BleLogger.info(TAG, "设置时间，但是传递的对象为空");
                            }
                            break;
                        case 801:
                            int registerUserNumber =
                                    intent.getIntExtra("extra_type_user_register", -1);
                            // -1 is the default returned when the extra is absent, so here it
                            // means the value was not supplied.
                            if (registerUserNumber != -1) {
                                commandSender.sendRegisterUser(registerUserNumber);
                                // Keeps the code that was sent, so that onUserDefinedDelete later
                                // sees a consent code other than -1 and resumes the session with
                                // it.
                                bleUser.setConsentCode(registerUserNumber);
                            } else {
                                BleLogger.info(TAG, "注册用户，但是传递参数为空");
                            }
                            break;
                        case 802:
                            VisitUser visitUser =
                                    intent.getParcelableExtra("extra_type_user_visit");
                            if (visitUser != null) {
                                commandSender.sendVisitUser(visitUser.getUserIndex(), visitUser.getConsentCode());
                            } else {
                                BleLogger.info(TAG, "访问用户，但是传递参数为空");
                            }
                            break;
                        case 814:
                            UserInfo userInfo = intent.getParcelableExtra("extra_type_user_info_modify");
                            if (userInfo != null) {
                                commandSender.sendModifyUserInfo(userInfo);
                            } else {
                                BleLogger.info(TAG, "修改用户信息，但是传递对象为空");
                            }
                            break;
                        case 813:
                            final ArrayList userArrayList =
                                    intent.getParcelableArrayListExtra("extra_type_user_list_delete");
                            if (userArrayList != null && !userArrayList.isEmpty()) {
                                BleLogger.info(TAG, "删除多个用户，userArrayList=" + userArrayList.toString());
                                commandSender.sendDeleteUsers(userArrayList);
                            } else {
                                BleLogger.info(TAG, "删除多个用户，但是传递对象为空");
                            }
                            break;
                        case 809:
                            commandSender.readUserWeight();
                            BleLogger.info(TAG, "读取用户体重特征值");
                            break;
                        case 810:
                            commandSender.readBodyComposition();
                            BleLogger.info(TAG, "读取人体成分特征值");
                            break;
                        case 815:
                            commandSender.sendUserDefinedDelete();
                            break;
                        case 817:
                            commandSender.sendGetUserDefinedList();
                            break;
                        case 816:
                            final ArrayList<VisitUser> deleteUserArrayList =
                                    intent.getParcelableArrayListExtra("EXTRA_TYPE_USER_DEFINED_LIST_DELETE");
                            if (deleteUserArrayList != null && !deleteUserArrayList.isEmpty()) {
                                BleLogger.info(TAG, "自定义删除多个用户，deleteUserArrayList=" + deleteUserArrayList.toString());
                                commandSender.sendUserDefinedListDelete(deleteUserArrayList);
                            } else {
                                BleLogger.info(TAG, "自定义删除多个用户，但是传递对象为空");
                            }
                            break;
                        case 818:
                            final double weight =
                                    intent.getDoubleExtra("EXTRA_TYPE_UPDATE_MEASURE_RECORD", 0D);
                            // Zero is also the default when the extra is absent, so a weight of 0
                            // is treated as not supplied and nothing is sent.
                            if (0D != weight) {
                                // The record is written to the index of the user given at connect.
                                commandSender.sendUpdateMeasureRecord(bleUser.getUserIndex(), weight);
                            } else {
                                BleLogger.info(TAG, "自定义更新用户最新测量记录，但是传递体重为0");
                            }
                            break;
                        case 819:
                            final int version =
                                    intent.getIntExtra("EXTRA_TYPE_START_OTA_VERSION", 0);
                            final long other =
                                    intent.getLongExtra("EXTRA_TYPE_START_OTA_OTHER", 0L);
                            // Both values must be non-zero, since zero is the absent default; for
                            // example version 3 with other 0 is rejected and logged.
                            if (version != 0 && 0L != other) {
                                commandSender.sendStartOta(version, other);
                            } else {
                                BleLogger.info(TAG, "自定义OTA升级命令参数错误，version=" + version + ",other=" + other);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the instance on first use. Later calls ignore their context until release clears
     * sInstance.
     */
    public static WspBleServiceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WspBleServiceManager(context);
        }
        return sInstance;
    }

    public void connect(Context context, BleScale bleScale, BleUser bleUser) {
        // A null user or scale is treated as a disconnect. With no BLE manager yet it runs a full
        // release; otherwise it only disconnects the link and leaves the rest of the state in
        // place.
        if (bleUser == null || bleScale == null) {
            if (wspManager == null) {
                release();
            } else {
                wspManager.disconnect();
            }
            return;
        }
        this.bleUser = bleUser;
        this.bleScale = bleScale;
        this.mac = this.bleScale.getMac();
        this.wifiInfo = this.bleScale.getWifiInfo();
        BleLogger.info(TAG, "wsp连接传入的用户信息：" + bleUser.toString());
        BleLogger.info(TAG, "wsp连接传入的秤端信息：" + bleScale.toString());
        // The broadcaster is reused across reconnects, with only its MAC refreshed, so listeners
        // keep one sender object.
        if (scaleCallback == null) {
            scaleCallback = new WspScaleBroadcaster(mac, context);
        } else {
            scaleCallback.setMac(mac);
        }
        super.connectDevice(mac);
    }

    public void disconnect() {
        release();
    }

    @Override
    protected BaseBleManager getBleManager() {
        // Created on first request and reused afterwards; the base class gets its BLE manager
        // through this method.
        if (wspManager == null) {
            wspManager = new WspBleManager(context);
        }
        return wspManager;
    }

    @Override
    public void onMtuUpdated(int mtu) {
        // MTU negotiation is requested from onBowLocation. Its result sets the OTA sector size,
        // and only then does the transfer start; without an OtaDecoder nothing happens.
        if (otaManager != null) {
            otaManager.setSectorSize(mtu);
            otaManager.startOta();
        }
    }

    @Override
    public void onCommandSent() {
        if (scaleCallback != null) {
            scaleCallback.broadcastReadyToReadWeightBody();
        }
    }

    @Override
    public void onDataReceived(byte[] data) {
        // Raw bytes from the listener go straight to the scale without any change.
        commandSender.writeData(data);
    }

    @Override
    public void onCommandResult(boolean stable) {
        stableFlag = stable;
    }

    @Override
    public void onSectorWritten() {
        if (scaleCallback != null) {
            scaleCallback.broadcastOtaUpgrading();
        }
    }

    @Override
    public void onBowSerialNumber(String bowSn) {
        if (scaleCallback != null) {
            scaleCallback.broadcastWspBowSn(bowSn);
        }
    }

    @Override
    public void onBowLocation(boolean inBowl) {
        // When in the bowl, a larger MTU is requested, which leads to onMtuUpdated starting the
        // transfer. Otherwise the upgrade is reported as failed through the same path as a failed
        // sector.
        if (inBowl) {
            wspManager.requestLargeMtu();
        } else {
            onSectorFailed();
        }
    }

    @Override
    public void onSectorFailed() {
        if (scaleCallback != null) {
            scaleCallback.broadcastOtaFailed();
        }
    }

    @Override
    public void onTransferDone() {
        if (scaleCallback != null) {
            scaleCallback.broadcastOtaCompleted();
        }
    }

    @Override
    public void onUserRegister(UserRegisterResult result) {
        if (scaleCallback != null) {
            scaleCallback.broadcastUserRegister(result);
        }
    }

    @Override
    public void onUserVisit(UserVisitResult result) {
        if (scaleCallback != null) {
            scaleCallback.broadcastUserVisit(result);
        }
    }

    @Override
    public void onUserDefinedDelete(UserDefinedDeleteResult result) {
        if (scaleCallback != null) {
            scaleCallback.broadcastUserDefinedDelete(result);
        }
        // After the broadcast, a non-bow scale with a known consent code resumes the user session.
        // With an index it sends modify-info or visit, depending on isSyncUserInfo; with index -1
        // it registers using the consent code. This picks up what syncUserData put off while
        // pending deletes were sent.
        if (bleScale != null && !bleScale.isBowVersion() && bleUser.getConsentCode() != -1) {
            if (bleUser.getUserIndex() != -1) {
                if (bleUser.isSyncUserInfo()) {
                    commandSender.sendModifyUserInfo(ScaleUtils.toUserInfo(bleUser));
                } else {
                    commandSender.sendVisitUser(bleUser.getUserIndex(), bleUser.getConsentCode());
                }
            } else {
                commandSender.sendRegisterUser(bleUser.getConsentCode());
            }
        }
    }

    @Override
    public void onWifiConnectStatus(boolean connected) {
        if (scaleCallback != null) {
            scaleCallback.broadcastWifiConnectStatus(connected);
        }
    }

    @Override
    public void onWifiInfo(WSPWiFIInfo info) {
        if (scaleCallback != null) {
            scaleCallback.broadcastWifiInfo(info);
        }
    }

    @Override
    public void onOtaReadyChanged(boolean ready) {
        otaEnabled = ready;
    }

    @Override
    public void onUserRegistered() {
        syncUserData();
    }

    @Override
    public void onWifiConfigured() {
        // Once the scale has joined Wi-Fi, user data is only resynced for bow-version scales that
        // have WiFi info.
        if (wifiInfo != null && bleScale.isBowVersion()) {
            syncUserData();
        }
    }

    /**
     * The WSP decoder reports Wi-Fi set-up failures (1240..1243) here.
     */
    @Override
    public void onWifiSetupError(int errorCode) {
        // Wi-Fi set-up codes are reported through the same ErrorReporter path as every other error
        // code.
        onError(errorCode);
    }

    @Override
    public void onProgress(int progress) {
        if (scaleCallback != null) {
            scaleCallback.broadcastOtaProgress(progress);
        }
    }

    @Override
    public void onStartSent() {
        if (scaleCallback != null) {
            scaleCallback.broadcastOtaStart();
        }
    }

    @Override
    public void onCapabilityReceived() {
        // Once the scale reports its capabilities, the scale is told that the OTA is complete.
        commandSender.sendOtaCompleted();
    }

    @Override
    public void sendOtaData(UUID uuid, byte[] data) {
        // The OTA decoder chooses the characteristic UUID, and the packet is written through the
        // BLE manager.
        wspManager.writeData(uuid, data);
    }

    @Override
    public void onConnected() {
        // The base class runs first. The decoder and sender are then built new for each
        // connection, so they are bound to the current scale, user and manager. The decoder also
        // serves as the hub's Wi-Fi info callback until release clears it.
        super.onConnected();
        protocolParser = new WspDoubleDecoder(bleScale, bleUser, this);
        commandSender = new WspCommandSender(wspManager);
        CallbackHub.getInstance().setWifiInfoCallback(protocolParser);
    }

    @Override
    public void onDeviceReady() {
        super.onDeviceReady();
        WspOTAInfo otaInfo = bleScale.getOtaInfo();

        if (otaInfo != null) {
            byte[] firmware = otaInfo.getFirmware();
            int version = otaInfo.getVersion();
            // An upgrade needs all three conditions: the ready flag from the scale, firmware
            // bytes, and a positive version. With version 0, for example, the method goes on with
            // the normal start-up.
            if (otaEnabled && firmware != null && version > 0) {
                startOta(version, firmware);
                return;
            }
        }
        if (bleScale.isWifiScanMode()) {
            commandSender.startWifiScan();
            wifiScanning = true;
            BleLogger.info(TAG, "wsp秤开启了wifi扫描");
            return;
        }

        //同步wsp秤的时间
        commandSender.sendSyncTime(new Date());
        // A data sync is requested only for bow or sync-mode scales that report having data to
        // sync.
        if (bleScale.isBowVersion() || bleScale.isSyncMode()) {
            //wsp主动让秤同步一次数据
            if (bleScale.hasSyncData()) {
                commandSender.syncScaleData();
            }
        }
        if (bleScale != null && bleScale.isBowVersion()) {
            String lat = bleScale.getLatitude();
            String lon = bleScale.getLongitude();
            // Location is sent only when both strings are non-empty and pass
            // ScaleUtils.isValidNumber. Note that sendLocation takes longitude first.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                boolean latBool = ScaleUtils.isValidNumber(lat);
                boolean lonBool = ScaleUtils.isValidNumber(lon);
                if (latBool && lonBool) {
                    commandSender.sendLocation(lon, lat);
                } else {
                    BleLogger.info(TAG, "wsp秤bow定制版收到的经纬度格式错误，lat=" + lat + ",lon=" + lon);
                }
            }
        }

        // For Wi-Fi scales the user sync is not started here; it comes later from onWifiConfigured
        // on bow scales or from onUserRegistered.
        if (wifiInfo == null) {
            //不是wifi秤的在这里开始同步用户数据
            syncUserData();
        } else {
            // The handler comes from the base class; without one, neither delayed step runs.
            if (handler == null) {
                return;
            }
            // After 2000 ms the task checks the parser, which release sets to null, so a session
            // that ended meanwhile is skipped. It then flushes pending visit users as a
            // defined-list delete and, unless a scan is running, pushes the Wi-Fi info.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (protocolParser == null) {
                        return;
                    }
                    final List<VisitUser> visitUsers = VisitUserListHolder.getInstance().getVisitUsers();
                    if (visitUsers != null && !visitUsers.isEmpty()) {
                        // Copies the pending users, then clears both the shared list and the
                        // holder, so the same users are not sent again by syncUserData.
                        final ArrayList<VisitUser> userArrayList = new ArrayList<>();
                        userArrayList.addAll(visitUsers);
                        visitUsers.clear();
                        VisitUserListHolder.getInstance().setVisitUsers(null);
                        commandSender.sendUserDefinedListDelete(userArrayList);
                    }
                    //如果秤端当前未处于wifi分包扫描阶段，则进行一次wifi信息同步。
                    if (!wifiScanning) {
                        protocolParser.handleWifiInfo(wifiInfo);
                    }
                }
            }, 2000);
        }
    }

    /**
     * 访问或注册秤端用户，之后初始化秤端
     */
    private void syncUserData() {
        if (bleUser == null) {
            BleLogger.info("wsp传入用户对象为空,不进行用户访问等操作");
            return;
        }

        // syncType 0:初始化秤端并读取设备信息  1:注册用户
        int syncType;

        if (bleUser.isVisitorMode()) {
            // Visitor mode uses the fixed pair 170 and 9999. When user info is synced, the pair is
            // first written into bleUser so that the modify command carries it.
            if (bleUser.isSyncUserInfo()) {
                bleUser.setUserIndex(170);
                bleUser.setConsentCode(9999);
                commandSender.sendModifyUserInfo(ScaleUtils.toUserInfo(bleUser));
            } else {
                commandSender.sendVisitUser(170, 9999);
            }
            initScale();
            syncType = 0;
        } else if (bleUser.getUserIndex() == -1) {
            if (bleUser.getConsentCode() != -1) {
                // 注册
                List<VisitUser> visitUsers = VisitUserListHolder.getInstance().getVisitUsers();
                // Pending visit users take priority. If any exist they are deleted instead of
                // registering, and onUserDefinedDelete then registers once the scale replies.
                if (visitUsers != null && !visitUsers.isEmpty()) {
                    final ArrayList<VisitUser> userArrayList = new ArrayList<>();
                    userArrayList.addAll(visitUsers);
                    visitUsers.clear();
                    VisitUserListHolder.getInstance().setVisitUsers(null);
                    commandSender.sendUserDefinedListDelete(userArrayList);
                } else {
                    commandSender.sendRegisterUser(bleUser.getConsentCode());
                }
            } else {
                // With no consent code nothing is registered; only pending deletes are sent.
                List<VisitUser> visitUsers = VisitUserListHolder.getInstance().getVisitUsers();
                if (visitUsers != null && !visitUsers.isEmpty()) {
                    final ArrayList<VisitUser> userArrayList = new ArrayList<>();
                    userArrayList.addAll(visitUsers);
                    visitUsers.clear();
                    VisitUserListHolder.getInstance().setVisitUsers(null);
                    commandSender.sendUserDefinedListDelete(userArrayList);
                }
            }
            syncType = 1;
        } else {
            if (bleUser.getConsentCode() != -1) {
                // 访问
                List<VisitUser> visitUsers = VisitUserListHolder.getInstance().getVisitUsers();
                // The same priority applies here: deletes go first, and onUserDefinedDelete later
                // sends the visit or modify command.
                if (visitUsers != null && !visitUsers.isEmpty()) {
                    final ArrayList<VisitUser> userArrayList = new ArrayList<>();
                    userArrayList.addAll(visitUsers);
                    visitUsers.clear();
                    VisitUserListHolder.getInstance().setVisitUsers(null);
                    commandSender.sendUserDefinedListDelete(userArrayList);
                } else {
                    if (bleUser.isSyncUserInfo()) {
                        commandSender.sendModifyUserInfo(ScaleUtils.toUserInfo(bleUser));
                    } else {
                        commandSender.sendVisitUser(bleUser.getUserIndex(), bleUser.getConsentCode());
                    }
                }
            }
            // initScale runs even when the registered user has no consent code.
            initScale();
            syncType = 0;
        }

        // For type 0 the method either asks the scale for device info or sets the unit now from
        // the config with st/jin unsupported; for example, config unit 16 becomes 0x02.
        if (syncType == 0) {
            BleScaleConfig bleScaleConfig;
            if (bleScale.isSupportReadDeviceInfo()) {
                BleLogger.info(TAG, "秤端支持读取设备信息, 准备读取支持的具体信息");
                commandSender.readDeviceInfo();
            } else {
                BleLogger.info(TAG, "秤端不支持读取设备信息，如果设置了仅显示st单位，默认转lb");
                bleScaleConfig = ScaleConfigHolder.getInstance().getConfig();
                if (bleScaleConfig != null) {
                    setScaleUnit(convertUnit(bleScaleConfig.getUnit(), false));
                }
            }
        }
    }

    /**
     * 向秤端发送配置并读取人体成分
     */
    private void initScale() {
        // sendScaleConfig sends nothing unless the scale is a bow scale, but body composition is
        // read for every scale that reaches this point.
        sendScaleConfig();
        commandSender.readBodyComposition();
    }


    /**
     * 秤端修改单位配置
     * @param unit     单位标识
     */
    public void setScaleUnit(int unit) {
        // The value must already be a scale code, which callers here get through convertUnit.
        commandSender.sendUnit(unit);
    }

    @Override
    public void onReadyToReadWeightBody() {
        // Reads weight and body data, ends the Wi-Fi scan phase, and sends the Wi-Fi info to the
        // decoder again for Wi-Fi scales.
        commandSender.readWeightBody();
        wifiScanning = false;
        if (wifiInfo != null) {
            protocolParser.handleWifiInfo(wifiInfo);
        }
    }

    @Override
    public void onStateChanged(int newState) {
        BleLogger.debug(TAG, "onMeasureStateChange--newState:" + newState);
        // State changes that arrive after disconnect or release are not broadcast.
        if (!connected) {
            return;
        }
        if (scaleCallback != null) {
            scaleCallback.sendMeasureState(newState);
        }
    }

    public void onUserDefinedUserExceed() {
        if (scaleCallback != null) {
            scaleCallback.broadcastUserDefinedUserExceed();
        }
    }


    @Override
    public void onRealTimeWeight(double weight, boolean pregnantWoman, double leftWeight) {
        if (scaleCallback != null) {
            scaleCallback.broadcastRealTimeWeight(weight, pregnantWoman, leftWeight);
        }
    }

    @Override
    public void onWeightUpdate(double weight, double leftWeight) {
        if (scaleCallback != null) {
            scaleCallback.sendRealTimeWeight(weight, leftWeight);
        }
    }

    @Override
    public void onStableWeight(double stableWeight) {
        // A stable weight is broadcast only in visitor mode.
        if (bleUser.isVisitorMode()) {
            if (scaleCallback != null) {
                scaleCallback.broadcastStableWeight(stableWeight);
            }
        }
    }

    @Override
    public void onStartInteracting() {
        // Tells the scale to start interacting. When user info is synced, it also reports
        // completion with the user id, the index and the stable flag from the last command result.
        commandSender.sendStartInteracting();
        if (bleUser.isSyncUserInfo()) {
            if (scaleCallback != null) {
                scaleCallback.broadcastSyncUserComplete(bleUser.getUserId(), bleUser.getUserIndex(), stableFlag);
            }
        }
    }

    @Override
    public void onMeasuring(boolean measuring) {
        if (scaleCallback != null) {
            scaleCallback.broadcastBowLocation(measuring);
        }
    }

    @Override
    public void onCharacteristicResult(BluetoothGattCharacteristic characteristic, int status) {
        // Values that are null or empty, and any value that arrives while no parser exists, are
        // dropped.
        if (characteristic == null) return;
        byte[] result = characteristic.getValue();
        if (result == null || result.length == 0) {
            return;
        }
        if (protocolParser == null) return;
        BleLogger.info(TAG, "收到秤数据:" + ConvertUtils.toSpacedHexString(result));
        final UUID uuid = characteristic.getUuid();
        // Routing is by UUID: the four extended characteristics go to the OTA decoder, and
        // everything else goes to the WSP decoder.
        if (ExtraBleUuids.extendedCharacteristic20.equals(uuid)
                || ExtraBleUuids.extendedCharacteristic21.equals(uuid)
                || ExtraBleUuids.extendedCharacteristic22.equals(uuid)
                || ExtraBleUuids.extendedCharacteristic23.equals(uuid)) {
            BleLogger.info(TAG, "进入ota解析逻辑：" + uuid.toString());
            otaManager.onDataReceived(uuid, characteristic.getValue());
        } else {
            BleLogger.info(TAG, "进入wsp解析逻辑");
            protocolParser.onCharacteristicChanged(characteristic, status);
        }
    }

    @Override
    public void onCharacteristicNotify(BluetoothGatt gatt,
                                       BluetoothGattCharacteristic characteristic) {
        if (otaManager != null) {
            otaManager.onCharacteristicWrite(gatt, characteristic);
        }
    }

    @Override
    public void onMeasuredData(ScaleMeasuredBean scaleMeasuredData, boolean isHistory) {
        if (null != scaleCallback) {
            // Scales with user-defined users fetch their defined list again after each
            // measurement.
            if (bleScale != null && bleScale.isUserDefined()) {
                commandSender.sendGetUserDefinedList();
            }
            scaleCallback.broadcastMeasuredData(scaleMeasuredData, bleScale.isEightElectrode(), isHistory);
        }
    }

    @Override
    public void onWspReset(boolean result) {
        if (scaleCallback != null) {
            scaleCallback.broadcastWspResetResult(result);
        }
    }

    @Override
    public void onStatusCode(byte status) {
        // Each status byte the decoder reports is sent back to the scale as it is.
        commandSender.sendStatusCode(status);
    }

    @Override
    public void onMeasured(ScaleMeasuredBean scaleMeasuredData) {
        // nothing
    }

    @Override
    public void onHistoryMeasured(List<ScaleMeasuredBean> scaleMeasuredDataList) {
        if (scaleCallback != null) {
            scaleCallback.broadcastMeasuredDataList(scaleMeasuredDataList, bleScale.isEightElectrode());
        }
    }

    @Override
    public void onError(int errorCode) {
        ErrorReporter.report(context, errorCode);
    }

    @Override
    public void onError(ScaleErrorInfo errorInfo) {
        // Receives the scale's capability flags. It stores device-info support, sets the unit with
        // the scale's st/jin flag (config 16 becomes 0x05 when supported), broadcasts
        // start-interacting, and sends the user info together with the flags.
        deviceInfoSupported = errorInfo.isDeviceInfoSupported();
        BleLogger.info(TAG, "秤端回复支持读取设备信息, 准备改变秤体单位");
        BleScaleConfig bleScaleConfig = ScaleConfigHolder.getInstance().getConfig();
        if (bleScaleConfig != null) {
            setScaleUnit(convertUnit(bleScaleConfig.getUnit(), errorInfo.isStJinSupported()));
        }
        scaleCallback.broadcastStartInteracting();
        commandSender.sendUserInfo(ScaleUtils.toUserInfo(bleUser), errorInfo);
    }

    private void sendScaleConfig() {
        // Acts only for bow scales. The identity is sent only for an index above 0 with a non-null
        // id, and the id length is passed explicitly; the indicate config is sent with a first
        // argument of 0.
        if (bleScale == null || !bleScale.isBowVersion()) return;
        if ((bleUser.getUserIndex() > 0 && bleUser.getUserId() != null)) {
            commandSender.sendUserIdentity(bleUser.getUserIndex(), bleUser.getUserId().length(), bleUser.getUserId());
        }
        final IndicateConfig indicateConfig = bleUser.getIndicateConfig();
        if (indicateConfig != null) {
            commandSender.sendIndicateConfig(0, indicateConfig);
        }
    }

    @Override
    public void onDisconnected() {
        // Measurements held in the decoder are sent as one history broadcast and then cleared, so
        // a later disconnect does not send them again.
        super.onDisconnected();
        if (protocolParser != null) {
            final List<ScaleMeasuredBean> measuredBeans = protocolParser.getMeasuredList();
            if (!measuredBeans.isEmpty()) {
                onHistoryMeasured(measuredBeans);
                protocolParser.getMeasuredList().clear();
            }
        }
    }

    private int convertUnit(int configUnit, boolean stJinSupported) {
        // Maps two config values to scale codes: 8 becomes 0x03, and 16 becomes 0x05 when st/jin
        // is supported, otherwise 0x02. Any other value passes through unchanged, so 1 stays 1.
        switch (configUnit) {
            case 8:
                return 0x03;
            case 16:
                return stJinSupported ? 0x05 : 0x02;
            default:
                return configUnit;
        }
    }

    /**
     * The OtaDecoder is created before the request so that replies on the extended characteristics
     * can be routed to it. The scale is then asked for an upgrade with the version and firmware
     * size; the transfer itself starts in onMtuUpdated.
     */
    public void startOta(int version, byte[] firmware) {
        otaManager = new OtaDecoder(bleScale, firmware, this);
        commandSender.sendOtaRequest(version, firmware.length);
    }

    @Override
    public void release() {
        protocolParser = null;
        CallbackHub.getInstance().setWifiInfoCallback(null);
        if (wspManager != null) wspManager.removeCallback();
        if (connected && wspManager != null) {
            wspManager.disconnect();
        }
        connected = false;
        if (scaleCallback != null) {
            scaleCallback.sendMeasureState(0);
        }
        mac = null;
        scaleCallback = null;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cmdReceiver);
        BleLogger.info("秤连接服务onDestroy");
        super.release();
        sInstance = null;
    }
}
