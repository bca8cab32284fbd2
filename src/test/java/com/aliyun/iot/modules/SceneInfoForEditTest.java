/*
 * Creates scenes through the intelligence module against the reset cloud stub, loads each one back
 * through EditScenePresenter, and checks which scene-info callback the presenter reports for its
 * actions. EditView records the name of that callback in an AtomicReference, and load blocks on
 * it. setUp resets the cloud, initialises the base model with home-1 and registers the same module
 * instance that creates the scenes. All of this runs before any presenter call, so the presenter
 * and the test work on the same module and home.
 */
package com.aliyun.iot.modules;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneContract;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditScenePresenter;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.IntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A scene opened for editing: the scene info the cloud answers tells each action's status and its
 * device's names, so that the edit page shows which actions can no longer run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneInfoForEditTest {

    /**
     * Only the four scene-info callbacks record anything; every other View method is empty because
     * the test checks only which outcome the presenter reports. getContext hands back the
     * Robolectric application.
     */
    static class EditView implements EditSceneContract.View {
        final AtomicReference<String> outcome = new AtomicReference<>();

        public void setPresenter(EditSceneContract.Presenter presenter) { }
        /**
         * compareAndSet keeps an outcome that is already set, so if sceneInvalid or
         * allActionInvalid arrives before getSceneInfoSuccess, that verdict stays. The three other
         * callbacks use set and overwrite whatever came before.
         */
        public void getSceneInfoSuccess() { outcome.compareAndSet(null, "loaded"); }
        public void getSceneInfoFail() { outcome.set("failed"); }
        public void allActionInvalid() { outcome.set("allInvalid"); }
        public void sceneInvalid() { outcome.set("sceneInvalid"); }
        public void upDataSceneSuccess() { }
        public void upDataSceneFail(String msg) { }
        public void delSceneSuccess() { }
        public void delSceneFail(String msg) { }
        public void showToast(String msg) { }
        public void showLoading() { }
        public void showLoading(String msg) { }
        public void dismissLoading() { }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public String getChoiceColor() { return "#A86AFB"; }
        public String getChoiceIcon() { return ""; }
        public void upDataIcon(int choiceIconIndex, int choiceColorIndex) { }
        public void getDeviceTslSuccess(ThingAbilityWithTslResponse response) { }
        public void getDeviceTslFail() { }
    }

    /**
     * One instance both creates the scenes and is registered in ModuleManager under
     * IIntelligenceModule; JUnit builds a new test object for each test, so each test gets its
     * own.
     */
    private final IntelligenceModule module = new IntelligenceModule();

    @Before
    public void setUp() {
        Cloud.reset();
        BaseModelAppHolder.getInstance().initBaseModel((Application) RuntimeEnvironment.getApplication());
        BaseModelAppHolder.getInstance().setHomeId("home-1");
        ModuleManager.getInstance().registerModule(IIntelligenceModule.class, module);
    }

    /**
     * A single setProperty action that sets powerstate to 1 on iot-light-1; the first case's
     * expected status, nickname and identifier name come from the stub's data for this device.
     */
    private static final String LIGHT_ON = "{\"uri\":\"action/device/setProperty\",\"params\":"
            + "{\"iotId\":\"iot-light-1\",\"propertyName\":\"powerstate\",\"propertyValue\":1}}";

    /**
     * Passes false as the second argument of getSceneInfo and returns whichever outcome string
     * EditView records first, blocking in await until one arrives.
     */
    private static String load(EditScenePresenter presenter, String sceneId, EditView view) {
        presenter.getSceneInfo(sceneId, false);
        return await(view.outcome);
    }

    @Test
    public void actionsComeBackWithTheirStatusAndDeviceNames() {
        // Pairs: each even index holds an actions JSON array and the following index holds the
        // outcome expected for it.
        String[] cases = {
                // all usable
                "[" + LIGHT_ON + "]", "loaded",
                // one device is gone
                "[" + LIGHT_ON + ",{\"uri\":\"action/device/setProperty\",\"params\":"
                        + "{\"iotId\":\"iot-gone\",\"propertyName\":\"powerstate\",\"propertyValue\":0}}]", "sceneInvalid",
                // the product has no such property any more
                "[{\"uri\":\"action/device/setProperty\",\"params\":"
                        + "{\"iotId\":\"iot-light-1\",\"propertyName\":\"colour\",\"propertyValue\":3}}]", "allInvalid",
        };
        // Steps by two, so for i = 2 the actions are cases[2] and the expected outcome is
        // cases[3], "sceneInvalid"; a fresh view and presenter per case keep one case's outcome
        // out of the next.
        for (int i = 0; i < cases.length; i += 2) {
            EditView view = new EditView();
            EditScenePresenter presenter = new EditScenePresenter(view);
            IntelligenceInfo info = new IntelligenceInfo();
            // The index makes each created scene's name different: Evening 0, Evening 2, Evening
            // 4.
            info.name = "Evening " + i;
            info.catalogId = "0";
            info.enable = true;
            info.actions = JSON.parseArray(cases[i]);
            AtomicReference<Object> id = new AtomicReference<>();
            // Success stores the new id and failure stores the Integer code in the same reference,
            // so await returns either way; a failure then shows up as a ClassCastException at the
            // String cast below.
            module.createIntelligence(info, "home-1", new ApiCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    id.set(data);
                }

                @Override
                public void onFail(int code, String msg) {
                    id.set(code);
                }
            });
            Intelligence scene = new Intelligence();
            scene.id = (String) await(id);
            scene.valid = true;
            presenter.setScene(scene);
            // The actions JSON is the assertion message, so a failure names the case that broke.
            assertEquals(cases[i], cases[i + 1], load(presenter, scene.id, view));
            // Only the all-usable case inspects the parsed action: the first entry of
            // tcaActionList must carry status "1" and the device's nickname and property name from
            // the cloud.
            if (i == 0) {
                DevicePropertyAction action = (DevicePropertyAction) presenter.tcaActionList.get(0);
                assertEquals("1", action.getStatus());
                assertEquals("Ceiling Light", action.getNickName());
                assertEquals("Power", action.getIdentifierName());
            }
        }
    }
}
