// Stand-in for the device-center SDK's TLV codec of BLE channel payloads: each element is one type
// byte, one length byte and the value bytes.
package com.aliyun.alink.business.devicecenter.channel.ble;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TLV {
    public static class Element {
        public byte type;
        public int length;
        public byte[] value;

        public Element(byte type, byte[] value) {
            this.type = type;
            this.value = value == null ? new byte[0] : value;
            this.length = this.value.length;
        }
    }

    public static byte[] toPayload(List<Element> elements) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Element e : elements) {
            if (e.value.length > 0xFF) {
                throw new IllegalArgumentException("TLV value longer than 255 bytes");
            }
            out.write(e.type);
            out.write(e.value.length);
            out.write(e.value, 0, e.value.length);
        }
        return out.toByteArray();
    }

    public static List<Element> parse(byte[] payload) {
        List<Element> list = new ArrayList<>();
        int i = 0;
        while (i + 2 <= payload.length) {
            byte type = payload[i];
            int len = payload[i + 1] & 0xFF;
            if (i + 2 + len > payload.length) {
                throw new IllegalArgumentException("TLV element overruns the payload at " + i);
            }
            byte[] value = new byte[len];
            System.arraycopy(payload, i + 2, value, 0, len);
            list.add(new Element(type, value));
            i += 2 + len;
        }
        return list;
    }
}
