/*
 * Declares the cloud calls the IoT data source makes: looking up info by auth info, deleting a
 * device, sending a control command, reporting device, online and OTA status, and answering
 * control results. Each method pairs a Parameters list, naming its arguments in order, with a
 * Request pair of a request class then a response class. It returns a Call typed with what the
 * caller reads back. Every argument is marked NonNull, and every method takes an authInfo string
 * as its first argument.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.GetInfoByAuthInfoRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeleteDeviceRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeviceControlRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportDevicesStatusRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.BLEControlResultRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.GetInfoByAuthInfoRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.IotDeleteDeviceRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.IotDeviceControlRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.IotDeviceControlResultRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.IotReportDevicesStatusRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.IotReportFeiyanOtaProgressRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.IotReportOnlineStatusRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.IotReportOtaProgressRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.BLEControlResultResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.GetInfoByAuthInfoResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.IotDeleteDeviceResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.IotDeviceControlResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.IotDeviceControlResultResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.IotReportDevicesStatusResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.IotReportFeiyanOtaProgressResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.IotReportOnlineStatusResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.IotReportOtaProgressResp;
import com.alibaba.ailabs.tg.network.Call;
import com.alibaba.ailabs.tg.network.annotation.Parameters;
import com.alibaba.ailabs.tg.network.annotation.Request;

public interface IoTRequestService {


    /**
     * Sends module, func and args as plain strings next to the auth info, and reads the reply as
     * GetInfoByAuthInfoRespData. The trailing comma in the name list adds no entry, so the list
     * holds exactly four names for the four arguments.
     */
    @Parameters(
            {"authInfo", "module", "func", "args",}
    )
    @Request(value = {
            GetInfoByAuthInfoRequest.class,
            GetInfoByAuthInfoResp.class
    })
    Call<GetInfoByAuthInfoRespData> getInfoByAuthInfo(@NonNull String authInfo,
                                                      @NonNull String module,
                                                      @NonNull String func,
                                                      @NonNull String args
    );

    /**
     * The device info and the unbind request both travel as single strings, so callers serialize
     * them first. The reply's model is a boolean, and its extensions carry the network key index,
     * device key and primary unicast address.
     */
    @Parameters(
            {"authInfo", "deviceInfo", "unbindRequestJSONString"}
    )
    @Request(
            value = {
                    IotDeleteDeviceRequest.class,
                    IotDeleteDeviceResp.class
            }
    )
    Call<IotDeleteDeviceRespData> deleteDevice(@NonNull String authInfo,
                                               @NonNull String deviceInfo,
                                               @NonNull String unbindRequestJSONString
    );

    /**
     * The control params go as one string. The reply holds a string model plus extensions with
     * parameters and msgId.
     */
    @Parameters(
            {"authInfo", "devId", "skillId", "params"}
    )
    @Request(
            value = {
                    IotDeviceControlRequest.class,
                    IotDeviceControlResp.class
            }
    )
    Call<IotDeviceControlRespData> deviceControl(@NonNull String authInfo,
                                                 @NonNull String devId,
                                                 @NonNull String skillId,
                                                 @NonNull String params
    );


    /**
     * The whole status list is passed as one string. The reply's model is an OnlineRespModel, so a
     * status report can come back with an otaFlag and OTA firmware details.
     */
    @Parameters({"authInfo", "uuid", "devicesStatusList"})
    @Request({IotReportDevicesStatusRequest.class, IotReportDevicesStatusResp.class})
    Call<IotReportDevicesStatusRespData> reportDevicesStatus(
            @NonNull String authInfo,
            @NonNull String uuid,
            @NonNull String devicesStatusList
    );


    /**
     * Reads its reply through the same IotReportDevicesStatusRespData type as reportDevicesStatus,
     * so the result exposes the same otaFlag and otaInfo model.
     */
    @Parameters({"authInfo", "status"})
    @Request({IotReportOnlineStatusRequest.class, IotReportOnlineStatusResp.class})
    Call<IotReportDevicesStatusRespData> reportOnlineStatus(
            @NonNull String authInfo,
            @NonNull String status
    );

    /**
     * Types its Call with the response class named second in Request rather than with a separate
     * data bean. The Feiyan report below returns the same Call type while naming its own request
     * and response classes.
     */
    @Parameters({"authInfo", "status"})
    @Request({IotReportOtaProgressRequest.class, IotReportOtaProgressResp.class})
    Call<IotReportOtaProgressResp> reportOtaProgress(
            @NonNull String authInfo,
            @NonNull String status
    );


    //菲燕OTA进度上报
    @Parameters({"authInfo", "status"})
    @Request({IotReportFeiyanOtaProgressRequest.class, IotReportFeiyanOtaProgressResp.class})
    Call<IotReportOtaProgressResp> reportFeiyanOtaProgress(
            @NonNull String authInfo,
            @NonNull String status
    );

    //蓝牙mesh设备响应
    @Parameters({"authInfo", "subDeviceId", "productKey", "params"})
    @Request(value = {
            BLEControlResultRequest.class,
            BLEControlResultResp.class
    })
    Call<BLEControlResultResp> bleControlResponse(@NonNull String authInfo, //授权信息
                                                  @NonNull String subDeviceId,
                                                  @NonNull String productKey,
                                                  @NonNull String params //	控制生效的属性和属性的正确值
    );


    /**
     * The name list again ends in a trailing comma that adds no entry, leaving two names. These
     * match the authInfo and response fields of IotDeviceControlResultRequest.
     */
    @Parameters({"authInfo", "response",})
    @Request(value = {
            IotDeviceControlResultRequest.class,
            IotDeviceControlResultResp.class
    })
    Call<IotDeviceControlResultResp> controlResponse(@NonNull String authInfo, //授权信息
                                                     @NonNull String response
    );

}
