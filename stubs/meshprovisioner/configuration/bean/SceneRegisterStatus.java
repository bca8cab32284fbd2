// Stand-in for the BLE mesh provisioner library's Scene Register Status message.
package meshprovisioner.configuration.bean;

import android.content.Context;
import android.util.Pair;

public class SceneRegisterStatus {
    private final int statusCode;
    private final int[] scenes;

    public SceneRegisterStatus(int statusCode, int[] scenes) {
        this.statusCode = statusCode;
        this.scenes = scenes;
    }

    /** Scene status codes: 0 success (the stored scene numbers), 1 register full, 2 scene not found. */
    public Pair<Integer, Object> parseStatus(Context context) {
        switch (statusCode) {
            case 0x00:
                return new Pair<>(0, (Object) scenes);
            case 0x01:
                return new Pair<>(-51, (Object) "Scene Register Full");
            case 0x02:
                return new Pair<>(-52, (Object) "Scene Not Found");
            default:
                return new Pair<>(-53, (Object) "unknown error");
        }
    }
}
