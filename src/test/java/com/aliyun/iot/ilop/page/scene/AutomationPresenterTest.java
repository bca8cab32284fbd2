/*
 * Robolectric tests for the automation editor's presenter and for its condition classes. Before
 * each test, setUp resets the cloud stub, sets up the base model with a home id, and waits until
 * the intelligence module is registered. The save test gives the presenter a time condition and a
 * scene action, then calls saveAndcheck under an Arabic default locale. It then reads that same
 * TimeAction back, so the check must rewrite that object's cron in place. The parcel tests write a
 * Bundle to a Parcel and read it back through throughAParcel.
 */
package com.aliyun.iot.ilop.page.scene;

import android.app.Application;
import android.content.Context;

import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationContract;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationPresenter;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TimePeriodAction;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import org.junit.Before;
import static org.robolectric.Shadows.shadowOf;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** An automation's save check: a one-time point already past moves to tomorrow, its cron in Western digits whatever the phone's language; a time period, sun, temperature or humidity condition passed in a Parcel keeps its kind and fields. */
@RunWith(RobolectricTestRunner.class)
public class AutomationPresenterTest {

    /**
     * View that keeps only the last toast shown. Its other callbacks do nothing, and getContext
     * returns the Robolectric application.
     */
    static class View implements CreateAutomationContract.View {
        String toast;

        public void setPresenter(CreateAutomationContract.Presenter presenter) { }
        public String getChoiceIcon() { return "https://icon/scene_2.png"; }
        public void showSunAndTimeExclusion() { }
        public void showToast(String msg) { toast = msg; }
        public void showLoading() { }
        public void showLoading(String msg) { }
        public void dismissLoading() { }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public String getChoiceColor() { return "#A86AFB"; }
        public void upDataIcon(int choiceIconIndex, int choiceColorIndex) { }
        public void getDeviceTslSuccess(ThingAbilityWithTslResponse response) { }
        public void getDeviceTslFail() { }
        public void saveSceneSuccess() { }
        public void saveSceneFail(String errorMsg) { }
    }

    @Before
    public void setUp() {
        Cloud.reset();
        BaseModelAppHolder.getInstance().initBaseModel((Application) RuntimeEnvironment.getApplication());
        BaseModelAppHolder.getInstance().setHomeId("home-1");
        // initBaseModel starts ModuleManager's module scan, which registers the intelligence module.
        for (int i = 0; i < 3000 && ModuleManager.getInstance().getModule(IIntelligenceModule.class) == null; i++) {
            // Each pass runs the main-looper tasks already queued, then sleeps 10 ms. The wait
            // therefore stops after 3000 passes even if the module never appears, and the test
            // goes on without it.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** A one-time point as the time point page writes it: "0 m H d M ? yyyy". */
    private static TimeAction oncePoint(Calendar day, int hour, int minute) {
        TimeAction time = new TimeAction();
        time.setCronType("quartz_cron");
        // The fields are second, minute, hour, day of month, month, any weekday, then year.
        // Calendar months start at zero, hence the +1. For example, day 14 of March at 8:30 gives
        // "0 30 8 14 3 ?" followed by the year. Locale.US keeps the digits Western.
        time.setCron(String.format(Locale.US, "0 %d %d %d %d ? %d", minute, hour, day.get(Calendar.DAY_OF_MONTH),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)));
        return time;
    }

    private static SceneAction runScene() {
        SceneAction action = new SceneAction();
        action.setSceneId("scene-9");
        action.setName("Evening");
        action.setStatus("1");
        action.setSwtichType(1);
        return action;
    }

    @Test
    public void pastOneTimePointMovesToTomorrow() throws Exception {
        View view = new View();
        CreateAutomationPresenter presenter = new CreateAutomationPresenter(view);
        // Yesterday at 8:30 is in the past whatever the hour of the run, so the check must move
        // it.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        TimeAction time = oncePoint(yesterday, 8, 30);
        presenter.addConditionOrTrigger(time);
        presenter.addTcaAction(runScene());
        presenter.upDataAutomationName("Morning");

        // on a phone set to Arabic, the moved cron still has Western digits
        Locale phone = Locale.getDefault();
        // Under this locale, a default-locale String.format writes Arabic-Indic digits. The cron
        // assertion below then fails if the presenter formats the moved cron that way. The finally
        // block restores the locale so later tests keep theirs.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            // saveAndcheck's result is the checked object, and the toast is only the failure
            // message. A null result therefore fails showing whatever toast the presenter raised.
            assertNotNull(view.toast, presenter.saveAndcheck());
        } finally {
            Locale.setDefault(phone);
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The expected string is built with Locale.US. Hour 8 and minute 30 stay as they were;
        // only day, month and year move to tomorrow's.
        assertEquals(String.format(Locale.US, "0 30 8 %d %d ? %d", tomorrow.get(Calendar.DAY_OF_MONTH),
                tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.YEAR)), time.getCron());
    }

    @Test
    public void aTimePeriodPassedInAParcelIsStillATimePeriod() {
        // as the period page hands it on, and as a page's arguments are kept when its activity is saved
        TimePeriodAction period = new TimePeriodAction();
        period.setCron("0-30 9-17 * * 5");
        Bundle arguments = new Bundle();
        arguments.putParcelable("TCA_DATA_KEY", period);
        Bundle kept = throughAParcel(arguments);
        // The assertion relies on TimePeriodAction's equals, comparing the object read from the
        // parcel with the one put in.
        assertEquals(period, kept.getParcelable("TCA_DATA_KEY"));
    }

    @Test
    public void anAtmosphereConditionPassedInAParcelKeepsItsKindAndFields() {
        // as AtmosphereQualityFragment's arguments are kept when its activity is saved
        AtmosphereSunAction sun = new AtmosphereSunAction();
        sun.setSunStatus(AtmosphereSunAction.SUNSET);
        AtmosphereTemperatureAction temperature = new AtmosphereTemperatureAction();
        temperature.setCompareType(">");
        temperature.setCompareValue("25");
        temperature.setUnitType("C");
        AtmosphereHumidityAction humidity = new AtmosphereHumidityAction();
        humidity.setCompareType("<");
        humidity.setCompareValue("40");
        Bundle arguments = new Bundle();
        // Three classes under three keys in one bundle, so each value has to come back through its
        // own Parcelable creator and not just as a shared parent type.
        arguments.putParcelable("sun", sun);
        arguments.putParcelable("temperature", temperature);
        arguments.putParcelable("humidity", humidity);
        Bundle kept = throughAParcel(arguments);
        // each class's equals checks its kind and its own fields
        assertEquals(sun, kept.getParcelable("sun"));
        assertEquals(temperature, kept.getParcelable("temperature"));
        assertEquals(humidity, kept.getParcelable("humidity"));
    }

    private Bundle throughAParcel(Bundle arguments) {
        Parcel parcel = Parcel.obtain();
        arguments.writeToParcel(parcel, 0);
        // Rewinds to the start, since writeToParcel leaves the position after the written data and
        // readBundle would otherwise read from there.
        parcel.setDataPosition(0);
        // The test's class loader is passed so the bundle can find the action classes when it
        // unpacks their Parcelables.
        Bundle kept = parcel.readBundle(getClass().getClassLoader());
        // The bundle has already been read, so the parcel can go back to the pool.
        parcel.recycle();
        return kept;
    }
}
