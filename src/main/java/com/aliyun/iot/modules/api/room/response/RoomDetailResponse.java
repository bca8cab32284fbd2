/*
 * Carries one room's details from an API response and lets it travel between Android components as
 * a Parcel. writeToParcel writes the seven fields in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must always change
 * together.
 */
package com.aliyun.iot.modules.api.room.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

public class RoomDetailResponse extends BaseApiResponse implements Parcelable{
	public String roomId;
	
	public String name; /* 房间名*/
	
	public String backgroudImage; /* 房间背景图（URL）*/
	
	public int deviceOnlineCnt; /* 在线设备数*/
	
	public int order;	/* 房间排序 默认是0*/
	
	/**
	 * Held as a long, unlike the int online count, and written and read with writeLong and
	 * readLong to match.
	 */
	public long deviceCnt; /* 设备数*/
	
	public long createMillis; /* 创建时间 ts毫秒*/

	public String getBackgroudImage() {
		return backgroudImage;
	}

	public long getCreateMillis() {
		return createMillis;
	}

	public long getDeviceCnt() {
		return deviceCnt;
	}

	public int getDeviceOnlineCnt() {
		return deviceOnlineCnt;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setBackgroudImage(String backgroudImage) {
		this.backgroudImage = backgroudImage;
	}

	public void setCreateMillis(long createMillis) {
		this.createMillis = createMillis;
	}

	public void setDeviceCnt(long deviceCnt) {
		this.deviceCnt = deviceCnt;
	}

	public void setDeviceOnlineCnt(int deviceOnlineCnt) {
		this.deviceOnlineCnt = deviceOnlineCnt;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no special content such as file descriptors is written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the only format; Parcel stores no field names, so moving
		// one line shifts every value read after it.
		dest.writeString(this.roomId);
		dest.writeString(this.name);
		dest.writeString(this.backgroudImage);
		dest.writeInt(this.deviceOnlineCnt);
		dest.writeInt(this.order);
		dest.writeLong(this.deviceCnt);
		dest.writeLong(this.createMillis);
	}
	/**
	 * Leaves the strings null and the numbers 0, for code that fills the fields later through
	 * setters or direct assignment.
	 */
	public RoomDetailResponse(){}
	public RoomDetailResponse(Parcel in) {
		this.roomId = in.readString();
		this.name = in.readString();
		this.backgroudImage = in.readString();
		this.deviceOnlineCnt = in.readInt();
		this.order = in.readInt();
		this.deviceCnt = in.readLong();
		this.createMillis = in.readLong();
	}

	/**
	 * Used by the Android framework to rebuild instances from a Parcel; newArray only allocates an
	 * empty array of the requested size.
	 */
	public static final Creator<RoomDetailResponse> CREATOR = new Creator<RoomDetailResponse>() {
		@Override
		public RoomDetailResponse createFromParcel(Parcel source) {
			return new RoomDetailResponse(source);
		}

		@Override
		public RoomDetailResponse[] newArray(int size) {
			return new RoomDetailResponse[size];
		}
	};
}
