// Stand-in for the BLE mesh provisioner library's Config Model Subscription Status message.
package meshprovisioner.configuration.bean;

import android.content.Context;
import android.util.Pair;

public class CfgMsgModelSubscriptionStatus {
    private final int status;

    public CfgMsgModelSubscriptionStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** Mesh profile status codes: 0 is success, the rest an error code with its name. */
    public static Pair<Integer, Object> parseStatus(Context context, int status) {
        switch (status & 0xFF) {
            case 0x00:
                return new Pair<>(0, (Object) Boolean.TRUE);
            case 0x01:
                return new Pair<>(1, (Object) "Invalid Address");
            case 0x02:
                return new Pair<>(2, (Object) "Invalid Model");
            case 0x04:
                return new Pair<>(4, (Object) "Invalid NetKey Index");
            case 0x05:
                return new Pair<>(5, (Object) "Insufficient Resources");
            case 0x0B:
                return new Pair<>(0x0B, (Object) "Cannot Update");
            // Mesh Profile codes like 0x03, Invalid AppKey Index, land here named Unspecified
            // Error, keeping only their number.
            default:
                return new Pair<>(status & 0xFF, (Object) "Unspecified Error");
        }
    }
}
