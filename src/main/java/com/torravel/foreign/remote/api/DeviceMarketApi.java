/*
 * Wraps remote calls for device market comments, feedback, profiles and device uploads as
 * Observables. Each method forwards its arguments to the SessionService, RemoteService or LoginApi
 * built in the instance initializer and passes the result through applySchedulers from
 * SchedulingBase. Most methods only forward; fetchMarketInfos also converts the reply to
 * DeviceMarketInfo objects and turns every failure into a null item. Several methods return a raw
 * Observable, so callers choose the element type themselves, as FeedbackPresenter does with
 * JsonObject.
 */
package com.torravel.foreign.remote.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.base.SchedulingBase;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.remote.impl2.SessionService;
import com.torravel.foreign.domain.session.request.LoginApi;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.remote.converter.DeviceMarketConverter;
import com.torravel.foreign.remote.api2.RemoteService;
import com.torravel.foreign.system.model.DeviceMarketInfo;

import rx.Observable;

import java.util.HashMap;
import java.util.List;

public class DeviceMarketApi extends SchedulingBase {
    LoginApi deviceApi;
    SessionService commentService;
    private RemoteService marketRequest;
    private DeviceMarketConverter converter;

    {
        deviceApi = new LoginApi();

        commentService = new SessionService(ApiClient.getInstance());

        marketRequest = new RemoteService();
        converter = new DeviceMarketConverter();
    }

    //获取MarketComment通过MarketComment_id
    public Observable<JsonObject> getMarketCommentById(int id){
        return applySchedulers(commentService.setDisplayArea(id));
    }
    //获得MarketComment通过Code，code
    public Observable getMarketCommentByCode(String code){
        return applySchedulers(commentService.exchangeAuthCode(code));
    }
    //得到marketcomment通过参数 params
    public Observable<JsonObject> getMarketCommentByParams(RequestParams params,String code,String modelNumber,
                                                           String internalModel,String md5){
        return applySchedulers(commentService.logWeight(code,modelNumber,internalModel,md5,params));
    }

    //获取该设备的市面语句
    public Observable<List<DeviceMarketInfo>> fetchMarketInfos(String md5) {
        // A reply yields a list only when status_code equals "20000" ignoring case and
        // "market_comments" is non-empty; a null reply, another status or an empty array all emit
        // null, so subscribers must check for null.
        return applySchedulers(marketRequest.fetch(md5).map(new rx.functions.Func1<JsonObject, List<DeviceMarketInfo>>() {
            @Override
            public List<DeviceMarketInfo> call(JsonObject jsonObject) {
                // A reply without "status_code" throws inside map, and that error is then replaced
                // by null below.
                if (jsonObject != null && jsonObject.get("status_code").getAsString().equalsIgnoreCase("20000")) {
                    JsonArray list = jsonObject.get("market_comments").getAsJsonArray();
                    if (list.size() == 0){
                        DebugLog.logDebug("NewMeasurePresenter","成功返回,未识别设备信息");
                        return null;
                    }else{
                        DebugLog.logDebug("NewMeasurePresenter","成功返回: ");
                        return converter.parseDeviceMarketInfoList(list);
                    }
                }else{
                    DebugLog.logDebug("DeviceMarketInfo","成功返回,状态码非20000");
                    return null;}
            }
        })).onErrorReturn(new rx.functions.Func1<Throwable, List<DeviceMarketInfo>>() {
            @Override
            public List<DeviceMarketInfo> call(Throwable throwable) {
                DebugLog.logDebug("NewMeasurePresenter","错误返回原因: "+throwable.getLocalizedMessage());
                return null;
            }
        }) ;
    }
    //通过表格获得，品牌信息
    public Observable getBrandInfo(String code){
        // FeedbackPresenter.loadFeedbacks reads the "previous_ary" array from what this emits.
        return applySchedulers(commentService.fetchWeightLogs(code));
    }
    //通过参数获取，评论的相关信息
    public Observable getCommentsByParams(RequestParams params,String code,
                                      String band,String internalModel){
        return applySchedulers(commentService.fetchUserProfile(params,internalModel,band,code));
    }
    //获取相应code状态码的详细信息
    public Observable<JsonObject> getDetailInfo(String code){
        return applySchedulers(commentService.refreshToken(code));
    }
    //获得设备状态码通过md5
    public Observable getDeviceStatus(String md5){
        return applySchedulers(commentService.revokeToken(md5));
    }
    //提交评论星级
    public Observable submitRating(String band,String internalModel,
                                   String content,int rating){
        return applySchedulers(commentService.sendFeedback(band,internalModel,content,rating));
    }

    //上传蓝牙设备信息
    public Observable uploadData(HashMap<String, String> params) {
        // The params map goes unchanged to LoginApi.login; only applySchedulers is added.
        return applySchedulers(deviceApi.login(params));
    }

    public Observable getRecords(RequestParams params,String band,
                                   String internalModel,String langType){
        return applySchedulers(commentService.fetchUserProfileDirect(params,langType,internalModel,band));
    }
}
