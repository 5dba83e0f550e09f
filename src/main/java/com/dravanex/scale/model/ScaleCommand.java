package com.dravanex.scale.model;

/**
 * A command for a WSP scale: the characteristic (UUID string), the bytes (null for a read) and the
 * type its answer is tagged with (-1: keep the last one).
 */
public class ScaleCommand {
    private final String uuid;
    private final byte[] data;
    private final int type;

    public ScaleCommand(String uuid, byte[] data, int type) {
        this.uuid = uuid;
        this.data = data;
        this.type = type;
    }

    public String getUuid() { return uuid; }
    public byte[] getData() { return data; }
    public int getType() { return type; }
}
