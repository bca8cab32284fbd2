// Stand-in for pub.devrel:easypermissions (EasyPermissions), not served here: the permission check the app calls.
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class EasyPermissions {

    /**
     * True when every given permission is granted to the app.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
