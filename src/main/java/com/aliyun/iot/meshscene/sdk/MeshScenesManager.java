/*
 * Wraps the mesh scene data source calls behind one lazily created shared instance. Each server
 * response is parsed with fastjson into the matching bean and passed to a
 * MeshScenesManagerCallback, and a server failure forwards its code and message unchanged. Most
 * calls fill in the home id from UserHomeCachHelper.userSelectHomeId(), while sightTaskPreview,
 * sightTaskDelete and sightgroupGetConfig take it from the caller. Device listing pages through
 * results recursively into one list. previewTask runs a local scene preview through
 * SceneTransaction, either straight from the task's device ids or after asking the server to
 * expand a room or control group scope.
 */
package com.aliyun.iot.meshscene.sdk;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.mesh.MeshSceneJob;
import com.alibaba.ailabs.iot.mesh.SceneTransaction;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.meshscene.api.IMeshSceneAPICallback;
import com.aliyun.iot.meshscene.api.IMeshSceneDataSourceImp;
import com.aliyun.iot.meshscene.bean.CategorydeviceBean;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.meshscene.bean.SightCategoryBean;
import com.aliyun.iot.meshscene.bean.SightDetailBean;
import com.aliyun.iot.meshscene.bean.SightDeviceBean;
import com.aliyun.iot.meshscene.bean.SightGroupBean;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;
import com.aliyun.iot.meshscene.bean.SightRoomBean;
import com.aliyun.iot.meshscene.bean.SightTaskBean;
import com.aliyun.iot.meshscene.bean.TaskTaskactionBean;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeshScenesManager {

    public  final static String TAG = "MeshScenesManager" ;
    /**
     * Shared instance, created on the first getInstance call and reused after that; the
     * constructor does no setup, so nothing else needs to run first.
     */
    public static MeshScenesManager meshScenesManager ;


    /**
     * Fetches one page and, if more remain, calls itself with pager + 1, appending every page to
     * the same arrayList so the callback gets the whole result once. The selected home id goes
     * first to the query, and the caller's first argument is forwarded as its second argument.
     * pageSize and pager reach the data source in that order.
     */
    private  void deviceListGetImp(String homeId,String sightId ,String roomId,final int pager,
                                   final int pageSize,final List<SightDeviceBean> arrayList,final MeshScenesManagerCallback<List<SightDeviceBean>> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().deviceCategorydeviceQuery(UserHomeCachHelper.userSelectHomeId(), homeId, sightId, roomId, pageSize, pager, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                try {
                    String json = responseModel.data.toString();
                    CategorydeviceBean categorydeviceBean = JSON.parseObject(json, CategorydeviceBean.class);

                    // content may be null or empty when the page has no devices; both cases end
                    // the paging below.
                    List<SightDeviceBean> categorydeviceBeans = categorydeviceBean.getContent();

                    if (categorydeviceBeans != null && categorydeviceBeans.size() > 0) {

                        arrayList.addAll(categorydeviceBeans);
                    }

                    // Paging stops on an empty page, a page shorter than pageSize, or once the
                    // collected count reaches the reported total. With pageSize 20 and total 45,
                    // pages of 20, 20 and 5 give counts 20, 40 and 45, and the third page ends it
                    // because 5 < 20.
                    if (categorydeviceBeans == null  || categorydeviceBeans.size() == 0 || categorydeviceBeans.size() < pageSize || arrayList.size() >= categorydeviceBean.getTotal()) {

                        if (meshScenesManagerCallback != null) {
                            meshScenesManagerCallback.success(arrayList);
                        }
                    }

                    else {

                        // Each recursive call reuses arrayList, so a failure on a later page drops
                        // everything gathered so far and reports only the failure.
                        deviceListGetImp(homeId,sightId, roomId, pager + 1, pageSize, arrayList, meshScenesManagerCallback);
                    }
                } catch (Exception e) {

                    e.printStackTrace();

                    if (meshScenesManagerCallback != null) {

                        // Any exception while parsing or reading the page becomes failure code -66
                        // with a fixed message instead of escaping the callback.
                        meshScenesManagerCallback.failure(-66, "系统错误");
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }

            }
        });
    }

    /**
     * Lazily creates the shared instance on first use.
     */
    public static final MeshScenesManager getInstance() {
        if (meshScenesManager == null) {
            meshScenesManager = new MeshScenesManager();
        }
        return meshScenesManager;
    }



    /**
     * Previews a task whose scope lists device ids, read as strings from objRelList in the first
     * entry of sightRelObjDTOList. Group addresses are sent as null. previewTask also rewrites
     * objRelList for room tasks before calling this.
     */
    private void previewDevice(SightTaskBean sightTaskBean){

        JSONArray sightRelObjDTOList = sightTaskBean.getSightRelObjDTOList();
        SceneTransaction sceneTransaction = new SceneTransaction();
        // The int scene number is narrowed to short, so only its low 16 bits reach the
        // transaction.
        sceneTransaction.init((short) sightTaskBean.getSightNumber());
        JSONArray objRelListJsonArray = sightRelObjDTOList.getJSONObject(0).getJSONArray("objRelList");


        List<String> iotIds = new ArrayList<>();
        // Properties are copied into a plain map for the preview; with null or empty properties
        // the map stays empty and the preview still runs.
        JSONObject targetProperties = sightTaskBean.getTargetProperties();
        Map<String,Object> attrs = new HashMap<>();
        if (targetProperties != null && targetProperties.size() > 0) {
            Set<String> strings = targetProperties.keySet();
            //本地维护了开关类型和属性,查到匹配后马上返回
            String swtichKey = "";
            boolean hasSwitch = false;
            boolean isOpen = true;
            String key = "";
            Iterator<String> iterator = strings.iterator();

            // Stops at the first key that SwitchManager.hasSwitch accepts; if none is accepted the
            // loop ends with hasSwitch false from the last key tried.
            while (iterator.hasNext()) {
                key = iterator.next();
                hasSwitch = SwitchManager.hasSwitch(key);
                if (hasSwitch) {
                    Object swtichValue = targetProperties.get(key);
                    // Only an Integer other than 1 counts as off; any other type, or the value 1,
                    // leaves isOpen true.
                    if (swtichValue instanceof Integer && ((Integer) swtichValue).intValue() != 1) {
                        isOpen = false;
                    }
                    break;
                }
            }

            // key still holds the matching switch key only because the loop broke right after
            // finding it.
            if (hasSwitch) {
                swtichKey = key;
            }
            ALog.i(TAG,"swtichKey ="+swtichKey+"hasSwitch = "+hasSwitch +" isOpen:"+isOpen);

            // With a switch that is off, only the switch property is sent. For example, if
            // hasSwitch accepts "a" and the properties are a=0 and b=80, attrs holds only a=0;
            // with a=1 both a and b are sent.
            if (hasSwitch && !isOpen) {
                //开关只取关闭这个属性.
                attrs.put(swtichKey, targetProperties.get(swtichKey));
            } else {
                for (String targetKey : strings) {
                    attrs.put(targetKey,targetProperties.get(targetKey));
                }
            }

        }

        // Every entry of objRelList is taken as an iot id in array order.
        for (int a = 0; a <objRelListJsonArray.size(); a++) {
            String iotId = objRelListJsonArray.getString(a);
            iotIds.add(iotId);
        }
        ALog.i(TAG,"previewDevice iotIds:"+JSON.toJSONString(iotIds)+" map:"+JSON.toJSONString(attrs));
        try{
            // Exceptions from the preview are printed and not passed on, so the caller gets no
            // signal that the preview failed.
            sceneTransaction.preview(null,iotIds,attrs);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Previews a task on one mesh group address, sending every target property as-is, with no
     * switch filtering, and no device id list.
     */
    private void previewGroup(int groupAddress,SightTaskBean sightTaskBean){
        SceneTransaction sceneTransaction = new SceneTransaction();
        sceneTransaction.init((short) sightTaskBean.getSightNumber());
        JSONObject targetProperties = sightTaskBean.getTargetProperties();
        Map<String,Object> attrbite = new HashMap<>() ;
        if (targetProperties != null && targetProperties.size() >0) {
            Set<String> strings = targetProperties.keySet();
            for (String string : strings) {
                attrbite.put(string, targetProperties.get(string));
            }
        }
        // The group list always holds a single entry built from groupAddress.
        List<MeshSceneJob.MeshGroupInfo> meshGroupInfos = new ArrayList<>() ;
        MeshSceneJob.MeshGroupInfo meshGroupInfo = new MeshSceneJob.MeshGroupInfo() ;
        meshGroupInfo.setDstAddress(groupAddress);
        meshGroupInfos.add(meshGroupInfo);
        ALog.i(TAG,"previewGroup groupAddress:"+groupAddress+" targetProperties:"+targetProperties.toJSONString());
        try{
            // Device ids are passed as null here, the reverse of previewDevice, which passes null
            // for the group list.
            sceneTransaction.preview(meshGroupInfos,null,attrbite);
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Asks the server to expand the task's scope entries; previewTask reads
     * sightRelObjDetailDTOList from the response it returns.
     */
    private  void sightTaskPreview(String homeId, String sightId, JSONArray jsonArray,final MeshScenesManagerCallback<ResponseModel> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().sightTaskPreview(homeId, sightId, jsonArray, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.success(responseModel);
                }
            }

            @Override
            public void onFail(int code, String message) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }

            }
        });
    }



    /**
     * Loads the task categories; the response data must be a JSON array of SightCategoryBean
     * objects.
     */
    public void categoryListGet(final MeshScenesManagerCallback<List<SightCategoryBean>> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().categorySighttaskcategoryQuery(new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                List<SightCategoryBean> sightCategoryBeans = JSON.parseArray(responseModel.data.toString(), SightCategoryBean.class);


                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.success(sightCategoryBeans);
                }

            }

            @Override
            public void onFail(int code, String message) {
                ALog.i(TAG, "sightgroupCreate onFail code:" + code + " message:" + message);
                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }

            }
        });
    }

    /**
     * Creates a scene under the selected home and returns the new scene parsed from the response
     * data.
     */
    public  void createScene(String name,final MeshScenesManagerCallback<SightBean> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().sightgroupCreate(UserHomeCachHelper.userSelectHomeId(), name, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                ALog.i(TAG, "sightgroupCreate onSuccess:" + JSON.toJSONString(responseModel));

                SightBean sightBean = JSON.parseObject(responseModel.data.toString(), SightBean.class);

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.success(sightBean);
                }

            }

            @Override
            public void onFail(int code, String message) {
                ALog.i(TAG, "sightgroupCreate onFail code:" + code + " message:" + message);
                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }
            }
        });
    }


    /**
     * Creates a task in scene sightId with the given properties and device scope, then returns the
     * created task parsed from the response.
     */
    public void createTask(String name ,String category,String sightId,int sightNumber, JSONObject targetProperties,JSONArray devices,final MeshScenesManagerCallback<SightTaskBean> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().sightTaskCreate(UserHomeCachHelper.userSelectHomeId(), name ,category,sightId,sightNumber, targetProperties, devices, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                try {
                    String json = responseModel.data.toString();
                    SightTaskBean sightTaskBean = JSON.parseObject(json, SightTaskBean.class);
                    if (meshScenesManagerCallback != null) {
                        meshScenesManagerCallback.success(sightTaskBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (meshScenesManagerCallback != null) {

                        // A parse failure is reported as code -66 with a fixed message.
                        meshScenesManagerCallback.failure(-66, "系统错误");
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }


            }
        });
    }


    /**
     * Starts paging at page 1 with 20 items per page into a fresh list; categoryKey is passed on
     * as deviceListGetImp's homeId argument.
     */
    public void deviceListGet(String categoryKey, String sightId,String roomId, final MeshScenesManagerCallback<List<SightDeviceBean>> meshScenesManagerCallback){


        deviceListGetImp(categoryKey, sightId, roomId, 1, 20, new ArrayList(), meshScenesManagerCallback);
    }

    /**
     * Loads the control groups for a category, scene and room in the selected home as a list of
     * SightGroupBean.
     */
    public void gourpListGet(String categoryKey, String sightId,String roomId, final MeshScenesManagerCallback<List<SightGroupBean>> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().groupsCategorygroupQuery(UserHomeCachHelper.userSelectHomeId(), categoryKey, sightId, roomId, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {


                ALog.i(TAG, "groupsCategorygroupQuery onSuccess:" + JSON.toJSONString(responseModel));
                List<SightGroupBean> groupBeans = JSON.parseArray(responseModel.data.toString(), SightGroupBean.class);
                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.success(groupBeans);
                }


            }

            @Override
            public void onFail(int code, String message) {


                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }
            }
        });
    }

    /**
     * Shows a task's effect locally before it is saved. Device scopes preview at once, while room
     * and control group scopes first go to the server to be expanded. Only the first scope entry
     * is used throughout.
     */
    public void previewTask(final SightTaskBean sightTaskBean){

        //没有属性和配置设备列表的,不需要预览.
        if (sightTaskBean == null ||  sightTaskBean.getTargetProperties() == null || sightTaskBean.getTargetProperties().size() <= 0 || sightTaskBean.getSightRelObjDTOList() == null || sightTaskBean.getSightRelObjDTOList().size() <= 0) {
            ALog.e(TAG, "previewTask empty");
            return;
        }
        //目前只有一个范围,后续如果支持多个,这部分逻辑需要调整
        JSONArray sightRelObjDTOList = sightTaskBean.getSightRelObjDTOList();
        // Drops deviceBaseInfo from the first entry of the caller's own bean, so the change is
        // visible to the caller and the server request below is sent without it.
        sightRelObjDTOList.getJSONObject(0).remove("deviceBaseInfo");
        // DEVICE scopes already carry iot ids in objRelList, so they skip the server round trip.
        String objRelType = sightRelObjDTOList.getJSONObject(0).getString("objRelType");
        if (TextUtils.equals(objRelType,"DEVICE")) {
            previewDevice(sightTaskBean);
        } else {
           // The server's answer replaces the bean's scope list, and then the new first entry's
           // objRelType picks room or group handling; any other type previews nothing.
           MeshScenesManager.getInstance().sightTaskPreview(sightTaskBean.getHomeId(), sightTaskBean.getSightId(), sightTaskBean.getSightRelObjDTOList(), new MeshScenesManagerCallback<ResponseModel>() {
                @Override
                public void success(ResponseModel o) {
                    if (o != null && o.data != null) {
                        JSONObject responseData = JSON.parseObject(o.data.toString());
                        // Overwrites the caller's sightRelObjDTOList with the expanded list; if
                        // the response lacks sightRelObjDetailDTOList the list becomes null and
                        // nothing is previewed.
                        sightTaskBean.setSightRelObjDTOList(responseData.getJSONArray("sightRelObjDetailDTOList"));
                        if (sightTaskBean != null && sightTaskBean.getSightRelObjDTOList() != null && sightTaskBean.getSightRelObjDTOList().size() > 0) {
                            String objRelType = sightTaskBean.getSightRelObjDTOList().getJSONObject(0).getString("objRelType");
                            //然后判断任务范围类型是房间和群组
                            if (TextUtils.equals(objRelType,"ROOM")) {
                                //房间任务的设备配置使用的是这个字段
                                if (sightTaskBean.getSightRelObjDTOList().getJSONObject(0).containsKey("deviceBaseInfoList")) {
                                    // Room entries list their devices in deviceBaseInfoList; each
                                    // element is parsed only to take its iotId.
                                    String jsonString = sightTaskBean.getSightRelObjDTOList().getJSONObject(0).getJSONArray("deviceBaseInfoList").toJSONString();
                                    List<SightGroupTaskConfigDeviceBean> sightGroupTaskConfigDeviceBeans = JSON.parseArray(jsonString, SightGroupTaskConfigDeviceBean.class);
                                    if (sightGroupTaskConfigDeviceBeans != null && sightGroupTaskConfigDeviceBeans.size() > 0) {
                                        //只从中取出对应的objRelList数据,设置完毕后,通用的预览逻辑即可识别
                                        JSONArray objRelLists = new JSONArray();
                                        for (SightGroupTaskConfigDeviceBean sightGroupTaskConfigDeviceBean : sightGroupTaskConfigDeviceBeans) {
                                            objRelLists.add(sightGroupTaskConfigDeviceBean.getIotId());
                                        }
                                        // Replacing objRelList with those iot ids lets
                                        // previewDevice read room tasks the same way as device
                                        // tasks; if deviceBaseInfoList is missing or empty, the
                                        // existing objRelList is used unchanged.
                                        sightTaskBean.getSightRelObjDTOList().getJSONObject(0).put("objRelList", objRelLists);
                                    }
                                }

                                // Runs for every ROOM entry, whether or not objRelList was rebuilt
                                // above.
                                previewDevice(sightTaskBean);
                            } else if (TextUtils.equals(objRelType,"DEVICE_CONTROL_GROUP")) {
                                //这里只取第一个走预览
                                JSONArray deviceBaseInfoList = sightTaskBean.getSightRelObjDTOList().getJSONObject(0).getJSONArray("deviceBaseInfoList");
                                if (deviceBaseInfoList != null && deviceBaseInfoList.size() > 0) {
                                    JSONObject jsonObject = deviceBaseInfoList.getJSONObject(0);
                                    if (jsonObject != null && jsonObject.size() > 0 && jsonObject.containsKey("groupAddress")) {
                                        int groupAddress = jsonObject.getInteger("groupAddress");
                                        MeshScenesManager.this.previewGroup(groupAddress,sightTaskBean);
                                    }
                                }

                            }


                        }
                    }
                }

               // Server failures of the expansion call are ignored, so no preview happens and the
               // caller is not told.
               @Override
               public void failure(int code, String message) {
               }
           });
        }
    }

    /**
     * Loads the rooms for a category, scene and task in the selected home as a list of
     * SightRoomBean.
     */
    public  void roomListGet(String categoryKey, String sightId,String taskId, final MeshScenesManagerCallback<List<SightRoomBean>> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().roomCategoryroomQuery(UserHomeCachHelper.userSelectHomeId(), categoryKey, sightId, taskId, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                ALog.i(TAG, "roomCategoryroomQuery onSuccess:" + responseModel.data.toString());

                List<SightRoomBean> sightRoomBeans = JSON.parseArray(responseModel.data.toString(), SightRoomBean.class);


                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.success(sightRoomBeans);
                }

            }

            @Override
            public void onFail(int code, String message) {
                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }

            }
        });
    }

    /**
     * Loads every scene of the selected home as a list of SightBean.
     */
    public  void sceneListGet(final MeshScenesManagerCallback<List<SightBean>> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().sightListQuery(UserHomeCachHelper.userSelectHomeId(), new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                try {
                    String json = responseModel.data.toString();
                    List<SightBean> sightBeans = JSON.parseArray(json, SightBean.class);

                    if (meshScenesManagerCallback != null) {
                        meshScenesManagerCallback.success(sightBeans);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (meshScenesManagerCallback != null) {

                        // A parse failure is reported as code -66 with a fixed message.
                        meshScenesManagerCallback.failure(-66, "系统错误");
                    }

                }
            }

            @Override
            public void onFail(int code, String message) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }

            }
        });
    }

    /**
     * Renames a scene and updates its description; the fourth data source argument is always null
     * here.
     */
    public  void sceneNameUpdate(String sightId, String sightName, String sightDesc, final MeshScenesManagerCallback meshScenesManagerCallback){


        IMeshSceneDataSourceImp.getInstance().sightUpdate(sightId, sightName, sightDesc, null, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (meshScenesManagerCallback != null) {
                    // Success carries null rather than the response, so callers only learn that
                    // the update went through.
                    meshScenesManagerCallback.success(null);
                }

            }

            @Override
            public void onFail(int code, String message) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }

            }
        });
    }



    /**
     * Reports the given scene numbers to the server with status "USED" in one batch request.
     */
    public  void sightBatchUsed(List<Integer> sightNumbers,final MeshScenesManagerCallback<ResponseModel> meshScenesManagerCallback){

        // With a null or empty list nothing is sent and the callback is never called.
        if (sightNumbers != null && sightNumbers.size() > 0){
            JSONArray sightNumberJsonArray = new JSONArray() ;

            for (int i = 0;i<sightNumbers.size();i++){
                sightNumberJsonArray.add(sightNumbers.get(i));
            }

            // Numbers are copied into the JSON array in list order, duplicates included.
            IMeshSceneDataSourceImp.getInstance().sightBatchnotify(UserHomeCachHelper.userSelectHomeId(), sightNumberJsonArray, "USED", new IMeshSceneAPICallback() {
                @Override
                public void onSuccess(ResponseModel responseModel) {

                    if (meshScenesManagerCallback != null){
                        meshScenesManagerCallback.success(responseModel);
                    }

                }

                @Override
                public void onFail(int code, String message) {

                    if (meshScenesManagerCallback != null) {
                        meshScenesManagerCallback.failure(code, message);
                    }

                }
            });

        }

    }

    /**
     * Loads one scene's details by id and number, parsed into SightDetailBean.
     */
    public  void sightDetailQuery(String sightId, int sightNumber,final MeshScenesManagerCallback<SightDetailBean> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().sightDetailQuery(UserHomeCachHelper.userSelectHomeId(), sightId, sightNumber, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                SightDetailBean sightDetailBean = JSON.parseObject(responseModel.data.toString(), SightDetailBean.class);

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.success(sightDetailBean);
                }

            }

            @Override
            public void onFail(int code, String message) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }

            }
        });
    }

    /**
     * Deletes a task using the caller's home id rather than the selected home and passes the raw
     * response on success.
     */
    public void sightTaskDelete(String homeId, String sightId, int sightNumber, String sightOid, final MeshScenesManagerCallback<ResponseModel> meshScenesManagerCallback){


        IMeshSceneDataSourceImp.getInstance().sightTaskDeleteRequest(homeId, sightId, sightNumber, sightOid, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.success(responseModel);
                }

            }

            @Override
            public void onFail(int code, String message) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }

            }
        });
    }

    /**
     * Loads a scene's configuration and passes the raw response to the caller.
     */
    public void sightgroupGetConfig(String homeId, String sightId,final MeshScenesManagerCallback<ResponseModel> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().sightGetConfig(homeId, sightId, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                // Exceptions thrown by the caller's own success handler are caught and printed
                // here, so they do not reach the data source.
                try {
                    if (meshScenesManagerCallback != null) {
                        meshScenesManagerCallback.success(responseModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(int code, String message) {
                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }
            }
        });
    }

    /**
     * Updates a task's category, properties and scope in the selected home and passes the raw
     * response on success.
     */
    public  void taskUpdate(String sightId,int sightNumber,String taskId,String category,JSONObject targetProperties,JSONArray sightRelObjDTOList,
                                   final MeshScenesManagerCallback<ResponseModel> meshScenesManagerCallback){

        IMeshSceneDataSourceImp.getInstance().sightTaskUpdate(UserHomeCachHelper.userSelectHomeId(), sightId, sightNumber, taskId, category, targetProperties, sightRelObjDTOList, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.success(responseModel);
                }
            }

            @Override
            public void onFail(int code, String message) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }
            }
        });
    }

    /**
     * Queries the actions for a task and returns them as TaskTaskactionBean objects.
     */
    public  void taskactionQuery(String homeId, String sightId, String taskId, JSONArray targetProperties,
                                        final MeshScenesManagerCallback<List<TaskTaskactionBean>> meshScenesManagerCallback){

        // The selected home id goes first, and the caller's homeId is forwarded after sightId and
        // taskId.
        IMeshSceneDataSourceImp.getInstance().taskTaskactionQuery(UserHomeCachHelper.userSelectHomeId(), sightId, taskId, homeId, targetProperties, new IMeshSceneAPICallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                List<TaskTaskactionBean> taskTaskactionBeans = JSON.parseArray(responseModel.data.toString(), TaskTaskactionBean.class);
                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.success(taskTaskactionBeans);
                }

            }

            @Override
            public void onFail(int code, String message) {

                if (meshScenesManagerCallback != null) {
                    meshScenesManagerCallback.failure(code, message);
                }
            }
        });
    }


}
