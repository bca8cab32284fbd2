// Stand-in for React Native's JS runtime (com.facebook.react.bridge.CatalystInstanceImpl). No JS engine
// is part of this build: a bundle handed to it is read and its text kept, in the order loaded, which is
// what the app's loaders can see of it.
package com.facebook.react.bridge;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalystInstanceImpl implements CatalystInstance {
    private final List<String> scripts = new ArrayList<>();
    private volatile boolean destroyed;

    public synchronized void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        if (destroyed) {
            throw new IllegalStateException("catalyst instance is destroyed");
        }
        // sourceURL and loadSynchronously go unused: the file is only stored as text, where React
        // Native runs it in its JS engine.
        try {
            scripts.add(new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException("could not read " + fileName, e);
        }
    }

    public synchronized List<String> getLoadedScripts() {
        return Collections.unmodifiableList(new ArrayList<>(scripts));
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
