/*
 * Opens a preset plugin file from disk and returns its stream to the base preset worker. It
 * returns null when the file is missing, is a directory, or cannot be opened.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;

import com.aliyun.alink.page.rn.preset.BonePluginPresettingManager;
import com.aliyun.alink.page.rn.preset.PresetPluginWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FilePresetPluginWorker extends PresetPluginWorker {
    private File presetFile;

    public FilePresetPluginWorker(Context context, BonePluginPresettingManager manager, File presetFile) {
        super(context, manager);
        this.presetFile = presetFile;
    }

    @Override
    public InputStream openPresetStream() {
        try {
            // If the file disappears between this check and the open, the FileNotFoundException is
            // caught and null is returned.
            if (presetFile.exists() && !presetFile.isDirectory()) {
                return new FileInputStream(presetFile);
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
