// Stand-in for WindVane's PermissionProposer: runs the granted task when the app holds every
// permission asked for, and the denied task otherwise (it shows no permission dialog).
package android.taobao.windvane.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionProposer {
    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private Runnable granted;
        private Runnable denied;

        PermissionRequestTask(Context context, String[] permissions) {
            if (context == null) {
                throw new NullPointerException("context can not be null");
            }
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            granted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            denied = task;
            return this;
        }

        public void execute() {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (denied != null) {
                        denied.run();
                    }
                    return;
                }
            }
            if (granted != null) {
                granted.run();
            }
        }
    }
}
