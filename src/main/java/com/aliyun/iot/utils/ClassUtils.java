/*
 * Finds the classes that implement a given interface by listing the class names visible to the
 * thread's context class loader and loading the matching ones. getAllClassByInterface calls
 * getClasses, which reads names in one of two ways. Under a URLClassLoader it walks each class
 * path folder or jar through classNames and addClassNames. Otherwise it reaches through reflection
 * into the dex loader's path list to collect its DexFile objects. Either way, addClasses keeps the
 * names under the package's first three segments, loads them with Class.forName and keeps those
 * assignable to the interface.
 */
package com.aliyun.iot.utils;

import android.text.TextUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClassUtils {
    /**
     * 获取接口所在包下该接口的所有实现类
     *
     * @param cls 接口类
     */
    public static List<Class> getAllClassByInterface(Class cls) {
        List<Class> list;
        list = new ArrayList<>();
        // 判断是否是一个接口
        if (cls.isInterface()) {
            Package pk = cls.getPackage();
            // This check sits outside the try block, so a class with no package throws
            // NullPointerException to the caller instead of returning an empty list.
            Objects.requireNonNull(pk);
            List<Class> allClass = null;
            try {
                allClass = getClasses(pk.getName(), cls);
                if (allClass == null) return list;
                for (int i = 0; i < allClass.size(); i++) {
                    // 判断是否是同一个接口
                    if (cls.isAssignableFrom(allClass.get(i))) {
                        // This excludes the interface itself; non-interface arguments skip the
                        // scan and get an empty list.
                        if (!cls.equals(allClass.get(i))) {
                            // 自身并不加进去
                            list.add(allClass.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 获取某包（取包名前三段）下实现了base的所有类
     *
     * @param packageName 包名
     * @return 实现了base的类
     */
    @SuppressWarnings("unchecked")
    private static List<Class> getClasses(String packageName, Class<?> base) {
        ArrayList<Class> aList = new ArrayList<>();
        if (base == null || TextUtils.isEmpty(packageName)) {
            return aList;
        }
        List<DexFile> dexs = new ArrayList<>();
        try {
            // The instanceof test is false for a null loader, so a null loader falls through to
            // the dex branch.
            if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader) {
                // A JVM host (Robolectric) loads the app from a class path instead of dex files:
                // the class names found there are scanned the same way.
                for (URL url : ((URLClassLoader) Thread.currentThread().getContextClassLoader()).getURLs()) {
                    addClasses(aList, classNames(url), packageName, base);
                }
                return aList;
            }
            BaseDexClassLoader classLoader = (BaseDexClassLoader) Thread.currentThread().getContextClassLoader();
            if (classLoader == null) return null;
            Class<?> baseClass = classLoader.getClass().getSuperclass();
            Objects.requireNonNull(baseClass);
            // The reflection walks three non-public fields in turn: pathList on the loader's
            // superclass, then dexElements on that list, then dexFile on each element. A missing
            // field ends the scan, and whatever has been collected so far is returned.
            Field pathList = baseClass.getDeclaredField("pathList");
            pathList.setAccessible(true);
            Object sPathList = pathList.get(classLoader);
            Field dexElements = sPathList.getClass().getDeclaredField("dexElements");
            dexElements.setAccessible(true);
            Object sDexElements = dexElements.get(sPathList);
            int arrayLength = Array.getLength(sDexElements);
            Field dexFile = null;
            for (int i = 0; i < arrayLength; i++) {
                Object element = Array.get(sDexElements, i);
                // The dexFile field is looked up once, from the first element, and is reused for
                // every later element, which must therefore be of the same class.
                if (null == dexFile) {
                    dexFile = element.getClass().getDeclaredField("dexFile");
                    dexFile.setAccessible(true);
                }

                // 这里的dexs包含了所有的dex文件
                DexFile dex = (DexFile) dexFile.get(element);
                if (null != dex) {
                    dexs.add(dex);
                }
            }
            for (DexFile dexToLoad : dexs) {
                // Every dex file is scanned with the same package prefix and base, so matches from
                // all of them land in one list.
                addClasses(aList, dexToLoad.entries(), packageName, base);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return aList;
    }

    /** The class names in a class path entry: a folder of class files or a jar. */
    private static Enumeration<String> classNames(URL url) {
        List<String> names = new ArrayList<>();
        try {
            File root = new File(url.toURI());
            if (root.isDirectory()) {
                addClassNames(names, root, "");
            } else if (root.isFile()) {
                try (ZipFile jar = new ZipFile(root)) {
                    for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.endsWith(".class")) {
                            // Strips the six characters of ".class" and turns path separators into
                            // dots, so "com/a/B.class" becomes "com.a.B".
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.enumeration(names);
    }

    private static void addClassNames(List<String> names, File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // The prefix grows by one segment for each folder level, so the file
                // root/com/a/B.class yields "com.a.B".
                addClassNames(names, file, prefix + file.getName() + ".");
            } else if (file.getName().endsWith(".class")) {
                names.add(prefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }

    /**
     * Adds the classes among the given class names that lie under the package's first three
     * segments and implement base.
     */
    private static void addClasses(List<Class> aList, Enumeration<String> enumeration, String packageName, Class<?> base) {
        while (enumeration.hasMoreElements()) {
            // 获取全类名
            String entry = enumeration.nextElement();
            // For example, "com.aliyun.iot.utils" is cut to "com.aliyun.iot". A name with fewer
            // than three segments is used whole, and cutting a name that is already cut changes
            // nothing, so repeating this on each pass is harmless.
            String[] packageInfos = packageName.split("\\.");
            if (packageInfos != null && packageInfos.length >= 3) {
                packageName = packageInfos[0] + "." + packageInfos[1] + "." + packageInfos[2];
            }
            // This is a plain string prefix test, so a name like "com.aliyun.iotx.A" also passes
            // for the prefix "com.aliyun.iot".
            if (entry.startsWith(packageName)) {
                if (entry.contains("$")) {
                    // 如果包含 $ 一般是接口的内部类和一些匿名内部类
                    continue;
                }
                // 通过全类名加载类
                try {
                    // Class.forName also initializes the class. Any Throwable, including linkage
                    // errors, is swallowed, so classes that fail to load are skipped silently.
                    Class<?> item = Class.forName(entry);
                    if (base == item) {
                        continue;
                    }
                    // 判断是否是同一个接口
                    if (base.isAssignableFrom(item)) {
                        aList.add(item);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
