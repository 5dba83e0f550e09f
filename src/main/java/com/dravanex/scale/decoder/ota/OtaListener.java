/*
 * Receives firmware-update output: OtaDecoder sends every packet through sendOtaData and reports
 * start, progress, per-packet writes, completion and failures here.
 */
package com.dravanex.scale.decoder.ota;

import com.dravanex.scale.protocol.ScaleEventListener;

import java.util.UUID;

public interface OtaListener extends ScaleEventListener {
    void onProgress(int progress);

    void sendOtaData(UUID characteristicUUID, byte[] data);

    void onTransferDone();

    void onStartSent();

    void onSectorWritten();

    void onSectorFailed();
}
