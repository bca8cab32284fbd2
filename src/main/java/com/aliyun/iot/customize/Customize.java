/*
 * Holds app-wide feature configuration in a lazily created singleton: integer function switches
 * with fixed defaults, string-keyed visibility flags read from boolean resources, and a few static
 * flags. getInstance creates the instance on its first call. It fills the visibility map and the
 * debug-log flag from the application's resources on the first call that finds the application
 * instance present and the map still empty. Until then, every visibility query answers false.
 * Class registration and lookup are passed straight to a ModuleClassManager owned by the instance.
 */
package com.aliyun.iot.customize;

import android.app.Activity;
import android.util.SparseBooleanArray;

import androidx.fragment.app.Fragment;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.component.base.R;
import com.aliyun.iot.utils.EditionUtil;

import java.util.HashMap;
import java.util.Map;

public class Customize {

    /**
     * Set once in getInstance from EditionUtil when the instance is created; setCustomized can
     * change it later.
     */
    private boolean isCustomized = false;
    private static Customize customize;
    /**
     * These ids are the keys of mFunctionSwitchMap and are what isEnable expects.
     */
    public static final int SWITCH_WEATHER = 10001;
    public static final int SWITCH_UT = 10002;
    public static final int SWITCH_CRASH = 10003;
    public static final int SWITCH_HOTFIX = 10004;
    public static final int SWITCH_DEBUG = 10005;
    public static final int SWITCH_LOG_COLLECT = 10006;
    public static final int SWITCH_HOST = 10008;
    public static final int SWITCH_AUTO_LOGIN = 10007;
    public static final String VISIBILITY_SMALL_COMPONENT = "small_component";
    public static final String VISIBILITY_FEEDBACK = "feedback";
    public static final String VISIBILITY_INTELLIGENCE_LOG = "intelligence_log";
    public static final String VISIBILITY_SETTINGS = "settings";
    public static final String VISIBILITY_ABOUT = "about";
    public static final String VISIBILITY_MORE_SERVICES = "more_services";
    public static final String VISIBILITY_SETTING_OTA = "setting_ota";
    public static final String VISIBILITY_SETTING_LANGUAGE = "setting_language";
    public static final String VISIBILITY_SETTING_TEMPERATURE = "setting_temperature";
    public static final String VISIBILITY_SETTING_FIND_SWTICH = "setting_find_switch";
    public static final String VISIBILITY_SETTING_OA_GOTO_GOOGLE_SWITCH = "setting_oa_goto_google_switch";
    public static final String VISIBILITY_ABOUT_VERSION = "about_version";
    public static final String VISIBILITY_ABOUT_PRIVACY_POLICY = "about_privacy_policy";
    public static final String VISIBILITY_ABOUT_SERVICE = "setting_about_service";
    public static final String VISIBILITY_PAGE_HOME = "page_home";
    public static final String VISIBILITY_PAGE_INTELLIGENCE = "page_intelligence";
    public static final String VISIBILITY_PAGE_MINE = "page_mine";
    public static final String VISIBILITY_ADD_DEVICE_FEEDBACK = "add_device_feedback";
    public static final String VISIBILITY_PAGE_MINE_MORE_TMALLGENIE = "mine_more_tmallgenie";
    public static final String VISIBILITY_PAGE_MINE_MORE_AMAZONALEXA = "mine_more_amazonalexa";
    public static final String VISIBILITY_PAGE_MINE_MORE_GOOGLE = "mine_more_googleassistant";
    public static final String VISIBILITY_PAGE_MINE_MORE_IFTTT = "mine_more_ifttt";
    /**
     * Seeded only in the constructor; no method in this class changes a switch afterwards.
     */
    private SparseBooleanArray mFunctionSwitchMap;
    /**
     * Static, but created in the private constructor, so it exists only after the first
     * getInstance call; isVisible depends on that.
     */
    private static Map<String, Boolean> mVisibilityMap;
    private ModuleClassManager mModuleClassManager;
    /**
     * Stays false until getInstance loads resources, because it is read in the same block as the
     * visibility flags.
     */
    private static boolean enableDebugLog = false;

    /**
     * Private and never reassigned in this class, so isChinaOnly always returns true.
     */
    private static boolean chinaOnly = true;

    /**
     * Private and never reassigned in this class, so isIsCloudIntelligence always returns false.
     */
    private static boolean isCloudIntelligence = false;

    /**
     * Seeds the switch defaults and leaves the visibility map empty, because the application
     * resources may not exist yet.
     */
    private Customize() {
        mVisibilityMap = new HashMap<>();
        mFunctionSwitchMap = new SparseBooleanArray();
        mFunctionSwitchMap.append(SWITCH_WEATHER, false);
        mFunctionSwitchMap.append(SWITCH_UT, true);
        mFunctionSwitchMap.append(SWITCH_CRASH, true);
        mFunctionSwitchMap.append(SWITCH_HOTFIX, false);
        mFunctionSwitchMap.append(SWITCH_DEBUG, false);
        mFunctionSwitchMap.append(SWITCH_LOG_COLLECT, true);
        mFunctionSwitchMap.append(SWITCH_HOST, true);
        mFunctionSwitchMap.append(SWITCH_AUTO_LOGIN, false);

        mModuleClassManager = new ModuleClassManager();
    }

