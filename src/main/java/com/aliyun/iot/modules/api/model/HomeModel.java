/*
 * Holds one home's location fields, role, current-home flag, room and device counts, and a
 * creation time as a long. It can be built empty and filled through setters, or built from a
 * HomeDetailResponse, which copies every field at once. Unlike ControlGroupModel,
 * setDeviceOnlineCnt here stores its argument unchecked, so the online count may exceed deviceCnt
 * or be negative.
 */
package com.aliyun.iot.modules.api.model;

import com.aliyun.iot.modules.api.home.response.HomeDetailResponse;

public class HomeModel extends BaseModel {
    public String address;
    public String city;
    public String country;
    public boolean currentHome;
    public String district;
    public String homeId;
    public String locationId;
    public String myRole;
    public String name;
    public String province;
    public int roomCnt;
    public int deviceCnt;
    public int deviceOnlineCnt;

    public long createMillis;

    /**
     * Leaves strings null, counts 0, currentHome false and createMillis 0 until setters run.
     */
    public HomeModel() {
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public long getCreateMillis() {
        return createMillis;
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return deviceOnlineCnt;
    }

    public String getDistrict() {
        return district;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getMyRole() {
        return myRole;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public int getRoomCnt() {
        return roomCnt;
    }

    public boolean isCurrentHome() {
        return currentHome;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateMillis(long createMillis) {
        this.createMillis = createMillis;
    }

    public void setCurrentHome(boolean currentHome) {
        this.currentHome = currentHome;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    /**
     * No clamping here: with deviceCnt 5, passing 7 stores 7.
     */
    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        this.deviceOnlineCnt = deviceOnlineCnt;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRoomCnt(int roomCnt) {
        this.roomCnt = roomCnt;
    }

    /**
     * Copies all fourteen fields from the response through its getters, one to one. A null
     * response throws NullPointerException on the first read. A field added to this class later
     * must also be copied here, or it keeps its default.
     */
    public HomeModel(HomeDetailResponse response){
        homeId = response.getHomeId();
        name = response.getName();
        locationId = response.getLocationId();
        country = response.getCountry();
        province = response.getProvince();
        city = response.getCity();
        district = response.getDistrict();
        address =  response.getAddress();
        // The counts arrive already computed by the response; nothing here checks deviceOnlineCnt
        // against deviceCnt.
        roomCnt =  response.getRoomCnt();
        deviceCnt = response.getDeviceCnt() ;
        currentHome =response.isCurrentHome();
        deviceOnlineCnt = response.getDeviceOnlineCnt();
        myRole = response.getMyRole();
        createMillis = response.getCreateMillis();
    }
}
