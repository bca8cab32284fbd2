package com.aliyun.iot.ilop.page.scene;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneContract;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateScenePresenter;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneContract;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditScenePresenter;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.IntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A manual scene goes to the cloud stand-in through the create presenter and the edit presenter
 * deletes it; the checks that stop a save.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePresenterTest {

    static class BaseFakeView {
        String toast;
        boolean saved, loaded, deleted;
        String failed;

        public void showToast(String msg) { toast = msg; }
        public void showLoading() { }
        public void showLoading(String msg) { }
        public void dismissLoading() { }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public String getChoiceColor() { return "#A86AFB"; }
        public String getChoiceIcon() { return "https://icon/scene_1.png"; }
        public void upDataIcon(int choiceIconIndex, int choiceColorIndex) { }
        public void getDeviceTslSuccess(ThingAbilityWithTslResponse response) { }
        public void getDeviceTslFail() { }
    }

    static class CreateView extends BaseFakeView implements CreateSceneContract.View {
        public void setPresenter(CreateSceneContract.Presenter presenter) { }
        public void saveSceneSuccess() { saved = true; }
        public void saveSceneFail(String errorMsg) { failed = String.valueOf(errorMsg); }
    }

    static class EditView extends BaseFakeView implements EditSceneContract.View {
        public void setPresenter(EditSceneContract.Presenter presenter) { }
        public void getSceneInfoSuccess() { loaded = true; }
        public void getSceneInfoFail() { failed = "info"; }
        public void allActionInvalid() { }
        public void sceneInvalid() { }
        public void upDataSceneSuccess() { saved = true; }
        public void upDataSceneFail(String msg) { failed = String.valueOf(msg); }
        public void delSceneSuccess() { deleted = true; }
        public void delSceneFail(String msg) { failed = String.valueOf(msg); }
    }

    @Before
    public void setUp() {
        Cloud.reset();
        BaseModelAppHolder.getInstance().initBaseModel((Application) RuntimeEnvironment.getApplication());
        BaseModelAppHolder.getInstance().setHomeId("home-1");
        // initBaseModel starts ModuleManager's module scan, which registers the intelligence module.
        for (int i = 0; i < 3000 && ModuleManager.getInstance().getModule(IIntelligenceModule.class) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** The scenes of home-1 as the cloud lists them. */
    static JSONArray cloudScenes() {
        Map<String, Object> params = new HashMap<>();
        params.put("homeId", "home-1");
        params.put("pageSize", 50);
        params.put("catalogId", "0");
        return ((JSONObject) Cloud.get().handle("/living/scene/query", "1.0.0", params).getData()).getJSONArray("scenes");
    }

    static JSONObject cloudScene(String sceneId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", sceneId);
        return (JSONObject) Cloud.get().handle("/living/scene/info/get", "1.0.0", params).getData();
    }

    private static DevicePropertyAction lightOn() {
        DevicePropertyAction action = new DevicePropertyAction();
        action.setIotId("iot-light-1");
        action.setIdentifier("powerstate");
        action.setIdentifierName("Power");
        action.setValue("1");
        action.setPropertyType(1);
        action.setStatus("1");
        return action;
    }

    @Test
    public void createdSceneReachesTheCloudAndTheEditPageDeletesIt() throws Exception {
        final CreateView view = new CreateView();
        CreateScenePresenter create = new CreateScenePresenter(view);
        create.addDeviceAction(lightOn());
        create.upDataSceneName("Evening");
        create.saveScene();
        await(() -> view.saved || view.failed != null);
        assertTrue(view.failed, view.saved);

        assertEquals(1, cloudScenes().size());
        Intelligence scene = new Intelligence();
        scene.id = cloudScenes().getJSONObject(0).getString("id");
        scene.name = "Evening";
        scene.valid = true;

        JSONObject action = JSON.parseObject(JSON.toJSONString(cloudScene(scene.id).getJSONArray("actions").get(0)));
        assertEquals("action/device/setProperty", action.getString("uri"));
        assertEquals("iot-light-1", action.getJSONObject("params").getString("iotId"));
        assertEquals("powerstate", action.getJSONObject("params").getString("propertyName"));
        // The digits-only value goes up as a number, as the device property wants it.
        assertEquals(1, action.getJSONObject("params").get("propertyValue"));

        final EditView editView = new EditView();
        EditScenePresenter edit = new EditScenePresenter(editView);
        edit.setScene(scene);
        edit.delScene();
        await(() -> editView.deleted || editView.failed != null);
        assertTrue(editView.deleted);
        assertEquals(0, cloudScenes().size());
    }

    @Test
    public void saveIsRefusedWithoutActionsOrWithAnInvalidOne() {
        CreateView view = new CreateView();
        CreateScenePresenter create = new CreateScenePresenter(view);
        assertNull(create.saveAndcheck());
        assertNotNull(view.toast);

        view.toast = null;
        SceneAction off = new SceneAction();
        off.setSceneId("auto-1");
        off.setStatus("2");
        create.addDeviceAction(off);
        assertNull(create.saveAndcheck());
        assertNotNull(view.toast);
    }

    @Test
    public void serviceActionKeepsItsArgumentsAcrossTheBundleBetweenPages() {
        DeviceServiceAction action = new DeviceServiceAction();
        action.setIotId("iot-plug-1");
        action.setIdentifier("ToggleService");
        action.setPropertyType(2);
        Map<String, Object> args = new HashMap<>();
        args.put("powerstate", 1);
        action.setParams(args);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TCA_DATA_KEY", action);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        TCA back = read.getParcelable("TCA_DATA_KEY");
        // The value pages look it up by its exact class, so it must come back as a service action.
        assertEquals(DeviceServiceAction.class, back.getClass());
        assertEquals("iot-plug-1", ((DeviceServiceAction) back).getIotId());
        assertEquals(2, ((DeviceServiceAction) back).getPropertyType());
        assertEquals(1, ((DeviceServiceAction) back).getParams().get("powerstate"));
    }
}
