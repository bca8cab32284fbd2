/*
 * Turns a scene registration reply into a pair of result code and payload. It hands the work to
 * the status object's own parsing, using the stored Android context.
 */
package app.mesh.encoding;

import android.content.Context;
import android.util.Pair;

import meshprovisioner.configuration.bean.SceneRegisterStatus;

public class SceneRegisterResponseParser implements ResponseParser<Object> {
    public final Context context;

    public SceneRegisterResponseParser(Context context) {
        this.context = context;
    }

    @Override
    public Pair<Integer, ?> parseResponse(Object parsedResponse) {
        if (parsedResponse instanceof SceneRegisterStatus) {
            SceneRegisterStatus status = (SceneRegisterStatus) parsedResponse;
            return status.parseStatus(context);
        }
        // Any other object, null included, maps to error code -30.
        return new Pair<>(-30, "internal error");
    }
}
