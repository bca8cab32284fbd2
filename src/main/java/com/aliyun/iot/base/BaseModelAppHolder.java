/*
 * Process-wide singleton holding the Application, the selected home ID and a one-time module
 * initialisation. The home ID is read first by reflection on UserHomeCachHelper.userSelectHomeId,
 * falling back to the locally stored value; changing the home stores it and posts a scene-list
 * update event on the default EventBus. Resources are returned with the app language reapplied on
 * each call.
 */
package com.aliyun.iot.base;

import android.app.Application;
import android.content.res.Resources;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.UserHomeCachHelper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseModelAppHolder {
    private static final String TAG = "BaseModelAppHolder";
    /**
     * Makes initBaseModel run ModuleManager init once; later calls return early.
     */
    private AtomicBoolean hasAlreadyInited = new AtomicBoolean(false);
    private Application application;
    private String homeId;
    private BaseModelAppHolder() {
    }

    public static BaseModelAppHolder getInstance() {
        return SINGLETON.INSTANCE;
    }

    /**
     * A null application throws IllegalArgumentException even after initialisation, since the null
     * check comes before the flag check.
     */
    public void initBaseModel(Application application){
        if(application == null){
            throw new IllegalArgumentException("setAppContext application is null.");
        }

        if (hasAlreadyInited.get() == true) {
            return ;
        }
        hasAlreadyInited.set(true);
        this.application = application;
        ModuleManager.getInstance().init();
    }

    /**
     * Falls back to AApplication.getInstance when initBaseModel has not supplied one; stays null
     * if neither exists.
     */
    public Application getApplication(){
        if(application == null && AApplication.getInstance() != null){
            application = AApplication.getInstance();
        }
        return application;
    }

    /**
     * Returns null without an application; otherwise reapplies the app language to the resources
     * before returning them.
     */
    public Resources getResources(){
        if(getApplication() == null){
            return null;
        }

        Resources res = getApplication().getResources();

        LanguageManager.updateApplicationLanguage(res);

        return res;
    }
    public void setHomeId(String id){
        homeId = id;
    }
    /**
     * Only a String result from reflection is used; null or any other type falls back to homeId
     * set via setHomeId or postHomeChangeMessage.
     */
    public String getSelectedHomeId() {
        Object ilopHomeID=getSelectHomeIdForIlop();
        if(ilopHomeID instanceof String){
            ALog.d("UserHomeCachHelper","homeID="+ilopHomeID);
            return String.valueOf(ilopHomeID);
        }else {
            ALog.d("UserHomeCachHelper","homeID="+ homeId);
            return homeId;
        }
    }
    private  Object getSelectHomeIdForIlop() {
        ALog.d(TAG, "getIdentifyId() called");

        // 通过反射读取所选家庭 ID
        try {
            Class clazz = UserHomeCachHelper.class;
            Method method = clazz.getDeclaredMethod("userSelectHomeId");
            // A null receiver invokes userSelectHomeId as a static method; any failure is logged
            // and yields null.
            Object identifyId = method.invoke((Object) null);
            return identifyId;
        } catch (InvocationTargetException e) {
            ALog.d(TAG, "InvocationTargetException e=" + e);
        } catch (NoSuchMethodException e) {
            ALog.d(TAG, "NoSuchMethodException e=" + e);
        } catch (IllegalAccessException e) {
            ALog.d(TAG, "IllegalAccessException e=" + e);
        } catch (Exception e) {
            ALog.d(TAG, "Exception e=" + e);
        }
        return null;
    }
    /**
     * Stores the ID first so getSelectedHomeId can fall back to it, then broadcasts an update
     * event with empty subType and no extra data.
     */
    public void postHomeChangeMessage(String homeId){
        ALog.d(TAG, "postHomeChangeMessage() called with: homeId = [" + homeId + "]");
        setHomeId(homeId);
        SceneEventMessage message = new SceneEventMessage();
        message.type = "update";
        message.message = "update scene list data";
        message.subType = "";
        message.extraData = null;
        EventBus.getDefault().post(message);
    }

    public final static class SINGLETON {
        private static final BaseModelAppHolder INSTANCE = new BaseModelAppHolder();

        private SINGLETON() {
        }
    }
}
