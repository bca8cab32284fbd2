// Part of the BoneKit stand-in: finds the JS service factories that the app's @BoneFactory
// annotations name, by reading the compiled app classes on the class path (no generated registry
// exists here). A service class annotated @BoneFactory(name = "X") has its factory X in its package.
package com.aliyun.iot.aep.sdk.bridge.core;

import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

class BoneFactoryScanner {
    private static final byte[] MARKER = "jsbridge/annotation/BoneFactory".getBytes(StandardCharsets.UTF_8);
    private static final String[] SKIPPED = {"android", "androidx", "kotlin", "kotlinx", "org", "io", "javax", "okhttp3", "okio", "rx", "dagger"};

    /** Class names of the factories named by @BoneFactory in the class directories on the class path. */
    static Set<String> scan(ClassLoader loader) {
        Set<File> dirs = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    dirs.add(new File(URLDecoder.decode(root.getPath(), "UTF-8")));
                }
            }
        } catch (IOException ignored) {
        }
        for (String property : new String[]{"java.class.path", "surefire.test.class.path"}) {
            String path = System.getProperty(property);
            if (path != null) {
                for (String entry : path.split(File.pathSeparator)) {
                    dirs.add(new File(entry));
                }
            }
        }
        Set<String> factories = new LinkedHashSet<>();
        Set<String> seen = new LinkedHashSet<>();
        for (File dir : dirs) {
            if (!dir.isDirectory() || !seen.add(dir.getAbsolutePath())) {
                continue;
            }
            File[] top = dir.listFiles();
            if (top == null) {
                continue;
            }
            for (File child : top) {
                if (child.isDirectory() && !skipped(child.getName())) {
                    walk(dir, child, loader, factories);
                }
            }
        }
        return factories;
    }

    private static boolean skipped(String name) {
        for (String s : SKIPPED) {
            if (s.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static void walk(File root, File dir, ClassLoader loader, Set<String> factories) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(root, file, loader, factories);
            } else if (file.getName().endsWith(".class") && !file.getName().contains("$")) {
                try {
                    if (!contains(Files.readAllBytes(file.toPath()), MARKER)) {
                        continue;
                    }
                    String relative = root.toURI().relativize(file.toURI()).getPath();
                    String className = relative.substring(0, relative.length() - ".class".length()).replace('/', '.');
                    Class<?> clazz = Class.forName(className, false, loader);
                    BoneFactory annotation = clazz.getAnnotation(BoneFactory.class);
                    if (annotation != null) {
                        String pkg = clazz.getPackage() == null ? "" : clazz.getPackage().getName() + ".";
                        factories.add(pkg + annotation.name());
                    }
                } catch (IOException | ClassNotFoundException | LinkageError ignored) {
                }
            }
        }
    }

    private static boolean contains(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
