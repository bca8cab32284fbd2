/*
 * Finds classes that implement IBaseModule, creates the concrete ones and registers each under the
 * first scanned interface it implements, then runs their initialization. init does scan, register,
 * immediate initialization and an EventBus notice, in that order, on a pool thread.
 * initModulesAfterHomePage later handles modules whose policy is INIT_AFTER_HOMEPAGE, retrying
 * every second until the immediate pass has been queued. Dependencies named in a module's
 * InitConfig are looked up by class and started before the module. Each actual initModule call is
 * posted to the main thread or the pool, so it runs after these methods return.
 */
package com.aliyun.iot.modules.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.modules.api.IBaseModule;
import com.aliyun.iot.utils.ClassUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ModuleManager {

    private final static String TAG = "ModuleManager";

    private volatile static ModuleManager mInstance;

    /**
     * Concrete module classes found by scanModules, waiting to be instantiated.
     */
    private List<Class> ALL_CLASSES = new ArrayList<>();

    /**
     * Module interfaces found by scanModules; they serve as the registry keys and are the list
     * getModulesForPolicy walks, in scan order.
     */
    private List<Class> ALL_INTERFACES = new ArrayList<>();

    /**
     * Registered module instances keyed by interface class.
     */
    private LinkedHashMap<Class, Object> ALL_MODULES = new LinkedHashMap<>();

    /**
     * The volatile field plus the second null check inside the lock make two racing first callers
     * get the same instance.
     */
    public static ModuleManager getInstance() {
        if (mInstance == null) {
            synchronized (ModuleManager.class) {
                if (mInstance == null) {
                    mInstance = new ModuleManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Order matters: registration needs the scanned interfaces, and policy lookup
                // needs the registered instances.
                scanModules();
                registerModules();
                initModulesNow();
                notifyUserHomeFragment();
            }
        });
    }


    public void notifyUserHomeFragment(){
        SceneEventMessage message = new SceneEventMessage();
        message.type = "register";
        message.message = "success";
        message.subType = null;
        EventBus.getDefault().post(message);
    }

    /**
     * scan other module classes
     */
    public void scanModules() {
        ALog.d(TAG, "scanModules");
        // The scan can return IBaseModule itself as well as its sub-interfaces and
        // implementations, so it is filtered out below.
        List<Class> tmpClassesSet = ClassUtils.getAllClassByInterface(IBaseModule.class);
        if (tmpClassesSet.isEmpty()) {
            return;
        }

        for (Class tmpClass : tmpClassesSet) {
            if(tmpClass == IBaseModule.class) {
                continue;
            } else if (tmpClass.isInterface()) {
                ALL_INTERFACES.add(tmpClass);
            } else {
                ALL_CLASSES.add(tmpClass);
            }
        }
    }

    /**
     * register all scaned modules to ModuleManager
     */
    public void registerModules() {
        ALog.d(TAG, "registerModules");
        if (isEmpty(ALL_CLASSES)) {
            return;
        }

        for (Class tmpClass : ALL_CLASSES) {
            if (tmpClass.isInterface()) {
                continue;
            }
            try {
                // Needs a public-or-accessible no-argument constructor; if one is missing or
                // throws a checked reflective error, the stack trace is printed and that class is
                // skipped. If no scanned interface matches, getRightInterface returns null and
                // registerModule drops the instance.
                registerModule(getRightInterface(tmpClass), tmpClass.getDeclaredConstructor().newInstance());
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private void initModulesNow() {
        ALog.d(TAG, "initModulesNow");
        // isInitNow is set only after the immediate tasks are queued, and initModulesAfterHomePage
        // waits on it.
        if (!isInitNow) {
            initModules(getModulesForPolicy(InitConfig.InitPolicy.INIT_NOW));
        }
        isInitNow = true;
    }

    public void initModulesAfterHomePage(){
        ALog.d(TAG, "initModulesAfterHomePage ready");
        // Until the immediate pass has been queued, this re-posts itself to the main thread after
        // 1000 ms, repeating until the pool task from init sets isInitNow.
        if (!isInitNow){
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    initModulesAfterHomePage();
                }
            }, 1000);
            return;
        }
        if (!isInitAfterHomePage){
            ALog.d(TAG, "initModulesAfterHomePage go");
            initModules(getModulesForPolicy(InitConfig.InitPolicy.INIT_AFTER_HOMEPAGE));
        }
        isInitAfterHomePage = true;
    }

    private boolean isInitAfterHomePage;

    private boolean isInitNow;


    private void initModules(List<IBaseModule> modules) {
        ALog.d(TAG, "initModules:" + modules);
        if (isEmpty(modules)) {
            return;
        }
        for (IBaseModule module : modules) {
            initModule(module);
        }
    }

    /**
     * Dependencies are started first by recursion, each found by its class in ALL_MODULES; a class
     * with no registered instance yields null and stops at the null check.
     */
    private void initModule(IBaseModule module) {
        ALog.d(TAG, "initModule:" + module);
        if (module == null) {
            return;
        }
        InitConfig initConfig = module.getModuleInitConfig();
        if (initConfig != null){
            List<Class> dependencies = initConfig.dependencies;
            if (dependencies != null && !dependencies.isEmpty()) {
                for (Class dependency : dependencies) {
                    initModule((IBaseModule) getModule(dependency));
                }
            }
        }
        initModuleOneNow(module);
    }

    /**
     * A module with no InitConfig counts as INIT_NOW, matching the default in InitConfig. Example:
     * a module whose config says INIT_AFTER_HOMEPAGE is left out when policy is INIT_NOW and is
     * picked up only by initModulesAfterHomePage. Interfaces with no registered instance are
     * skipped.
     */
    private List<IBaseModule> getModulesForPolicy(InitConfig.InitPolicy policy) {
        List<IBaseModule> re = new ArrayList<>();
        if( isEmpty(ALL_INTERFACES)){
            return re;
        }
        for (Class tmpClass : ALL_INTERFACES) {
            IBaseModule tmpClassInstance = (IBaseModule) getModule(tmpClass);
            if (tmpClassInstance == null) {
                continue;
            }
            InitConfig moduleInitConfig = tmpClassInstance.getModuleInitConfig();
            if (moduleInitConfig != null && policy.equals(moduleInitConfig.initPolicy)){
                re.add(tmpClassInstance);
            } else if (moduleInitConfig == null && policy.equals(InitConfig.InitPolicy.INIT_NOW)){
                re.add(tmpClassInstance);
            }
        }
        return re;
    }


    /**
     * init module
     */
    private void initModuleOneNow(final IBaseModule module) {
        ALog.d(TAG, "initModuleOneNow:" + module);
        // isModuleInitialized is read before the posted initModule has run, so a module reached
        // twice before its task runs reports false both times.
        if(module == null || module.isModuleInitialized()) {
            return;
        }
        InitConfig initConfig = module.getModuleInitConfig();
        // A null config or the default isInitInMainThread of true both take the main-thread path
        // below.
        if (initConfig != null && !initConfig.isInitInMainThread){
            ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ALog.d(TAG, "init in other:" + String.valueOf(module));
                    module.initModule();
                }
            });
        } else {
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    module.initModule();
                    ALog.d(TAG, "init in main:" + String.valueOf(module));
                }
            });
        }
    }

    /**
     * Returns the first scanned interface that the class implements; a class implementing two
     * module interfaces is registered only under whichever was scanned first.
     */
    private Class getRightInterface(Class tmpClass) {
        if (tmpClass == null) {
            return null;
        }
        if( isEmpty(ALL_INTERFACES)) {
            return null;
        }
        for (Class interfaceClass : ALL_INTERFACES) {
            if (interfaceClass.isAssignableFrom(tmpClass)) {
                return interfaceClass;
            }
        }
        return null;
    }

    private boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 注册模块
     *
     */
    public <T> void registerModule(Class<T> clazz, T module) {
        // A null class or module is ignored; a put under an existing class replaces the earlier
        // module.
        if (clazz == null || module == null) {
            return;
        }
        ALL_MODULES.put(clazz, module);
    }

    /**
     * 反注册
     *
     * @param clazz
     * @param <T>
     */
    public <T> void UnRegisterModule(Class<T> clazz) {
        // After removal, getModule returns null for this class.
        if (clazz == null) {
            return;
        }

        ALL_MODULES.remove(clazz);
    }

    /**
     * 获取模块
     *
     * @param tClass interface class
     */

    @SuppressWarnings("unchecked")
    @Nullable
    public final <T> T getModule(@NonNull final Class<T> tClass) {
        // The cast is unchecked; registerModules adds entries with raw types, so the value's type
        // is not verified against tClass here.
        Object o = ALL_MODULES.get(tClass);
        if (o == null) {
            return null;
        } else {
            return (T) o;
        }
    }

}
