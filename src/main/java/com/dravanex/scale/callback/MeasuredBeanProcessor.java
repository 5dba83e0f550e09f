package com.dravanex.scale.callback;

import com.dravanex.scale.model.ScaleMeasuredBean;

/**
 * Callers should use the returned bean rather than assume the argument was changed in place.
 */
public interface MeasuredBeanProcessor {
    /**
     * 处理测量数据
     *
     * @param bean 测量数据封装类
     * @return 处理后的测量数据封装类
     */
    ScaleMeasuredBean process(ScaleMeasuredBean bean);

    /**
     * 处理测量数据，并附带一个标志
     *
     * @param bean 测量数据封装类
     * @return 测量数据封装类
     */
    default ScaleMeasuredBean processWithFlag(ScaleMeasuredBean bean, boolean isDistributeFlag) {
        return process(bean);
    }
}
