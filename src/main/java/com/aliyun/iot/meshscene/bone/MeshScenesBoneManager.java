/*
 * JS-bridge service for mesh scene switches, registered under the names its annotations give.
 * executeScene runs on the caller's thread and hands the request to MeshBoneMessageHelper.
 * meshSceneEdit and panelSceneSave post to the main thread, because they open pages or a dialog on
 * the current activity. meshSceneEdit routes straight to the scene edit page. panelSceneSave first
 * shows ManyKeySwitchActiveDialog, and only a confirmed dialog routes to the sending page. Both
 * forward the whole request JSON as the "data" bundle string. The subscribe pair stores or clears
 * the JSContext in the shared helper, then reports success on the main thread.
 */
package com.aliyun.iot.meshscene.bone;

import android.os.Bundle;
import android.view.View;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneFactory;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneMethod;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneService;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.ServiceMode;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

import org.json.JSONObject;

/**
 * The factory and SDK names here match MeshScenesBoneManagerFactory; the service name matches its
 * SERVICE_NAME, which generateInstance checks.
 */
@BoneFactory(
        name = "MeshScenesBoneManagerFactory",
        sdkName = MeshScenesBoneManagerFactory.SDK_NAME
)
@BoneService(
        group = "MeshScenesBoneManagerFactory",
        mode = ServiceMode.SINGLE_INSTANCE,
        name = "MeshScenesBoneManager"
)
public class MeshScenesBoneManager extends BaseBoneService {
    private static final String TAG = "MeshScenesManager";

    public MeshScenesBoneManager() {
        super();
    }


    /**
     * Does nothing unless both the context and the payload are present; the payload is passed on
     * unchanged as a JSON string.
     */
    private void openMeshSceneSend(JSContext jsContext, JSONObject jsonObject) {
        if (jsContext != null && jsonObject != null) {
            Bundle bundle = new Bundle();
            bundle.putString("data", jsonObject.toString());
            ALog.d(TAG, "open mesh_scnes_send_ing data:" + jsonObject.toString());
            Router.getInstance().toUrl(jsContext.getCurrentActivity(), "ilop://mesh_scnes_send_ing", bundle);
        }
    }

    /**
     * The listener captures jsContext, so navigation uses whichever activity is current when the
     * user confirms, not when the dialog was shown.
     */
    private void showJiHuoDialog(final JSContext jsContext, final JSONObject jsonObject) {
        if (jsContext != null && jsonObject != null) {
            ManyKeySwitchActiveDialog dialog = new ManyKeySwitchActiveDialog(jsContext.getCurrentActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMeshSceneSend(jsContext, jsonObject);
                }
            });
            dialog.show();
        }
    }

    /**
     * Runs on the caller's thread, unlike the methods below; the helper answers boneCallback.
     */
    @BoneMethod
    public void executeScene(final JSContext jsContext, final JSONObject jsonObject, final BoneCallback boneCallback) {
        if (jsonObject != null) {
            ALog.d(TAG, "executeScene");
            MeshBoneMessageHelper.getHelper().executeScene(jsContext, jsonObject, boneCallback);
        }
    }

    @BoneMethod
    public void meshSceneEdit(final JSContext jsContext, final JSONObject jsonObject, final BoneCallback boneCallback) {
        // Posting keeps Router navigation on the main thread even when the bridge calls from
        // another thread. boneCallback is not invoked by this method.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (jsContext != null && jsContext.getCurrentActivity() != null && jsonObject != null) {
                    ALog.d(TAG, "pre start scenes edit");
                    String identify = jsonObject.optString("identify");
                    int sceneNumber = jsonObject.optInt("sceneNumber");
                    int switchNumber = jsonObject.optInt("switchNumber");
                    String sightId = jsonObject.optString("sightId");

                    Bundle bundle = new Bundle();
                    bundle.putString("data", jsonObject.toString());
                    ALog.d(TAG, "open mesh_scenes data:" + jsonObject.toString());
                    // The full request JSON is forwarded, not just the four fields read above.
                    Router.getInstance().toUrl(jsContext.getCurrentActivity(), "ilop://mesh_scenes", bundle);

                }
            }
        });
    }

    @BoneMethod
    public void panelSceneSave(final JSContext jsContext, final JSONObject jsonObject, final BoneCallback boneCallback) {
        ALog.i(TAG, "panelSceneSave");

        // The dialog must be built on the main thread; posting also means this method returns
        // before the dialog appears.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any exception while building or showing the dialog is printed and dropped,
                // rather than escaping from the posted task.
                try {
                    if (jsContext != null && jsContext.getCurrentActivity() != null) {
                        if (jsonObject != null) {
                            showJiHuoDialog(jsContext, jsonObject);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @BoneMethod
    public void subscribeMeshSceneMessage(final JSContext jsContext, final BoneCallback boneCallback) {
        ALog.d(TAG, "subscribeMeshSceneMessage");
        // The context is stored synchronously before success is posted, so events sent after the
        // JS side sees success can reach it.
        MeshBoneMessageHelper.getHelper().subscribeMeshSceneMessage(jsContext);
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (boneCallback != null) {
                    boneCallback.success();
                }
            }
        });
    }

    @BoneMethod
    public void unSubscribeMeshSceneMessage(final JSContext jsContext, final BoneCallback boneCallback) {
        ALog.d(TAG, "unSubscribeMeshSceneMessage");
        // After this, sendSceneUpdateMessage and sendSaveSuccess become no-ops until another
        // subscribe.
        MeshBoneMessageHelper.getHelper().unSubscribeMeshSceneMessage();
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (boneCallback != null) {
                    boneCallback.success();
                }
            }
        });
    }

}
