package com.dravanex.scale.status;

/**
 * Maps scale states between the broadcast state codes and the state flags
 */
public class ScaleStatusMapper {

    /**
     * Maps a wire state flag to a scale state
     */
    public static int toScaleState(int wireState, boolean... isResistanceSupported) {
        // Wire flags 2, 4 and 8 map to states, and any other value gives 1. Flag 8 gives 0 only
        // when resistance support is passed as true; otherwise it gives 2.
        int scaleState = 1;
        switch (wireState) {
            case 2:
                scaleState = 2;
                break;
            case 4:
                scaleState = 3;
                break;
            case 8:
                scaleState = 2;
                if (isResistanceSupported.length > 0 && isResistanceSupported[0]) {
                    scaleState = 0;
                }
                break;
        }
        return scaleState;
    }

    /**
     * Maps a scale state to a wire state flag
     */
    public static int toWireState(int scaleState, boolean... isResistanceSupported) {
        // State 0 gives 8 when resistance support is true and 2 otherwise, and unknown states give
        // 1. Without that argument, state 0 maps back to 2 rather than 0.
        int wireState = 1;
        switch (scaleState) {
            case 0:
                wireState = 2;
                if (isResistanceSupported.length > 0 && isResistanceSupported[0]) {
                    wireState = 8;
                }
                break;
            case 2:
                wireState = 2;
                break;
            case 3:
                wireState = 4;
                break;
        }
        return wireState;
    }

}
