/*
 * Keeps the current device's dn, pk and iot id in a process-wide instance and starts or stops a
 * DiagnosisBiz session for it, using dn as the Bluetooth address. setDnAndPk and setCallBack must
 * come before start, which builds a new session on each call, and stop acts on the latest session.
 */
package com.aliyun.iot.uploadlog;

import android.content.Context;

public class RecordDeviceLogManager {
    public static RecordDeviceLogManager recordDeviceLogManager;
    public String pk;
    public String dn;
    public String iotId;
    public DiagnosisBiz diagnosisBiz;
    public DiagnosisBiz.DiagnosisCallBack callBack;

    /**
     * Creation is synchronised on the class, so concurrent first calls get the same instance.
     */
    public static RecordDeviceLogManager getInstance() {
        synchronized (RecordDeviceLogManager.class) {
            if (recordDeviceLogManager == null) {
                recordDeviceLogManager = new RecordDeviceLogManager();
            }
            return recordDeviceLogManager;
        }
    }

    public String getPk() {
        return pk;
    }

    /**
     * Clears only the ids; diagnosisBiz and callBack remain, so stop still reaches the last
     * session.
     */
    public void clear(){
        pk = null;
        dn = null;
        iotId = null;
    }

    public String getDn() {
        return dn;
    }

    public String getIotId() {
        return iotId;
    }

    public void setDnAndPk(String dn, String pk, String iotId) {
        this.dn = dn;
        this.pk = pk;
        this.iotId = iotId;
    }

    /**
     * Each call uses the dn, pk, iot id and callBack held at that moment; a later setCallBack does
     * not reach a session already started.
     */
    public void start(Context context) {
        //开始收集设备日志;
        diagnosisBiz = new DiagnosisBiz(context, this.dn, iotId, pk);
        diagnosisBiz.setCallBack(callBack);
        diagnosisBiz.startDiagnosis();
    }

    /**
     * isCancel true skips the upload, while false lets stopDiagnosis upload if the session had
     * started; before the first start this does nothing.
     */
    public void stop(boolean isCancel) {
        if (diagnosisBiz != null) {
            diagnosisBiz.setCanceled(isCancel);
            diagnosisBiz.stopDiagnosis();
        }
    }

    public void setCallBack(DiagnosisBiz.DiagnosisCallBack callBack) {
        this.callBack = callBack;
    }
}
