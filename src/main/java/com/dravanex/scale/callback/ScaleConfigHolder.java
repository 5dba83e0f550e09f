/*
 * Singleton that keeps the current BleScaleConfig and falls back to a default one when none is
 * stored.
 */
package com.dravanex.scale.callback;

import com.dravanex.scale.model.BleScaleConfig;

/**
 * 保存BleScaleConfig配置的容器
 */
public class ScaleConfigHolder {
    private ScaleConfigHolder() {
    }

    public static ScaleConfigHolder getInstance() {
        return ScaleConfigSingletonHolder.instance;
    }

    private BleScaleConfig config;

    public BleScaleConfig getConfig() {
        // Makes getConfig never return null: when nothing is stored, a new default BleScaleConfig
        // is created and kept for later calls.
        if (config == null) {
            config = new BleScaleConfig();
        }
        return config;
    }

    /**
     * Passing null here makes the next getConfig build and store a fresh default config.
     */
    public void setConfig(BleScaleConfig config) {
        this.config = config;
    }

    /**
     * 单例
     */
    private static class ScaleConfigSingletonHolder {
        private static ScaleConfigHolder instance = new ScaleConfigHolder();
    }
}
