/*
 * Fills shared preferences with fixed device-log settings and writes a matching file of random
 * lowercase words at files/DeviceLog/mock_device.log. The file name stored under LOGNAME is the
 * same one the method creates. It is marked @WorkerThread because it writes millions of words.
 */
package com.aliyun.iot.feedback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.aliyun.alink.linksdk.logextra.utils.SpUtil;
import com.aliyun.alink.linksdk.tools.ALog;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

public class MockUtils {
    public static final String TAG = "Feedback.mock";
    /**
     * Counts words, not bytes: 5 × 1024 × 1024 = 5,242,880 words.
     */
    public static final long SIZE = 5 * 1024 * 1024L;
    public static final String LOGNAME = "LogName";
    public static final String LOGPRODUCTKEY = "LogProductKey";
    public static final String LOGNAMESIGN = "LogNameSign";
    public static final String LOGDEVICENAME = "LogDeviceName";
    public static final String SIGNSECRETYPE = "SignSecretType";

    @WorkerThread
    public static void mockDeviceLogFile(@NonNull Context context) {
        SpUtil.putString(context, LOGNAME, "mock_device.log");
        SpUtil.putString(context, LOGPRODUCTKEY, "123456");
        SpUtil.putString(context, LOGNAMESIGN, "123456789");
        SpUtil.putString(context, LOGDEVICENAME, "deviceName");
        SpUtil.putInt(context, SIGNSECRETYPE, 0);
        try {
            File dir = new File(context.getFilesDir(), "DeviceLog");
            // If mkdirs fails, the error shows up as an IOException when the writer opens the
            // file.
            if (!dir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            }
            final File file = new File(dir, "mock_device.log");
            ALog.d(TAG, "filePath: " + file.getAbsolutePath());
            // Opening the writer truncates any earlier mock file.
            final PrintWriter writer = new PrintWriter(file, "UTF-8");
            int length;
            Random random = new Random();
            // writes SIZE random words, a line break after every tenth
            for (int count = 0; count < SIZE; count++) {
                // Word length is 3 to 10 letters.
                length = random.nextInt(8) + 3;
                final char[] word = new char[length];
                for (int i = 0; i < length; i++) {
                    word[i] = (char) ('a' + random.nextInt(26));
                }
                final String t = new String(word) + ' ';
                writer.print(t);
                // count starts at 0, so the line breaks fall after words 1, 11, 21 and so on.
                if (count % 10 == 0) {
                    writer.println();
                }
            }
            writer.close();
        } catch (IOException e) {
            ALog.e(TAG, e.getMessage(), e);
        }
    }

}
