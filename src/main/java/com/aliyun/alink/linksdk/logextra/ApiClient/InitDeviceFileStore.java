/*
 * Asks the cloud API living/device/file/create, version 1.0.0, to set up a file-store entry for a
 * device's file upload. The device, signature, file name, size and sign type go into a parameter
 * map keyed by the constants below, and BaseApiClient.send sends it. A wrapping callback copies
 * seven string fields of the JSON reply into an InitDeviceFileStoreApi.Reponse before passing it
 * on. Failures pass through unchanged, and errors while reading the reply become code 1010.
 */
package com.aliyun.alink.linksdk.logextra.ApiClient;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.logextra.bean.InitDeviceFileStoreApi;
import com.aliyun.alink.linksdk.logextra.utils.BaseApiClient;
import com.aliyun.alink.linksdk.logextra.utils.DataCallBack;
import com.aliyun.alink.linksdk.tools.ALog;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件初始化设备文件
 */
public class InitDeviceFileStore {

  /**
   * Log tag used by ALog when reading the reply fails.
   */
  private static final String TAG = "InitDeviceFileStore";


  private static final String PRODUCTKEY ="productKey";
  private static final String DEVICENAME = "deviceName";
  private static final String SIGN = "sign";
  private static final String FILENAME = "fileName";
  private static final String FILESIZE = "fileSize";
  private static final String SIGNSECRETTYPE = "signSecretType";
  private static final String FILESTOREID = "fileStoreId";
  private static final String ACCESSKEY = "accessKey";
  private static final String DIR = "dir";
  private static final String EXPIRE = "expire";
  private static final String HOST = "host";
  private static final String SIGNATURE = "signature";
  private static final String POLICY = "policy";

  private static final String FILE_CREATE_URL = "living/device/file/create";
  private static final String FILE_CREATE_URL_VERSION = "1.0.0";

  /**
   * 上传文件初始化设备文件
   * @param productKey 产品Key
   * @param deviceName 设备名称
   * @param sign 签名
   * @param fileName 文件名
   * @param fileSize 文件大小字节数
   * @param signSecretType 签名密码类型
   * @param dataCallBack 结果回调
   */
  public static void get(String productKey, String deviceName, String sign,String fileName,long fileSize,int signSecretType,final DataCallBack dataCallBack){
    // The long fileSize and the int signSecretType are autoboxed into Long and Integer values in
    // this map.
    Map<String, Object> param = new HashMap<>();
    param.put(PRODUCTKEY,productKey);
    param.put(DEVICENAME,deviceName);
    param.put(SIGN,sign);
    param.put(FILENAME,fileName);
    param.put(FILESIZE,fileSize);
    param.put(SIGNSECRETTYPE,signSecretType);
    BaseApiClient.send(FILE_CREATE_URL, FILE_CREATE_URL_VERSION, param, new DataCallBack() {
      @Override
      public void onSuccess(Object result) {
        InitDeviceFileStoreApi.Reponse data = new InitDeviceFileStoreApi.Reponse();
        // The result is assumed to be a fastjson JSONObject. A null result makes the first
        // getString throw, and that is reported as 1010.
        JSONObject jsonObject = (JSONObject) result;
        try {
          // fastjson getString returns null for a missing key, so absent fields become null
          // setters rather than errors.
          String fileStoreId = jsonObject.getString(FILESTOREID);
          String accessKey = jsonObject.getString(ACCESSKEY);
          String dir = jsonObject.getString(DIR);
          String expire = jsonObject.getString(EXPIRE);
          String host = jsonObject.getString(HOST);
          String signature = jsonObject.getString(SIGNATURE);
          String policy = jsonObject.getString(POLICY);

          data.setFileStoreId(fileStoreId);
          data.setAccessKey(accessKey);
          data.setDir(dir);
          data.setExpire(expire);
          data.setHost(host);
          data.setSignature(signature);
          data.setPolicy(policy);

          // The callback gets the filled Reponse object, not the raw JSON.
          dataCallBack.onSuccess(data);
        } catch (Exception e) {
          ALog.e(TAG, "initDeviceFileStore: success");
          // Any exception raised while reading fields or in the downstream onSuccess is reported
          // as code 1010, with the exception message after the prefix.
          dataCallBack.onFail(1010, "json analysis error:" + e.getMessage());
        }
      }

      @Override
      public void onFail(int code, String message) {
        // The server or transport code and message are forwarded as they are.
        dataCallBack.onFail(code, message);
      }
    });

  }
}
