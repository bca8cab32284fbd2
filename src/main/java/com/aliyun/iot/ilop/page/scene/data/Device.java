/*
 * Device record extending DeviceSnippet that can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move twelve fields in one fixed order, and
 * CREATOR rebuilds instances through that constructor. The two sequences must keep the same order
 * and types, or later fields are read into the wrong slots. Only fields declared in this class are
 * written, and image and nickname are left out, so those two come back null after a round trip.
 */
package com.aliyun.iot.ilop.page.scene.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;

public class Device extends DeviceSnippet implements Parcelable {

    public long getGmtModified() {
        return gmtModified;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getNetType() {
        return netType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public boolean isIsEdgeGateway() {
        return isEdgeGateway;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public int getOwned() {
        return owned;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getThingType() {
        return thingType;
    }

    public int getStatus() {
        return status;
    }


    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setIsEdgeGateway(boolean edgeGateway) {
        isEdgeGateway = edgeGateway;
    }

    public void setIdentityAlias(String identityAlias) {
        this.identityAlias = identityAlias;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setThingType(String thingType) {
        this.thingType = thingType;
    }

    public void setStatus(int status) {
        this.status = status;
    }




    /**
     * Neither image nor nickname is written by writeToParcel, read by the Parcel constructor or
     * printed by toString, so both are lost when a Device crosses a Parcel.
     */
    public String image;

    public String nickname;

    public long gmtModified;

    public String categoryImage;

    public String netType;

    public String nodeType;

    public boolean isEdgeGateway;

    public String identityAlias;

    public String productName;

    public String productImage;

    public int owned;

    public String identityId;


    public String thingType;

    public int status;


    /**
     * Leaves every field at its Java default: null for strings, 0 for numbers and false for the
     * flag.
     */
    public Device() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, three strings, a byte, three
     * strings, an int, two strings and an int. Adding or reordering a field on only one side
     * shifts every later read and can misread types.
     */
    public Device(Parcel in) {
        gmtModified = in.readLong();
        categoryImage = in.readString();
        netType = in.readString();
        nodeType = in.readString();
        // Any non-zero byte reads back as true, matching the 1/0 encoding used when writing.
        isEdgeGateway = in.readByte() != 0;
        identityAlias = in.readString();
        productName = in.readString();
        productImage = in.readString();
        owned = in.readInt();
        identityId = in.readString();
        thingType = in.readString();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(gmtModified);
        dest.writeString(categoryImage);
        dest.writeString(netType);
        dest.writeString(nodeType);
        // The flag travels as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isEdgeGateway ? 1 : 0));
        dest.writeString(identityAlias);
        dest.writeString(productName);
        dest.writeString(productImage);
        dest.writeInt(owned);
        dest.writeString(identityId);
        dest.writeString(thingType);
        dest.writeInt(status);
    }

    /**
     * Required by the Parcelable contract so Android can rebuild a Device. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public String toString() {
        // Prints the twelve parceled fields; image and nickname do not appear.
        return "Device{" +
                "gmtModified=" + gmtModified +
                ", categoryImage='" + categoryImage + '\'' +
                ", netType='" + netType + '\'' +
                ", nodeType='" + nodeType + '\'' +
                ", isEdgeGateway=" + isEdgeGateway +
                ", identityAlias='" + identityAlias + '\'' +
                ", productName='" + productName + '\'' +
                ", productImage='" + productImage + '\'' +
                ", owned=" + owned +
                ", identityId='" + identityId + '\'' +
                ", thingType='" + thingType + '\'' +
                ", status=" + status +
                '}';
    }
}
