package com.dravanex.scale.protocol;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

/**
 * 体脂秤测量事件回调
 */
public interface ScaleEventListener {
    /**
     * 状态改变回调
     *
     * @param state 状态
     */
    void onStateChanged(int state);

    /**
     * 测量中回调
     */
    void onWeightUpdate(double weight, double leftWeight);

    /**
     * 测量完成之后回调
     *
     * @param measuredBean 成员测量数据
     */
    void onMeasured(ScaleMeasuredBean measuredBean);

    /**
     * 历史测量结果回调
     *
     * @param list 历史测量结果列表
     */
    void onHistoryMeasured(List<ScaleMeasuredBean> list);
}
