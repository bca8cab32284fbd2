/*
 * Carries one mesh control request (target address, key index, retry count, flags, payload and
 * reliable flag) plus a listener, and makes it Parcelable so it can pass between Android
 * components or processes. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.alibaba.ailabs.iot.mesh.task.bean;

import app.mesh.provision.task.bean.impl.parcel.MeshControlDeviceCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

public class MeshControlDevice implements Parcelable {
  public int address;
  public int keyIndex;
  public int retryCount;
  public byte[] payload;
  public int flags;
  public boolean reliable;
  /**
   * Not written to the Parcel, so an instance rebuilt from a Parcel has a null listener until one
   * is set again.
   */
  public IActionListener actionListener;

  public void setKeyIndex(int keyIndex) {
    this.keyIndex = keyIndex;
  }

  public int getKeyIndex() {
    return keyIndex;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setAddress(int address) {
    this.address = address;
  }

  public byte[] getPayload() {
    return payload;
  }

  public int getAddress() {
    return address;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(this.address);
    parcel.writeInt(this.keyIndex);
    parcel.writeInt(this.retryCount);
    parcel.writeInt(this.flags);
    // A null payload is written with a negative length and comes back from createByteArray as
    // null.
    parcel.writeByteArray(this.payload);
    // Reliable travels as one byte, 1 for true and 0 for false; the reader treats any nonzero byte
    // as true.
    parcel.writeByte((byte) (reliable ? 1 : 0));
  }

  public MeshControlDevice() {

  }

  public MeshControlDevice(Parcel parcel) {
    this.address = parcel.readInt();
    this.keyIndex = parcel.readInt();
    this.retryCount = parcel.readInt();
    this.flags = parcel.readInt();
    this.payload = parcel.createByteArray();
    this.reliable = parcel.readByte() != 0;
  }

  public void setPayload(byte[] payload) {
    this.payload = payload;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public int getFlags() {
    return flags;
  }

  public void setReliable(boolean reliable) {
    this.reliable = reliable;
  }

  public void setActionListener(IActionListener actionListener) {
    this.actionListener = actionListener;
  }

  public IActionListener getActionListener() {
    return actionListener;
  }

  public static final Parcelable.Creator<MeshControlDevice> CREATOR =
      new MeshControlDeviceCreator();
}
