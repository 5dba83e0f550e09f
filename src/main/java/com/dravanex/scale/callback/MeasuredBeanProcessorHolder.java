/*
 * Lazily created singleton that keeps one MeasuredBeanProcessor for post-processing measured data.
 * setProcessor replaces any earlier processor, and getProcessor returns null until one is set.
 */
package com.dravanex.scale.callback;

public class MeasuredBeanProcessorHolder {

    private MeasuredBeanProcessorHolder() {

    }

    public static MeasuredBeanProcessorHolder getInstance() {
        return ProcessorHolder.instance;
    }

    private MeasuredBeanProcessor processor;

    public MeasuredBeanProcessor getProcessor() {
        return processor;
    }

    public void setProcessor(MeasuredBeanProcessor processor) {
        this.processor = processor;
    }

    /**
     * Initialization-on-demand holder: the instance is created on the first getInstance call,
     * exactly once.
     */
    private static class ProcessorHolder {
        private static MeasuredBeanProcessorHolder instance = new MeasuredBeanProcessorHolder();
    }
}
