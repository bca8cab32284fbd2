/*
 * Tells the cloud API living/device/file/status/update, version 1.0.0, whether a device's upload
 * for a given fileStoreId succeeded. The caller's DataCallBack goes straight to
 * BaseApiClient.send, so it receives the raw result without conversion.
 */
package com.aliyun.alink.linksdk.logextra.ApiClient;

import com.aliyun.alink.linksdk.logextra.utils.BaseApiClient;
import com.aliyun.alink.linksdk.logextra.utils.DataCallBack;

import java.util.HashMap;
import java.util.Map;

public class UpdateDeviceFileStoreStatus {
  private static final String TAG = "UpdateDeviceFileStoreStatus";

  private static final String PRODUCTKEY = "productKey";
  private static final String DEVICENAME = "deviceName";
  private static final String FILESTOREID = "fileStoreId";
  private static final String SUCCESS = "success";
  private static final String ERRORMESSAGE = "errorMessage";
  private static final String FILE_STATUS_UPDATE = "living/device/file/status/update";
  private static final String FILE_STATUS_UPDATE_VERSION = "1.0.0";

  /**
   * 上传文件结果通知
   * @param productKey 产品Key
   * @param deviceName 设备名称
   * @param fileStoreId 文件存储 ID
   * @param success 上传是否成功
   * @param errorMessage success=false时，失败的原因描述
   * @param dataCallBack 结果回调
   */

  public static void get(String productKey, String deviceName, String fileStoreId, boolean success, String errorMessage, final DataCallBack dataCallBack) {
    Map<String, Object> param = new HashMap<>();
    param.put(PRODUCTKEY,productKey);
    param.put(DEVICENAME,deviceName);
    param.put(FILESTOREID, fileStoreId);
    // The boolean is autoboxed into the map.
    param.put(SUCCESS, success);
    // errorMessage is sent only on failure. When success is true, any message passed in is
    // dropped.
    if (!success) {
      param.put(ERRORMESSAGE, errorMessage);
    }
    BaseApiClient.send(FILE_STATUS_UPDATE, FILE_STATUS_UPDATE_VERSION, param, dataCallBack);
  }
}
