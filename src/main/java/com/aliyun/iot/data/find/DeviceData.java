/*
 * Serializable product record carrying a product key, names, images, category, region, model,
 * timestamps and int codes for node type, data format, access method, net type and status. Its two
 * static helpers translate between the int net type and NET_* names: 0 LORA, 3 WIFI, 4 ZIGBEE, 5
 * BT, 6 CELLULAR, 7 ETHERNET, 8 OTHER. They are inverses of each other for these seven codes.
 */
package com.aliyun.iot.data.find;

import java.io.Serializable;

public class DeviceData implements Serializable {
    /**
     * 产品名称
     */
    public String name;
    public String domain;
    /**
     * 产品品类ID
     */
    public int categoryId;
    /**
     * 创建时间
     */
    public long gmtCreate;
    /**
     * 修改时间
     */
    public long gmtModified;
    /**
     * 产品KEY
     */
    public String productKey;
    /**
     * 产品图片
     */
    public String productImage;
    /**
     * 节点类型:设备&网关
     */
    public int nodeType;
    /**
     * 数据格式
     */
    public int dataFormat;
    /**
     * 接入方式
     */
    public int accessMethod;
    /**
     * 产品图片
     */
    public String image;
    public int netType;
    public String sortLetters;
    public int status;

    public String tenantId;
    /**
     * 品类Key
     */
    public String categoryKey;

    /**
     * 品类名
     */
    public String categoryName;

    /**
     * 区域信息
     */
    public String region;

    /**
     * 设备型号
     */
    public String productModel;

    /**
     * 产品名称
     */
    public String productName;

    /**
     * Any code outside the seven cases, such as 1, 2 or a negative value, yields an empty string
     * rather than null.
     */
    public static String getNetTypeString(int nettype) {
        String ItemTv;
        switch (nettype) {
            case 3:
                ItemTv = "NET_WIFI";
                break;
            case 8:
                ItemTv = "NET_OTHER";
                break;
            case 4:
                ItemTv = "NET_ZIGBEE";
                break;
            case 0:
                ItemTv = "NET_LORA";
                break;
            case 5:
                ItemTv = "NET_BT";
                break;
            case 6:
                ItemTv = "NET_CELLULAR";
                break;
            case 7:
                ItemTv = "NET_ETHERNET";
                break;
            default:
                ItemTv = "";
                break;
        }
        return ItemTv;

    }

    /**
     * 将"NET_LORA", "NET_WIFI", "NET_ZIGBEE", "NET_BT", "NET_OTHER"等类型转换成int型
     */
    public static Integer getNetTypeInt(String netType) {
        // Round trip example: 7 gives "NET_ETHERNET" here and back 7. Any unmatched name,
        // including the empty string that getNetTypeString returns for unknown codes, gives -1.
        // The int is boxed into the Integer return type.
        int result;
        // Switching on a String calls its hashCode, so a null netType throws NullPointerException
        // instead of reaching default.
        switch (netType) {
            case "NET_WIFI":
                result = 3;
                break;
            case "NET_OTHER":
                result = 8;
                break;
            case "NET_ZIGBEE":
                result = 4;
                break;
            case "NET_LORA":
                result = 0;
                break;
            case "NET_BT":
                result = 5;
                break;
            case "NET_CELLULAR":
                result = 6;
                break;
            case "NET_ETHERNET":
                result = 7;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

}
