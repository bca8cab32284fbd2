/*
 * Home device as held in memory and cached. The query fills it through the setters, and later
 * property pushes are folded in with merge. merge keeps one ElementProperty per identifier, never
 * lets an older report replace a newer one, and changes the list in place, so whoever holds this
 * element sees the new values. getDisplayName and getStatusDesc derive the text shown for the
 * device, the status text coming from DeviceStatus by code.
 */
package com.prilatia.smart.service.android.iot.dto;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.prilatia.smart.service.android.event.DownPropertiesEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A device of the home as the home element query answers it, with the switch properties the
 * query asked for.
 */
@Keep
public class HomeElement {

    private String elementId;

    private String productKey;

    private String productName;

    private String productImage;

    private String nickName;

    private String roomName;

    private String netType;

    private String protocol;

    private int status;

    private boolean virtual;

    private long latestStatusTime;

    /**
     * Null until it is set, or until merge has something to add.
     */
    private List<ElementProperty> propertyList;

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public long getLatestStatusTime() {
        return latestStatusTime;
    }

    public void setLatestStatusTime(long latestStatusTime) {
        this.latestStatusTime = latestStatusTime;
    }

    public List<ElementProperty> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<ElementProperty> propertyList) {
        this.propertyList = propertyList;
    }

    /**
     * The nick name when set, otherwise the product name.
     */
    public String getDisplayName() {
        // An empty nickname counts as unset, e.g. nickName "" with productName "Lamp" gives
        // "Lamp"; the product name itself may be null.
        return TextUtils.isEmpty(nickName) ? productName : nickName;
    }

    public String getStatusDesc() {
        // status is an int code, and its text comes from DeviceStatus.
        return DeviceStatus.getDescByStatusCode(status);
    }

    /**
     * Takes the pushed property values: a known property gets the value when it is not older than
     * the one held, an unknown one is added.
     */
    public void merge(Map<String, DownPropertiesEvent.PropertyValue> items) {
        // Null or empty input leaves the element as it is, including a null property list.
        if (items == null || items.isEmpty()) {
            return;
        }
        // The list is created only when there is something to merge.
        if (propertyList == null) {
            propertyList = new ArrayList<>();
        }
        for (Map.Entry<String, DownPropertiesEvent.PropertyValue> entry : items.entrySet()) {
            DownPropertiesEvent.PropertyValue pushed = entry.getValue();
            // Entries without an identifier or a value object are skipped; a pushed value that is
            // itself null is still applied below and clears the text.
            if (TextUtils.isEmpty(entry.getKey()) || pushed == null) {
                continue;
            }
            // Any value type is turned into text, e.g. 1 becomes "1" and true becomes "true"; null
            // stays null.
            String value = pushed.value == null ? null : String.valueOf(pushed.value);
            ElementProperty found = null;
            // Linear search by identifier, so merging n items into m properties takes up to n
            // times m comparisons; null list entries are passed over.
            for (ElementProperty property : propertyList) {
                if (property != null && entry.getKey().equals(property.getIdentifier())) {
                    found = property;
                    break;
                }
            }
            // A new identifier is appended at the end and always takes the pushed value and time.
            if (found == null) {
                found = new ElementProperty();
                found.setIdentifier(entry.getKey());
                propertyList.add(found);
            } else if (found.getTime() > pushed.time) {
                continue;
            }
            found.setValue(value);
            found.setTime(pushed.time);
        }
    }
}
