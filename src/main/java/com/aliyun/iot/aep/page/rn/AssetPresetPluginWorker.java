/*
 * Opens a preset plugin file bundled under the app's assets folder and returns its stream to the
 * base preset worker. It returns null when the file is not listed in that folder or reading the
 * assets fails.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;

import com.aliyun.alink.page.rn.preset.BonePluginPresettingManager;
import com.aliyun.alink.page.rn.preset.PresetPluginWorker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class AssetPresetPluginWorker extends PresetPluginWorker {
    /**
     * This field is static and mutable, so changing it redirects every instance, including ones
     * already created.
     */
    public static String assetDir = "bone_preset";
    private String fileName;


    public AssetPresetPluginWorker(Context context, BonePluginPresettingManager manager, String fileName) {
        super(context, manager);

        this.fileName = fileName;
    }

    @Override
    public InputStream openPresetStream() {
        try {
            // Checking the listing first turns a missing file into a null return instead of an
            // exception from open.
            List<String> list = Arrays.asList(context.getAssets().list(assetDir));
            if (!list.contains(fileName)) {
                return null;
            }
            return context.getAssets().open(assetDir + File.separator + this.fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
