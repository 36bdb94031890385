package com.lormerio.sateliteone4sf.bluetooth.util;

/**
 * GATT attributes the app uses by UUID.
 */
public class SampleGattAttributes {
    /**
     * Client Characteristic Configuration descriptor (0x2902), written to turn notifications on.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
