/*
 * Process-wide IIntelligenceDataSource that forwards every call to a replaceable remote delegate.
 * The single instance is built on the first getInstance call through the holder idiom. Its
 * constructor runs IntelligenceDepUtils.initEnv and, when hasApiClient reports a client, installs
 * an IoTApiClient as the delegate. Without a delegate, each method returns immediately and never
 * invokes the callback, so a caller must call setRemoteDataSource before any request it expects an
 * answer to.
 */
package com.aliyun.iot.data.source;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.modules.api.intelligence.IoTApiClient;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.utils.IntelligenceDepUtils;

import java.util.Map;

public class IntelligenceRepository implements IIntelligenceDataSource {

    /**
     * Log tag for the missing-client warning written by the constructor.
     */
    private static final String TAG = "IntelligenceRepository";

    /**
    * 单例持有者，首次访问时创建实例。
    * */
    public static class SingletonHolder {
        /**
         * JVM class initialization runs the constructor exactly once, even under concurrent first
         * calls. The static type is the interface, so calling setRemoteDataSource needs a cast to
         * IntelligenceRepository.
         */
        private static final IIntelligenceDataSource instance = new IntelligenceRepository();

        /**
         * Private, so the holder itself is never instantiated.
         */
        private SingletonHolder() {}
    }

    /**
     * Target of every forwarded call; it stays null when no API client exists, and because it is
     * public it can also be read or replaced directly.
     */
    public IIntelligenceDataSource remoteDataSource = null;

    /**
     * Private, so the only instance is the holder's; initEnv is called before hasApiClient is
     * checked.
     */
    private IntelligenceRepository(){
        IntelligenceDepUtils.initEnv();
        if (IntelligenceDepUtils.hasApiClient()) {
            remoteDataSource = new IoTApiClient();
        }else{
            // Leaving remoteDataSource null turns every method below into a no-op until a delegate
            // is set.
            ALog.w(TAG, "No api client. Pls call setRemoteDataSource set IIntelligenceDataSource impl.");
        }
    }

    @Override
    public void createScene(IntelligenceInfo info, String homeId, IIntelligenceCallback callback) {
        // The null check is the only guard: with no delegate, the callback is dropped rather than
        // called with an error.
        if(null != remoteDataSource) {
            remoteDataSource.createScene(info, homeId, callback);
        }
    }

    @Override
    public void updateScene(IntelligenceInfo info, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.updateScene(info, callback);
        }
    }

    @Override
    public void updateAutoSceneSwitch(Intelligence intelligence, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.updateAutoSceneSwitch(intelligence, callback);
        }
    }

    /**
     * The homeId parameter fills the interface's region slot and is passed through in that
     * position.
     */
    @Override
    public void getSceneInfo(String sceneId, String homeId, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneInfo(sceneId, homeId, callback);
        }
    }

    @Override
    public void getSceneList(int pageNo, int pageSize, String renegGroupId, String region, Map loadingContext, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneList(pageNo, pageSize, renegGroupId, region, loadingContext, callback);
        }
    }

    /**
     * The ApiCallBack is forwarded to a parameter typed ApiCallBack<LocalIntelligenceList>, and
     * pageSize2 stays the last argument.
     */
    @Override
    public void getSceneListInHome(int pageNo, int pageSize, String renegGroupId, String homeId, Map loadingContext, ApiCallBack callback, int pageSize2) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneListInHome(pageNo, pageSize, renegGroupId, homeId, loadingContext, callback, pageSize2);
        }
    }

    /**
     * homeId follows the callback here, matching the interface's order.
     */
    @Override
    public void getAllScenes(int pageNo, int pageSize,  String groupId, ApiCallBack<LocalIntelligenceCollection> callback, int homeId) {
        if(null != remoteDataSource) {
            remoteDataSource.getAllScenes(pageNo, pageSize, groupId, callback, homeId);
        }
    }

    @Override
    public void deleteScene(String sceneId, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.deleteScene(sceneId, callback);
        }
    }

    /**
     * Only the from position reaches the delegate, together with sceneId, groupId and region, all
     * passed unchanged.
     */
    @Override
    public void reorderScene(String sceneId, String groupId, String region, int from, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.reorderScene(sceneId, groupId, region, from, callback);
        }
    }

    @Override
    public void fireScene(String sceneId, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.fireScene(sceneId, callback);
        }
    }

    @Override
    public void getSceneLogList(int pageNo, int pageSize, long homeId, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneLogList(pageNo, pageSize, homeId, callback);
        }
    }

    @Override
    public void getSceneFailLogDetail(int pageNo, int pageSize, String sceneId, String groupId, Map region, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneFailLogDetail(pageNo, pageSize, sceneId, groupId, region, callback);
        }
    }

    @Override
    public void queryDelayedLogDetail(int pageNo, int pageSize, String sceneId, String groupId,  long time, ApiCallBack callback) {
        if(null != remoteDataSource) {
            remoteDataSource.queryDelayedLogDetail(pageNo, pageSize, sceneId, groupId, time, callback);
        }
    }

    @Override
    public void getSceneThingList(int pageNo, int pageSize, int homeId, String sceneId, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneThingList(pageNo, pageSize, homeId, sceneId, callback);
        }
    }

    @Override
    public void getSceneThingList(int pageNo, int pageSize, int iotId, String productKey, String homeId, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneThingList(pageNo, pageSize, iotId, homeId, productKey, callback);
        }
    }

    @Override
    public void getSceneThingAbility(String productKey, int homeId, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneThingAbility(productKey, homeId, callback);
        }
    }

    /**
     * This overload and the next differ only by sceneId, and each is forwarded to the delegate's
     * matching overload.
     */
    @Override
    public void getSceneThingAbilityWithTSL(String productKey, int homeId, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneThingAbilityWithTSL(productKey, homeId, callback);
        }

    }

    @Override
    public void getSceneThingAbilityWithTSL(String productKey, int homeId, String sceneId, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneThingAbilityWithTSL(productKey, homeId, sceneId, callback);
        }
    }

    @Override
    public void getSceneNoticeThingList(int pageNo, int pageSize, boolean type, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneNoticeThingList(pageNo, pageSize, type, callback);
        }
    }

    @Override
    public void getSceneNoticeThingAbility(String productKey, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneNoticeThingAbility(productKey, callback);
        }
    }

    @Override
    public void querySceneWeatherLocation(String productKey, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.querySceneWeatherLocation(productKey, callback);
        }
    }

    @Override
    public void getSceneWeatherLocation(float modelId, float version, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.getSceneWeatherLocation(modelId, version, callback);
        }
    }

    @Override
    public void sceneDeviceOfflineCheck(String productKey, IIntelligenceCallback callback) {
        if(null != remoteDataSource) {
            remoteDataSource.sceneDeviceOfflineCheck(productKey, callback);
        }
    }

    /**
     * Replaces the delegate for every later call on the singleton, including calls made through
     * getInstance, and passing null disables all forwarding again. It is reachable only after
     * casting the getInstance result.
     */
    public void setRemoteDataSource(IIntelligenceDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    /**
     * The first call loads SingletonHolder and constructs the repository, and every later call
     * returns that same object.
     */
    public static IIntelligenceDataSource getInstance() {
        return SingletonHolder.instance;
    }
}
