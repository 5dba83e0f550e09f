package base.decoder.api.core;

import java.util.UUID;

/**
 * A scale protocol decoder: takes each value the scale sends. Decoders either take the value as
 * it arrives (onDataReceived) or per characteristic (handleCharacteristic).
 */
public interface ScaleDecoder {
    default void onDataReceived(UUID characteristicUUID, byte[] data) {
        handleCharacteristic(characteristicUUID, data);
    }

    default void handleCharacteristic(UUID characteristicUUID, byte[] data) {
    }
}
