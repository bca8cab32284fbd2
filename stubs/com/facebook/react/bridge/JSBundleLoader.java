// Stand-in for React Native's bundle loader (com.facebook.react.bridge.JSBundleLoader): hands a bundle
// file to the JS runtime.
package com.facebook.react.bridge;

public abstract class JSBundleLoader {

    public static JSBundleLoader createFileLoader(final String fileName) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstanceImpl instance) {
                String sourceURL = fileName.startsWith("assets://") ? fileName : "file://" + fileName;
                instance.loadScriptFromFile(fileName, sourceURL, false);
                return sourceURL;
            }
        };
    }

    public abstract String loadScript(CatalystInstanceImpl instance);
}
