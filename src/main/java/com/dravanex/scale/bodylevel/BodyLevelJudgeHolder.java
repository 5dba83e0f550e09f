/*
 * Lazily created singleton that exposes a BodyLevelBase judge to whoever calls
 * getInstance().getJudge().
 */
package com.dravanex.scale.bodylevel;

public class BodyLevelJudgeHolder {

    private BodyLevelJudgeHolder() {

    }

    public static BodyLevelJudgeHolder getInstance() {
        return BodyLevelHolder.instance;
    }

    private BodyLevelBase judge;

    public BodyLevelBase getJudge() {
        return judge;
    }

    /**
     * The JVM initializes this nested class on the first getInstance call and builds the instance
     * exactly once, even across threads.
     */
    private static class BodyLevelHolder {
        private static BodyLevelJudgeHolder instance = new BodyLevelJudgeHolder();
    }
}
