/*
 * Holds one uploaded-log entry for display: its creation time in epoch milliseconds, a full
 * date-time string, a short date title and an upload flag. It also declares integer status
 * constants grouped under a source-only annotation.
 */
package com.aliyun.iot.uploadlog.mvp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogBean {

    /**
     * Epoch milliseconds. The presenter uses it to sort entries and to drop duplicates.
     */
    public long createTime;
    public String time;
    public String title;

    /**
     * Starts true, so an entry counts as uploaded unless a caller sets it false.
     */
    public boolean isUploadSuccess = true;

    /**
     * 创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 日期时间
     */
    public String getTime() {
        return time;
    }

    /**
     * 日期
     */
    public String getTitle() {
        return title;
    }

    /**
     * 日志是否上传成功
     */
    public boolean isUploadSuccess() {
        return isUploadSuccess;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        isUploadSuccess = uploadSuccess;
    }

    /*
     *日志/连接状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {
        /**
         * The annotation has source retention, so it leaves nothing at runtime; code reads only
         * these int constants.
         */
        int CUSTOM = 0;//自定义fragment界面
        int CONNECTING = 1;//设备连接中
        int CONNECTED = 2;//设备已连接
        int CONNECT_FAIL = 3;//连接失败
    }

}