    /**
     * Creation and resource loading are separate steps. If the first call comes before
     * AApplication exists, the instance is still returned with an empty visibility map, and a
     * later call loads it.
     */
    public static Customize getInstance() {
        if (customize == null) {
            customize = new Customize();
            customize.setCustomized(EditionUtil.ispublishCustomizeEdition());
        }

        // Both conditions are needed. Without the null check, resource access would fail before
        // the application exists. Without the isEmpty check, the resources would be reread on
        // every call.
        if (AApplication.getInstance() != null && mVisibilityMap.isEmpty()) {
            mVisibilityMap.put(VISIBILITY_SMALL_COMPONENT, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_small_component));
            mVisibilityMap.put(VISIBILITY_FEEDBACK, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_feedback));
            mVisibilityMap.put(VISIBILITY_INTELLIGENCE_LOG, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_intelligence_log));
            mVisibilityMap.put(VISIBILITY_SETTINGS, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_settings));
            mVisibilityMap.put(VISIBILITY_ABOUT, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_about));
            mVisibilityMap.put(VISIBILITY_MORE_SERVICES, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_more_services));
            mVisibilityMap.put(VISIBILITY_SETTING_OTA, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_setting_ota));
            mVisibilityMap.put(VISIBILITY_SETTING_LANGUAGE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_setting_language));
            mVisibilityMap.put(VISIBILITY_SETTING_TEMPERATURE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_temperature));
            mVisibilityMap.put(VISIBILITY_SETTING_FIND_SWTICH, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_find_switch));
            mVisibilityMap.put(VISIBILITY_SETTING_OA_GOTO_GOOGLE_SWITCH, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_oa_goto_google_switch));
            mVisibilityMap.put(VISIBILITY_ABOUT_VERSION, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_about_version));
            mVisibilityMap.put(VISIBILITY_ABOUT_PRIVACY_POLICY, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_about_privacy_policy));
            mVisibilityMap.put(VISIBILITY_ABOUT_SERVICE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_about_service));
            mVisibilityMap.put(VISIBILITY_PAGE_HOME, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_home));
            mVisibilityMap.put(VISIBILITY_PAGE_INTELLIGENCE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_intelligence));
            mVisibilityMap.put(VISIBILITY_PAGE_MINE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine));
            mVisibilityMap.put(VISIBILITY_ADD_DEVICE_FEEDBACK, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_add_device_feedback));
            mVisibilityMap.put(VISIBILITY_PAGE_MINE_MORE_TMALLGENIE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine_more_tmallgenie));
            mVisibilityMap.put(VISIBILITY_PAGE_MINE_MORE_AMAZONALEXA, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine_more_amazonalexa));
            mVisibilityMap.put(VISIBILITY_PAGE_MINE_MORE_GOOGLE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine_more_google));
            mVisibilityMap.put(VISIBILITY_PAGE_MINE_MORE_IFTTT, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine_more_ifttt));

            enableDebugLog = AApplication.getInstance().getResources().getBoolean(R.bool.enable_debug_log);
        }
        return customize;
    }

    public boolean isCustomized() {
        return isCustomized;
    }

    public void setCustomized(boolean customized) {
        isCustomized = customized;
    }

    /**
     * An unknown tag, or any tag before resources are loaded, gives false. For example,
     * isVisible("feedback") before loading returns false rather than throwing on the null Boolean.
     */
    public boolean isVisible(String tag) {
        Boolean v = mVisibilityMap.get(tag);
        if (v == null) {
            return false;
        }

        return v;
    }

    /**
     * An id that was never seeded defaults to true: isEnable(SWITCH_WEATHER) returns false, while
     * isEnable(10009) returns true.
     */
    public boolean isEnable(int mainId) {
        return mFunctionSwitchMap.get(mainId, true);
    }

    /**
     * Throws a RuntimeException if no fragment was registered under this name.
     */
    public Fragment findFragment(String fragName) {
        return mModuleClassManager.findFragment(fragName);
    }

    /**
     * ModuleClassManager.findActivity returns null, so this returns null for every name.
     */
    public Activity findActivity(String atyName) {
        return mModuleClassManager.findActivity(atyName);
    }

    /**
     * Searches the names registered under every type, not only one type.
     */
    public Class findClass(String name) {
        return mModuleClassManager.findClass(name);
    }

    /**
     * Registering the same type and name again replaces the earlier class name.
     */
    public void registerClass(String type, String name, String className) {
        mModuleClassManager.registerClass(type, name, className);
    }

    public boolean isChinaOnly() {
        return chinaOnly;
    }

    /**
     * Static, unlike the other getters, so it can be called without getInstance.
     */
    public static boolean isIsCloudIntelligence() {
        return isCloudIntelligence;
    }

    public boolean isEnableDebugLog(){
        return enableDebugLog;
    }
}
