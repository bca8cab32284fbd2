/*
 * Stores one room's data as a LitePal row keyed by home id and room id, converting to and from the
 * RoomInfo transfer object. build copies a RoomInfo plus the owning home id into a new row object,
 * and toRoomInfo copies back every field but homeId. fetch looks up one row by both ids.
 */
package com.prilatia.smart.service.android.dao;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.prilatia.smart.service.android.iot.dto.RoomInfo;

import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

@Keep
public class RoomInfoDo extends LitePalSupport {
    private String roomId;
    private String homeId;
    private String name;
    private int deviceCnt;
    private int deviceOnlineCnt;
    private long createMillis;
    private String backgroundImage;
    public static final String COLUMN_ROOM_ID = "roomId";
    public static final String COLUMN_HOME_ID = "homeId";

    /**
     * Returns an unsaved object; nothing is written until the caller persists it.
     */
    public static RoomInfoDo build(@NotNull String homeId, @NotNull RoomInfo roomInfo) {
        final RoomInfoDo roomInfoDo = new RoomInfoDo();
        roomInfoDo.setHomeId(homeId);
        roomInfoDo.setRoomId(roomInfo.getRoomId());
        roomInfoDo.setName(roomInfo.getName());
        roomInfoDo.setCreateMillis(roomInfo.getCreateMillis());
        roomInfoDo.setDeviceCnt(roomInfo.getDeviceCnt());
        roomInfoDo.setDeviceOnlineCnt(roomInfo.getDeviceOnlineCnt());
        roomInfoDo.setBackgroundImage(roomInfo.getBackgroudImage());
        return roomInfoDo;
    }

    /**
     * homeId is not copied back; a round trip through build keeps every other field.
     */
    public RoomInfo toRoomInfo() {
        final RoomInfo roomInfo = new RoomInfo();
        roomInfo.setName(name);
        roomInfo.setRoomId(roomId);
        roomInfo.setCreateMillis(createMillis);
        roomInfo.setDeviceCnt(deviceCnt);
        roomInfo.setDeviceOnlineCnt(deviceOnlineCnt);
        roomInfo.setBackgroudImage(backgroundImage);
        return roomInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return deviceOnlineCnt;
    }

    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        this.deviceOnlineCnt = deviceOnlineCnt;
    }

    public long getCreateMillis() {
        return createMillis;
    }

    public void setCreateMillis(long createMillis) {
        this.createMillis = createMillis;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    @Nullable
    public static RoomInfoDo fetch(String familyId, String roomId) {
        return LitePal.where("homeId = ? and roomId = ?", familyId, roomId).findFirst(RoomInfoDo.class);
    }
}
