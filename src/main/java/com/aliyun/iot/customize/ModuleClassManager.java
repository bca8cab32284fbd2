/*
 * Keeps class names in a two-level map, keyed first by type and then by lookup name, and turns
 * them back into Class objects or fragment instances. registerClass must run for a name before
 * findFragment asks for it, or findFragment throws. findClass searches every type and returns null
 * when no name matches or the class cannot be loaded.
 */
package com.aliyun.iot.customize;

import androidx.fragment.app.Fragment;

import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class ModuleClassManager implements ClassLoader, ClassStore {

    /**
     * Keyed by type, such as ClassStore.TYPE_FRAGMENT, then by lookup name, with the fully
     * qualified class name as the value.
     */
    private Map<String, Map<String, String>> classes = new HashMap<>();

    @Override
    public BaseFragment findFragment(String fragName) {
        Map<String, String> fragments = classes.get(ClassStore.TYPE_FRAGMENT);
        if (fragments == null) {
            throw new RuntimeException("no fragment registered");
        }
        if (!fragments.containsKey(fragName)) {
            throw new RuntimeException("fragment is not registered: " + fragName);
        }

        // A new fragment is built from the stored class name on every call. A registered class
        // that is not a BaseFragment fails this cast with ClassCastException.
        BaseFragment frag =
                (BaseFragment) Fragment.instantiate(BaseModelAppHolder.getInstance().getApplication(), fragments.get(fragName));
        return frag;
    }

    @Override
    public BaseActivity findActivity(String atyName) {
        return null;
    }

    @Override
    public Class findClass(String name) {
        // Returns the first match found. HashMap order is unspecified, so if the same name is
        // registered under two types, which class is returned is not fixed.
        for (Map.Entry<String, Map<String, String>> entry : classes.entrySet()) {
            for (String key : entry.getValue().keySet()) {
                if (key.equals(name)) {
                    String className = entry.getValue().get(name);
                    try {
                        return className == null ? null : Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Leaves only the inner loop after a failed load, so the outer loop goes on to
                    // check the remaining types.
                    break;
                }
            }
        }

        return null;
    }

    @Override
    public void registerClass(String type, String name, String className) {
        // The inner map is created on the first registration for a type.
        if (!classes.containsKey(type)) {
            Map<String, String> map = new HashMap<>();
            map.put(name, className);
            classes.put(type, map);
        } else {
            classes.get(type).put(name, className);
        }
    }
}
