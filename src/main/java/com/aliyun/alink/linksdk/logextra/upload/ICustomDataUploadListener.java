package com.aliyun.alink.linksdk.logextra.upload;

/**
 * 对接外部上传接口，由调用方完成上传操作
 */
public interface ICustomDataUploadListener {
    /**
     * 上传数据
     *
     * @param data           日志数据
     * @param fileName      文件名称
     * @param callback      回调结果
     */
    void uploadData(byte[] data, String fileName, IUploadResultCallback callback);
}
