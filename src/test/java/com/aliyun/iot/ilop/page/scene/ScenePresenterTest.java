package com.aliyun.iot.ilop.page.scene;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneContract;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateScenePresenter;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks that stop a scene's save, and an action bean that must survive the bundle between
 * pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePresenterTest {

    static class BaseFakeView {
        String toast;
        boolean saved;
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
