package com.aliyun.iot.ilop.page.scene;

import android.content.Context;

import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneContract;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateScenePresenter;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The checks that stop a scene's save. */
@RunWith(RobolectricTestRunner.class)
public class ScenePresenterTest {

    static class BaseFakeView {
        String toast;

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
        public void saveSceneSuccess() { }
        public void saveSceneFail(String errorMsg) { }
    }

    static class CreateView extends BaseFakeView implements CreateSceneContract.View {
        public void setPresenter(CreateSceneContract.Presenter presenter) { }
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
}
