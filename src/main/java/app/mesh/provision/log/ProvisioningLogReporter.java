/*
 * Formats one provisioning outcome as a pipe-separated line and logs it at info level on success
 * or error level on failure.
 */
package app.mesh.provision.log;

import com.alibaba.ailabs.tg.utils.LogUtils;

import java.util.Arrays;

/**
 * Writes a provisioning result line to the log: the module, the link, the product, whether it
 * succeeded, the advertising data and the error.
 */
public class ProvisioningLogReporter {
    private static final String TAG = "[meshsdk]ProvisioningLog";

    public static void report(String module, String link, String productId, boolean success, byte[] advData,
                              String extra, long cost, String errorCode, String errorMsg, String subCode,
                              String subMsg) {
        // The fields always keep this order. A null advData becomes an empty field, but any other
        // null argument appears as the text null, so a failure might read "m|l|p|fail||null|0|…".
        String line = module + "|" + link + "|" + productId + "|" + (success ? "success" : "fail") + "|"
                + (advData == null ? "" : Arrays.toString(advData)) + "|" + extra + "|" + cost + "|"
                + errorCode + "|" + errorMsg + "|" + subCode + "|" + subMsg;
        if (success) {
            LogUtils.i(TAG, line);
        } else {
            LogUtils.e(TAG, line);
        }
    }
}
