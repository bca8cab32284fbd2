/*
 * Reads a whole text file into one string, using the platform default charset. If opening or
 * reading fails, it logs the error and returns an empty string.
 */
package com.aliyun.alink.linksdk.logextra.utils;

import android.content.Context;

import com.aliyun.alink.linksdk.tools.ALog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {
    private static String TAG = "FileUtil";

    public static String getFileInfo(String filePath, Context context) throws IOException {
        StringBuffer buffer = new StringBuffer();
        File file = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        FileInputStream fileInputStream = null;
        String content = null;
        try {
            file = new File(filePath);
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            // readLine drops line terminators, so a file holding "a", a newline and "b" comes back
            // as "ab".
            while ((content = bufferedReader.readLine()) != null) {
                buffer.append(content);
            }
            return buffer.toString();

        } catch (Exception e) {
            // A missing or unreadable file lands here, and the method falls through to return "".
            ALog.e(TAG, e.getMessage());
        } finally {
            // The finally block also runs after the return inside try. An IOException thrown while
            // closing escapes the method, which is why the method declares it.
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
        return "";
    }
}
