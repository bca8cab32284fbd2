/*
 * Wraps the cloud IoT API client in one process-wide object that builds and sends the app's
 * account, home, room, device-binding, product, push-message and OTA requests. Each request method
 * builds an IoTRequest over HTTPS with a path, an API version and parameters. It hands that
 * request to the shared client wrapped in IoTCallbackWrapper, so results arrive later through the
 * caller's IoTCallback. All but three requests set the "iotAuth" authentication type. The current
 * home id is shared state: setCurrentHomeId stores and broadcasts it, and the binding methods read
 * it when they build their requests. Static helpers read and repair environment preferences, clear
 * state on logout and open the feedback page.
 */
package com.prilatia.smart.service.android.iot;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.prilatia.smart.service.android.event.HomeChangeEvent;
import com.prilatia.smart.service.android.iot.dto.FilterReq;
import com.prilatia.smart.service.android.iot.dto.Message;
import com.prilatia.smart.service.android.iot.exception.IoTRequestBizException;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.service.YHomePreference;
import com.prilatia.smart.service.framework.utils.AppUtils;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

@SuppressWarnings("all")
public class IoTApiManager {
    /**
     * The single client that every request goes through, taken once from IoTAPIClientFactory when
     * the singleton is constructed.
     */
    public final IoTAPIClient ioTAPIClient;
    /**
     * 默认的未定义“我的家庭”的名字
     */
    public static final String DEFAULT_HOME_NAME = "我的家";
    /**
     * 默认分页时的默认分页大小
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * 模块名称，用于日志
     */
    public static final String MODULE_FIND = "IoTDC";

    /**
     * Sent as elementType by queryAllElementByHome, so the home element query returns only
     * devices.
     */
    public static final String ELEMENT_TYPE_DEVICE = "DEVICE";

    /**
     * Home id read by bind, bindMesh and bindVirtual when they build their requests. It stays null
     * until setCurrentHomeId is first called, and logout sets it to the empty string. Because the
     * field is public, assigning it directly skips the change notifications that setCurrentHomeId
     * sends.
     */
    public String mCurrentHomeId;

    /**
     * Private, so the only instance is the one the holder class creates.
     */
    private IoTApiManager() {
        ioTAPIClient = new IoTAPIClientFactory().getClient();
    }

    public String getCurrentHomeId() {
        return mCurrentHomeId;
    }

    /**
     * 设置当前的家庭ID
     *
     * @param homeId 家庭ID
     */
    public void setCurrentHomeId(String homeId) {
        // The field is assigned before either notification is posted, so a listener that reads
        // getCurrentHomeId back sees the new id. This changes local state only; setCurrentHome is
        // the method that tells the server.
        mCurrentHomeId = homeId;
        BaseModelAppHolder.getInstance().postHomeChangeMessage(homeId);
        EventBus.getDefault().post(new HomeChangeEvent(homeId));
    }

    /**
     * Holder idiom: the instance is built when this nested class is first initialised, normally on
     * the first getInstance call, and the JVM runs that initialisation only once.
     */
    public static class IoTRequestManagerHolder {
        public static final IoTApiManager holder = new IoTApiManager();
    }

    public static IoTApiManager getInstance() {
        return IoTRequestManagerHolder.holder;
    }

