/*
 * Turns a subscription status reply into a result pair with
 * CfgMsgModelSubscriptionStatus.parseStatus and the held context. The status comes from either a
 * status object or the first byte of a byte array.
 */
package app.mesh.encoding;

import android.content.Context;
import android.util.Pair;

import meshprovisioner.configuration.bean.CfgMsgModelSubscriptionStatus;

public class SubscriptionStatusParser implements ResponseParser<Object> {
    public final Context context;

    public SubscriptionStatusParser(Context context) {
        this.context = context;
    }

    @Override
    public Pair<Integer, ?> parseResponse(Object data) {
        if (data instanceof CfgMsgModelSubscriptionStatus) {
            CfgMsgModelSubscriptionStatus status = (CfgMsgModelSubscriptionStatus) data;
            return CfgMsgModelSubscriptionStatus.parseStatus(context, status.getStatus());
        } else if (data instanceof byte[]) {
            // An empty array throws ArrayIndexOutOfBoundsException.
            return CfgMsgModelSubscriptionStatus.parseStatus(context, ((byte[]) data)[0]);
        }
        // Other types give null, and ResponseCallback then notifies no one.
        return null;
    }
}
