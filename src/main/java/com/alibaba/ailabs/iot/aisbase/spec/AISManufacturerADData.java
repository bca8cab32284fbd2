/*
 * Parses the AIS manufacturer bytes of an advertisement into the function mask, product id and
 * MAC, returning null when the data is too short to hold them.
 */
package com.alibaba.ailabs.iot.aisbase.spec;

import java.util.Arrays;

/**
 * The AIS manufacturer data of an advertisement (company 0x01A8, the company id already taken
 * off): version id, function mask, product id (4 bytes, little-endian), MAC address (6 bytes),
 * then any extra bytes.
 */
public class AISManufacturerADData {
    public static final int COMPANY_ID = 0x01A8;
    /** Function mask bit: the device broadcasts its status instead of taking connections. */
    public static final int FMSK_BROADCAST = 0x01;
    private static final int MIN_LENGTH = 12;

    private int fmsk;
    private int pid;
    private byte[] macAddress;

    public static AISManufacturerADData parseFromBytes(byte[] data) {
        // 12 bytes cover the version, mask, 4-byte pid and 6-byte MAC.
        if (data == null || data.length < MIN_LENGTH) {
            return null;
        }
        AISManufacturerADData adData = new AISManufacturerADData();
        adData.fmsk = data[1] & 0xFF;
        // For example, bytes 2 to 5 of 01 02 00 00 give pid 0x0201, which is 513.
        adData.pid = (data[2] & 0xFF) | ((data[3] & 0xFF) << 8) | ((data[4] & 0xFF) << 16) | ((data[5] & 0xFF) << 24);
        adData.macAddress = Arrays.copyOfRange(data, 6, 12);
        return adData;
    }

    public boolean isBroadcastDevice() {
        return (fmsk & FMSK_BROADCAST) != 0;
    }

    public String getPidStr() {
        // Widening to long prints pids with the top bit set as positive numbers, so 0xFFFFFFFF
        // prints as 4294967295.
        return String.valueOf(pid & 0xFFFFFFFFL);
    }

    public byte[] getMacAddress() {
        return macAddress;
    }
}