    /**
     * 测试的API，随意调用
     *
     * @param callback 请求的结果回调
     */
    public void ping(IoTCallback callback) {
        // Sets no auth type. Only three requests here do that, this one, thirdAuth and
        // getAllManualProductInfo.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/kit/debug/ping")
                .setApiVersion("1.0.0")
                .addParam("input", "测试")
                .build();
        // Every request method ends this way. The client sends the request asynchronously, and the
        // wrapper forwards the outcome to the given callback.
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 第三方账号登录
     *
     * @param openId   第三方账号ID
     * @param callback 请求的结果回调
     */
    public void thirdAuth(String openId, IoTCallback callback) {
        // Also sent without an auth type; openId is passed through exactly as given, null
        // included.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/account/login/thirdaccount")
                .setApiVersion("1.0.0")
                .addParam("openId", openId)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 测试token是否有效
     *
     * @param callback callback
     */
    public void authInvalid(IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/user/account/session/invalid")
                .setAuthType("iotAuth")
                .setApiVersion("1.0.0")
                .build();
        // The verdict comes back only through the callback; nothing about the session is cached
        // here.
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }


    /**
     * 设置自定义(昵称)
     *
     * @param groupId    设备所在分组ID
     * @param iotId      设备唯一ID
     * @param nickName   更新后的昵称
     * @param iotCallback 请求的结果回调
     */
    public void setDeviceNickName(String groupId, String iotId, String nickName, IoTCallback iotCallback) {
        // groupId, iotId and nickName are sent exactly as given, with no trimming or empty check
        // in this method.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/uc/setDeviceNickName")
                .setApiVersion("1.0.6")
                .setAuthType("iotAuth")//此处必须用注册或登录后获得的身份标识或者登录令牌做鉴权
                .addParam("groupId", groupId)
                .addParam("iotId", iotId)
                .addParam("nickName", nickName)
                .build();
        ioTAPIClient.send(ioTRequest, new IoTCallbackWrapper(iotCallback));
    }

    /**
     * 根据productId获取productKey
     *
     * @param productId    产品ID
     * @param iotCallback 请求的结果回调
     */
    public void pidToPk(String productId, IoTCallback iotCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        // Built from a parameter map rather than chained addParam calls; the map holds productId
        // as the single parameter.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setApiVersion("1.1.4")
                .setPath("/thing/productInfo/queryProductKey")
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        ioTAPIClient.send(ioTRequest, new IoTCallbackWrapper(iotCallback));
    }

    /**
     * 根据ProductKey获取产品信息
     *
     * @param productKey  productKey
     * @param iotCallback 请求的结果回调
     */
    public void getProductInfoByPk(String productKey, IoTCallback iotCallback) {
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setApiVersion("1.1.4")
                .setPath("/thing/allProductInfo/getByProductKey")
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .addParam("productkey", productKey)
                .build();
        ioTAPIClient.send(ioTRequest, new IoTCallbackWrapper(iotCallback));
    }


    /**
     * 发现过程中的，产品设备过滤
     *
     * @param filterReqList req list
     * @param callback the result callback
     */
    public void filter(List<FilterReq> filterReqList, IoTCallback callback) {
        // A null or empty list returns without sending anything and without invoking the callback,
        // so the caller receives no result at all.
        if (filterReqList == null || filterReqList.isEmpty()) {
            return;
        }
        // Each FilterReq contributes only its product key, wrapped as an object with one
        // productKey field. Repeated keys produce repeated objects, because nothing is
        // deduplicated.
        JSONArray products = new JSONArray();
        for (FilterReq filterReq : filterReqList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productKey", filterReq.getProductKey());
            products.add(jsonObject);
        }
        // productStatusEnv comes from getProductStatusEnv, so the filter follows the stored
        // product environment preference.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/awss/enrollee/product/filter")
                .setApiVersion("1.0.9")
                .setAuthType("iotAuth")
                .addParam("iotDevices", products)
                .addParam("productStatusEnv", getProductStatusEnv())
                .build();
        ioTAPIClient.send(ioTRequest, new IoTCallbackWrapper(callback));
    }


    /**
     * 使用token进行设备绑定
     *
     * @param productKey 产品的key
     * @param deviceName 设备的name
     * @param token      token
     * @param callback   the result callback
     */
    public void bind(String productKey, String deviceName, String token, IoTCallback callback) {
        // homeId is read from mCurrentHomeId at call time, so setCurrentHomeId has to run first
        // for the device to be bound into the intended home. A null field is sent as it is.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/awss/token/user/bind")
                .setApiVersion("1.0.8")
                .setAuthType("iotAuth")
                .addParam("homeId", mCurrentHomeId)
                .addParam("productKey", productKey)
                .addParam("token", token)
                .addParam("deviceName", deviceName)
                .build();
        ioTAPIClient.send(ioTRequest, new IoTCallbackWrapper(callback));
    }

    /**
     * 绑定Mesh设备
     *
     * @param productKey 产品的key
     * @param deviceName 设备的name
     * @param callback   the result callback
     */
    public void bindMesh(String productKey, String deviceName, IoTCallback callback) {
        // The mesh endpoint takes a list of sub-device entries; this builds a one-element list
        // holding the single productKey and deviceName pair.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("productKey", productKey);
        jsonObject.put("deviceName", deviceName);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);
        Map<String, Object> params = new HashMap<>();
        params.put("subDeviceBindInfoList", jsonArray);
        // The same shared current home id that bind uses, read at the moment of the call.
        params.put("homeId", mCurrentHomeId);
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/awss/bt/mesh/app/bind/devices")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        ioTAPIClient.send(ioTRequest, new IoTCallbackWrapper(callback));
    }

    /**
     * 扫描虚拟设备二维码进行绑定
     *
     * @param productKey 产品的key
     */
    public void bindVirtual(String productKey, IoTCallback callback) {
        // The identity id is fetched from the credential manager while the request is built, so it
        // reflects the credentials held at that moment. homeId again comes from mCurrentHomeId.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("living/virtual/qrcode/bind")
                .setApiVersion("1.0.1")
                .setAuthType("iotAuth")
                .addParam("productKey", productKey)
                .addParam("identityId", IoTCredentialManageImpl.getInstance(AppContext.getApplication()).getIoTIdentity())
                .addParam("homeId", mCurrentHomeId)
                .build();
        ioTAPIClient.send(ioTRequest, new IoTCallbackWrapper(callback));
    }


    /**
     * 获取分类数据
     *
     * @param callback 请求的结果回调
     */
    @Deprecated
    public final void getRootCategory(IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/awss/enrollee/category/root/list")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth") //AUTH_TYPE_IOT
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 获取分类数据
     *
     * @param superId  Super ID
     * @param callback 请求的结果回调
     */
    @Deprecated
    public void getChildCategory(String superId, IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/awss/enrollee/category/child/list")
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth") //AUTH_TYPE_IOT
                .addParam("superId", superId)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 获取配网引导图片List
     *
     * @param productKey 产品的key
     * @param callback   the result callback
     */
    public void getGuideList(String productKey, IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/awss/enrollee/guide/get")
                .setApiVersion("1.1.6")
                .setAuthType("iotAuth")
                .addParam("productKey", productKey)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 所有可手动添加的设备
     *
     * @param callback 请求的结果回调
     */
    public void getAllManualProductInfo(IoTCallback callback) {
        // Sent without an auth type, and with the same productStatusEnv value as filter, so the
        // list follows the stored product environment.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/thing/productInfo/getByAppKey")
                .setApiVersion("1.1.7")
                .addParam("productStatusEnv", getProductStatusEnv())
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 所有可通过跟随接口发现的设备
     *
     * @param callback 请求的结果回调
     */
    @Deprecated
    public void getAllSearchableProductInfo(IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/awss/enrollee/product/all/list")
                .setApiVersion("1.0.7")
                .setAuthType("iotAuth")
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 查询所有的家庭中的设备
     *
     * @param pageNo    page start page, begin with 1
     * @param pageSize  pageSize, begin with 1
     * @param homeId    homeId
     * @param callback 请求的结果回调
     */
    public void queryAllElementByHome(int pageNo, int pageSize, String homeId,
            IoTCallback callback) {
        // Non-positive paging values fall back to defaults. A pageSize of -5 becomes
        // DEFAULT_PAGE_SIZE (20), and a pageNo of 0 becomes 1. Positive values pass through with
        // no upper limit.
        pageSize = pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize;
        pageNo = pageNo <= 0 ? 1 : pageNo;
        // propertyIdentifiers is parsed from the literal on every call into a JSONArray of the
        // eight listed property names, which the request asks to be returned with each element.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/element/query")
                .setApiVersion("1.0.6")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .addParam("elementType", ELEMENT_TYPE_DEVICE)
                .addParam("propertyIdentifiers", JSON.parse(
                        "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\","
                                + "\"powerstate1\",\"powerstate2\",\"powerstate3\"]"))
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 查询家庭中的设备，可按房间筛选或排除房间
     *
     * @param pageNo    page start page, begin with 1
     * @param pageSize  pageSize, begin with 1
     * @param homeId    homeId
     * @param roomId    roomId
     * @param excludedRoomId 需排除的roomId
     * @param callback 请求的结果回调
     */
    public void queryDevice(int pageNo, int pageSize, String homeId, String roomId,String excludedRoomId,
            IoTCallback callback) {
        // Same clamping as queryAllElementByHome: values of zero or below become page 1 and a page
        // size of DEFAULT_PAGE_SIZE.
        pageSize = pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize;
        pageNo = pageNo <= 0 ? 1 : pageNo;
        // The builder is kept unbuilt so the optional room filters below can still be appended
        // before build.
        IoTRequestBuilder ioTRequestBuilder = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/device/query")
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .addParam("propertyIdentifiers", JSON.parse(
                        "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\","
                                + "\"powerstate1\",\"powerstate2\",\"powerstate3\"]"))
                .addParam("homeId", homeId);
        // roomId and excludedRoomId are each added only when non-null and non-empty. When both are
        // omitted the query covers the whole home, and when both are given both are sent.
        if (!TextUtils.isEmpty(roomId)) {
            ioTRequestBuilder.addParam("roomId", roomId);
        }
        if (!TextUtils.isEmpty(excludedRoomId)) {
            ioTRequestBuilder.addParam("excludedRoomId", excludedRoomId);
        }
        IoTRequest request = ioTRequestBuilder.build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 查询房间下的设备列表
     *
     * @param homeId    homeId
     * @param roomId    roomId
     * @param callback 请求的结果回调
     */
    public void queryRoomDevice(String homeId, String roomId, IoTCallback callback) {
        // Paging is fixed at the first page with a size of 20, and no paging arguments are exposed
        // to the caller.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/room/device/query")
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .addParam("pageNo", 1)
                .addParam("pageSize", 20)
                .addParam("propertyIdentifiers", JSON.parse(
                        "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\","
                                + "\"powerstate1\",\"powerstate2\",\"powerstate3\"]"))
                .addParam("homeId", homeId)
                .addParam("roomId", roomId)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 将设备添加到相应的房间中
     *
     * @param homeId    homeId
     * @param roomId    roomId
     * @param iotIdList iotIdList 设备列表
     * @param callback 请求的结果回调
     */
    public void addDeviceToRoom(String homeId, String roomId, List<String> iotIdList,
            IoTCallback callback) {
        // iotIdList is sent as the list given; this method does not check it for null or
        // emptiness.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/room/device/full/update")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .addParam("roomId", roomId)
                .addParam("iotIdList", iotIdList)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 查询所有的家庭
     *
     * @param callback 请求的结果回调
     */
    public void queryAllHome(IoTCallback callback) {
        // Fixed to page 1 with DEFAULT_PAGE_SIZE, so at most the first 20 homes are requested.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/query")
                .setApiVersion("1.1.0")
                .setAuthType("iotAuth")
                .addParam("pageNo", 1)
                .addParam("pageSize", DEFAULT_PAGE_SIZE)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }


    /**
     * 查看一个家庭的信息
     *
     * @param homeId   家庭的ID
     * @param callback 请求的结果回调
     */
    public void getHome(String homeId, IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/get")
                .setApiVersion("1.1.0")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }


    /**
     * 创建一个新家
     *
     * @param callback 请求的结果回调
     */
    public void createHome(IoTCallback callback) {
        // Every new home is created under DEFAULT_HOME_NAME; a different name can only be set
        // afterwards through updateHome.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/create")
                .setApiVersion("1.1.0")
                .setAuthType("iotAuth")
                .addParam("name", DEFAULT_HOME_NAME)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 更新一个家庭的基本数据
     *
     * @param name     新家庭名称
     * @param homeId   家庭的ID
     * @param callback 请求的结果回调
     */
    public void updateHome(String name, String homeId, IoTCallback callback) {
        // A null or empty name falls back to DEFAULT_HOME_NAME, so this method never sends a blank
        // home name.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/update")
                .setApiVersion("1.1.0")
                .setAuthType("iotAuth")
                .addParam("name", TextUtils.isEmpty(name) ? DEFAULT_HOME_NAME : name)
                .addParam("homeId", homeId)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 删除一个家庭
     *
     * @param homeId   家庭的ID
     * @param callback 请求的结果回调
     */
    public void deleteHome(String homeId, IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/delete")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 设置当前的家庭
     *
     * @param homeId   家庭的ID
     * @param callback 请求的结果回调
     */
    public void setCurrentHome(String homeId, IoTCallback callback) {
        // Only informs the server. It does not touch mCurrentHomeId or post change events, so
        // keeping local state in step requires setCurrentHomeId as well.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/current/update")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 查询家庭中房间的列表
     *
     * @param pageNo    page start page, begin with 1
     * @param pageSize  pageSize, begin with 1
     * @param homeId    homeId
     * @param callback 请求的结果回调
     */
    public void queryRoomByHome(int pageNo, int pageSize, String homeId,
            IoTCallback callback) {
        // Same clamping as the other paged queries: non-positive pageNo becomes 1 and non-positive
        // pageSize becomes DEFAULT_PAGE_SIZE.
        pageSize = pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize;
        pageNo = pageNo <= 0 ? 1 : pageNo;
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/room/query")
                .setApiVersion("1.0.1")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 为家庭添加一个房间
     *
     * @param homeId   家庭的ID
     * @param roomName 房间名称
     * @param callback 请求的结果回调
     */
    public void createRoom(String homeId, String roomName, IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/room/create")
                .setApiVersion("1.0.1")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .addParam("name", roomName)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 删除家庭下的一个房间
     *
     * @param homeId   家庭的ID
     * @param roomId   房间的ID
     * @param callback 请求的结果回调
     */
    public void deleteRoom(String homeId, String roomId, IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/room/delete")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .addParam("roomId", roomId)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 房间排序刷新
     *
     * @param homeId     homeId
     * @param roomIdList roomIdList
     * @param callback  请求的结果回调
     */
    public void refresh(String homeId, List<String> roomIdList, IoTCallback callback) {
        // roomIdList is sent in the order given, so that order is the room order the server
        // receives.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/room/order/refresh")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .addParam("roomIdList", roomIdList)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 根据不同维度修改房间信息
     *
     * @param homeId   homeId
     * @param roomId   roomId
     * @param roomName roomName
     * @param callback  请求的结果回调
     */
    public void updateRoom(String homeId, String roomId, String roomName,
            IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/home/room/update")
                .setApiVersion("1.0.1")
                .setAuthType("iotAuth")
                .addParam("homeId", homeId)
                .addParam("roomId", roomId)
                .addParam("name", roomName)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 查询推送消息。
     *
     * @param pushMsgType 请求查询的消息类型，不能为空。
     * @param messageType 请求查询的消息事件类型。 WARNING(告警)、ALERT（提示)
     * @param pageNo      请求查询的开始页，从1开始
     * @param pageSize    请求查询的页内数量
     * @param callback 请求的结果回调
     */
    public void queryPushMsg(Message.Type pushMsgType, Message.MessageType messageType, int pageNo,
            int pageSize,
            IoTCallback callback) {
        // The page number is turned into an offset. For example, pageNo 3 with pageSize 20 gives
        // nextToken (3 - 1) * 20 = 40. A pageNo of 0 is first raised to 1 and gives 0. pageSize
        // itself is used as-is for both the offset and maxResults.
        pageNo = pageNo < 1 ? 1 : pageNo;
        // endCreateTime is the current clock time in milliseconds, so the range ends at the moment
        // of the call. The type is sent as the enum constant name and messageType as its lowercase
        // name. A null for either enum throws NullPointerException before anything is sent.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/message/center/query/push/message")
                .setApiVersion("1.0.1")
                .setAuthType("iotAuth")
                .addParam("nextToken", (pageNo - 1) * pageSize)
                .addParam("maxResults", pageSize)
                .addParam("sortType", 2)
                .addParam("endCreateTime", System.currentTimeMillis())
                .addParam("type", pushMsgType.name())
                .addParam("messageType", messageType.name().toLowerCase())
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 删除推送消息。
     *
     * @param pushMsgType 待删除的消息类型，不能为空。
     * @param uniqueIdList 待删除的消息的唯一标识List，不能为空。
     * @param callback 请求的结果回调
     */
    public void deleteMessage(Message.Type pushMsgType, List<String> uniqueIdList,
            IoTCallback callback) {
        // The type and key ids are nested inside a single requestDTO parameter rather than sent at
        // the top level; the initial capacity matches the two entries.
        Map<String, Object> requestDTOMap = new HashMap<>(2);
        requestDTOMap.put("type", pushMsgType.name());
        requestDTOMap.put("keyIds", uniqueIdList);
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/message/center/record/delete")
                .setApiVersion("1.0.8")
                .setAuthType("iotAuth")
                .addParam("requestDTO", requestDTOMap)
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }

    /**
     * 获取支持OTA的设备列表
     *
     * @param callback 请求的结果回调
     */
    public void queryOtaList(IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/ota/devices/list")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .build();
        ioTAPIClient.send(request, new IoTCallbackWrapper(callback));
    }


    /**
     * Every request method wraps its callback in this class. A null callback is tolerated, and
     * anything the callback throws is caught here instead of escaping into the client's delivery
     * code.
     */
    public static class IoTCallbackWrapper implements IoTCallback {
        public final IoTCallback target;

        public IoTCallbackWrapper(IoTCallback target) {
            this.target = target;
        }

        @Override
        public void onFailure(IoTRequest ioTRequest, Exception e) {
            // With a null target the failure is dropped without any logging.
            if (target != null) {
                try {
                    target.onFailure(ioTRequest, e);
                } catch (Throwable t) {
                    // A throwable from the callback is logged under MODULE_FIND. In debug builds
                    // its message is also shown as a toast; other builds only log it.
                    Logger.e(MODULE_FIND, "IoTCallbackWrapper", "onFailure occur error", t);
                    if (AppUtils.isAppDebug()) {
                        ToastUtils.show(t.getMessage());
                    }
                }
            }
        }

        @Override
        public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
            // Responses get the same handling as failures: a null target drops the response, and a
            // throwing target is logged, with a toast in debug builds only.
            if (target != null) {
                try {
                    target.onResponse(ioTRequest, ioTResponse);
                } catch (Throwable t) {
                    Logger.e(MODULE_FIND, "IoTCallbackWrapper", "onResponse occur error.", t);
                    if (AppUtils.isAppDebug()) {
                        ToastUtils.show(t.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 构造回调方法，适用于RxJava
     */
    public static class IoTSubscriberCallback implements IoTCallback {
        /**
         * Dereferenced without a null check in both callbacks, so it must be non-null.
         */
        public final Subscriber<? super IoTResponse> subscriber;

        public IoTSubscriberCallback(Subscriber<? super IoTResponse> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onFailure(IoTRequest request, Exception e) {
            // Transport failures go straight to onError with the original exception.
            subscriber.onError(e);
        }

        @Override
        public void onResponse(IoTRequest request, IoTResponse response) {
            // A response counts as success only when IoTResponseUtils.isSuccess says so. On
            // success the subscriber gets exactly one onNext followed by onCompleted. Otherwise
            // the response is wrapped in IoTRequestBizException and delivered through onError, so
            // business errors and transport failures both end the stream as errors.
            if (IoTResponseUtils.isSuccess(response)) {
                subscriber.onNext(response);
                subscriber.onCompleted();
            } else {
                subscriber.onError(new IoTRequestBizException(response));
            }
        }
    }

    /**
     * Maps the stored product environment to the productStatusEnv request value. "develop" gives
     * "dev", and every other value, including the "production" default, gives "release". The
     * comparison ignores case, but getProductEnv only ever returns the two exact lowercase
     * strings.
     */
    public final String getProductStatusEnv() {
        return "develop".equalsIgnoreCase(getProductEnv()) ? "dev" : "release";
    }

    /**
     * Returns the "product_status_env" preference, defaulting to "production" when nothing is
     * stored.
     */
    public static String getProductEnv() {
        String productEnv = "production";
        YHomePreference preference = YHomePreference.fetch("product_status_env");
        // A missing preference returns the default without writing it, so nothing is persisted
        // until an invalid value is repaired.
        if (preference == null) {
            return productEnv;
        }
        productEnv = preference.getValue();
        // The check is case-sensitive and accepts only "production" or "develop". A stored
        // "Develop", for example, fails it, so "production" is returned and written back, and
        // later reads see the repaired value.
        if (!"production".equals(productEnv) && !"develop".equals(productEnv)) {
            productEnv = "production";
            YHomePreference.putString("product_status_env", productEnv);
        }
        return productEnv;
    }

    /**
     * Same pattern for "iot_env". The default is "release", the accepted values are "release" and
     * "pre", and anything else is reset to "release" and persisted.
     */
    public static String getIotEnv() {
        String iotEnv = "release";
        YHomePreference preference = YHomePreference.fetch("iot_env");
        if (preference == null) {
            return iotEnv;
        }
        iotEnv = preference.getValue();
        if (!"release".equals(iotEnv) && !"pre".equals(iotEnv)) {
            iotEnv = "release";
            YHomePreference.putString("iot_env", iotEnv);
        }
        return iotEnv;
    }

    /**
     * Same pattern for "iot_bone_env", with three accepted values: "release", "pretest" and
     * "test". Any other stored value is reset to "release" and written back.
     */
    public static String getIotBoneEnv() {
        String envKey = "release";
        YHomePreference preference = YHomePreference.fetch("iot_bone_env");
        if (preference == null) {
            return envKey;
        }
        envKey = preference.getValue();
        if (!"release".equals(envKey)
                && !"pretest".equals(envKey)
                && !"test".equals(envKey)) {
            envKey = "release";
            YHomePreference.putString("iot_bone_env", envKey);
        }
        return envKey;
    }


    /**
     * Clears the current home through setCurrentHomeId, so listeners receive a change event
     * carrying the empty id, and then clears the stored IoT token. Any Throwable from either step
     * is swallowed, so logout never throws. If the first step throws, the token clearing is
     * skipped.
     */
    public static void logout() {
        try {
            getInstance().setCurrentHomeId("");
            IoTCredentialManageImpl.getInstance(AppContext.getApplication()).clearIoTTokenInfo();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Calls YpCredentialDataSource.refreshIdentity before routing. It then opens the feedback
     * route with a bundle holding the device model, the Android release string and the app's
     * version name.
     */
    public static void openFeedback(Context context) {
        YpCredentialDataSource.refreshIdentity();
        Bundle bundle = new Bundle();
        bundle.putString("mobileModel", Build.MODEL);
        bundle.putString("mobileSystem", Build.VERSION.RELEASE);
        bundle.putString("appVersion", AppUtils.getAppInfo().getVersionName());
        Router.getInstance().toUrl(context, "link://router/feed_back", bundle);
    }
}
