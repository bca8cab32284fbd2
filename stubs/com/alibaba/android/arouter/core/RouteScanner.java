// Part of the ARouter stand-in. ARouter finds its routes by scanning the APK's dex files for the
// classes its annotation processor generates; under Robolectric there is no dex and no generated
// class, so every route would come up empty. This scanner reads the compiled app classes on the
// class path instead and takes each class's @Route path from its class file (the annotation is
// kept in the class file but not at run time).
package com.alibaba.android.arouter.core;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.Map;

public class RouteScanner {
    private static final String ROUTE_DESCRIPTOR = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final byte[] MARKER = "arouter/facade/annotation/Route".getBytes(StandardCharsets.UTF_8);
    private static final String[] SKIPPED = {"android", "androidx", "kotlin", "kotlinx", "org", "io", "javax", "okhttp3", "okio", "rx", "dagger"};

    /** Path -> class name of every @Route in the class directories on the class path. */
    public static Map<String, String> scan(ClassLoader loader) {
        Map<String, String> routes = new LinkedHashMap<>();
        Set<File> dirs = new LinkedHashSet<>();
        try {
            // getResources("") gives each class-path root the loader knows; only file URLs are
            // kept, and they are URL-decoded so that a path with spaces still names a real
            // directory.
            Enumeration<URL> roots = loader.getResources("");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) dirs.add(new File(URLDecoder.decode(root.getPath(), "UTF-8")));
            }
        } catch (IOException ignored) {
        }
        for (String property : new String[]{"java.class.path", "surefire.test.class.path"}) {
            String path = System.getProperty(property);
            if (path == null) continue;
            for (String entry : path.split(File.pathSeparator)) dirs.add(new File(entry));
        }
        Set<String> seen = new HashSet<>();
        for (File dir : dirs) {
            // A directory reached through both the loader and a class-path property is walked only
            // once; jar entries fail isDirectory and are skipped.
            if (!dir.isDirectory() || !seen.add(dir.getAbsolutePath())) continue;
            File[] top = dir.listFiles();
            if (top == null) continue;
            for (File child : top) {
                if (child.isDirectory() && !isSkipped(child.getName())) walk(child, routes);
            }
        }
        return routes;
    }

    private static boolean isSkipped(String name) {
        for (String skipped : SKIPPED) if (skipped.equals(name)) return true;
        return false;
    }

    private static void walk(File dir, Map<String, String> routes) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, routes);
            } else if (file.getName().endsWith(".class")) {
                try {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    // A class whose bytes lack the annotation's internal name cannot carry @Route,
                    // so it is never parsed.
                    if (indexOf(bytes, MARKER) < 0) continue;
                    String[] route = readRoute(new java.io.ByteArrayInputStream(bytes));
                    if (route != null) routes.put(route[0], route[1]);
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** {path, class name} of the class's @Route, or null. */
    static String[] readRoute(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        if (in.readInt() != 0xCAFEBABE) return null;
        in.readUnsignedShort();
        in.readUnsignedShort();
        int count = in.readUnsignedShort();
        Object[] pool = new Object[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: pool[i] = in.readUTF(); break;
                case 3: case 4: in.readInt(); break;
                // Long and double constants take two pool slots, so the index moves past the
                // second one.
                case 5: case 6: in.readLong(); i++; break;
                case 7: case 8: case 16: case 19: case 20: pool[i] = in.readUnsignedShort(); break;
                case 9: case 10: case 11: case 12: case 17: case 18: in.readInt(); break;
                case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
                default: return null;
            }
        }
        in.readUnsignedShort();
        int thisClass = in.readUnsignedShort();
        // A class entry holds the pool index of its name, so com/x/Foo becomes com.x.Foo.
        String className = ((String) pool[(Integer) pool[thisClass]]).replace('/', '.');
        in.readUnsignedShort();
        skip(in, in.readUnsignedShort() * 2);
        // Fields come first, then methods; each starts with six bytes (flags, name index,
        // descriptor index) followed by its own attribute table.
        for (int members = 0; members < 2; members++) {
            int n = in.readUnsignedShort();
            for (int i = 0; i < n; i++) {
                skip(in, 6);
                skipAttributes(in);
            }
        }
        int attributes = in.readUnsignedShort();
        for (int a = 0; a < attributes; a++) {
            String name = (String) pool[in.readUnsignedShort()];
            int length = in.readInt();
            // Both annotation tables have the same layout, so @Route is looked for in either of
            // them.
            if ("RuntimeInvisibleAnnotations".equals(name) || "RuntimeVisibleAnnotations".equals(name)) {
                int annotations = in.readUnsignedShort();
                for (int k = 0; k < annotations; k++) {
                    String type = (String) pool[in.readUnsignedShort()];
                    int pairs = in.readUnsignedShort();
                    String path = null;
                    for (int p = 0; p < pairs; p++) {
                        String element = (String) pool[in.readUnsignedShort()];
                        Object value = readValue(in, pool);
                        if ("path".equals(element) && value instanceof String) path = (String) value;
                    }
                    if (ROUTE_DESCRIPTOR.equals(type) && path != null) return new String[]{path, className};
                }
            } else {
                skip(in, length);
            }
        }
        return null;
    }

    private static Object readValue(DataInputStream in, Object[] pool) throws IOException {
        int tag = in.readUnsignedByte();
        switch (tag) {
            case 's': return pool[in.readUnsignedShort()];
            case 'e': in.readUnsignedShort(); in.readUnsignedShort(); return null;
            case '@':
                in.readUnsignedShort();
                int pairs = in.readUnsignedShort();
                for (int p = 0; p < pairs; p++) { in.readUnsignedShort(); readValue(in, pool); }
                return null;
            case '[':
                int n = in.readUnsignedShort();
                for (int i = 0; i < n; i++) readValue(in, pool);
                return null;
            // The remaining tags (the primitive constants and 'c' for a class) each hold one pool
            // index.
            default: in.readUnsignedShort(); return null;
        }
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        int n = in.readUnsignedShort();
        for (int i = 0; i < n; i++) {
            in.readUnsignedShort();
            skip(in, in.readInt());
        }
    }

    private static void skip(DataInputStream in, int n) throws IOException {
        in.readFully(new byte[n]);
    }
}
