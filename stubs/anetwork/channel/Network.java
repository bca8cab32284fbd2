// Stand-in for the ANet network SDK's Network.
package anetwork.channel;

import anetwork.channel.aidl.Connection;

public interface Network {
    Response syncSend(Request request, Object context);

    Connection getConnection(Request request, Object context);
}
