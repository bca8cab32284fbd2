/*
 * Carries one upload event to a listener, and the three static factories build it as an error, a
 * progress update or a completion carrying a result. Only progress reports have isFinished false;
 * errors and completions both end the upload and are told apart by code.
 */
package com.aliyun.alink.linksdk.logextra.bean;

import androidx.annotation.NonNull;

public class UploadReport<T> {

    /**
     * 上传文件的总大小
     */
    public long total = 0;

    /**
     * 正在上传文件的大小
     */
    public long currentProgress = 0;

    /**
     * 标识多个文件上传状态和进度
     */
    public final String progressTag;

    /**
     * 状态码。200为成功，其余为失败
     */
    public final int code;

    public String message;

    public T result;

    /**
     * 本次上传是否已完成
     */
    public final boolean isFinished;

    /**
     * An error code of 200 is stored as -1, so 200 stays reserved for progress and completion
     * reports; for example, onError(200, "x") yields code -1.
     */
    public UploadReport(int code, String message) {
        this.message = message;
        this.code = code == 200 ? -1: code;
        this.isFinished = true;
        this.progressTag = null;
    }

    /**
     * Total and currentProgress are stored as given, and progressTag tells the reports of several
     * files apart.
     */
    public UploadReport(long total, long currentProgress, String progressTag) {
        this.total = total;
        this.currentProgress = currentProgress;
        this.isFinished = false;
        this.code = 200;
        this.progressTag = progressTag;
    }

    public UploadReport(T result) {
        this.result = result;
        this.isFinished = true;
        this.code = 200;
        this.progressTag = null;
    }

    public static <C> UploadReport<C> onError(int code, String message) {
        return new UploadReport<C>(code, message);
    }

    public static <B> UploadReport<B> onWip(long total, long current, String progressTag) {
        return new UploadReport<B>(total, current, progressTag);
    }

    public static<A> UploadReport<A> onComplete(A result) {
        return new UploadReport<A>(result);
    }

    /**
     * Prints every field, so a null message, tag or result appears as null.
     */
    @NonNull
    @Override
    public String toString() {
        return "UploadReport{" +
                "total=" + total +
                ", currentProgress=" + currentProgress +
                ", progressTag='" + progressTag + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                ", isFinished=" + isFinished +
                '}';
    }
}
