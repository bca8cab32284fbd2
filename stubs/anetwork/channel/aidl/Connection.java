// Stand-in for the ANet network SDK's Connection (status, headers and body of a finished request).
package anetwork.channel.aidl;

import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public class Connection {
    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public Connection(int statusCode, Map<String, List<String>> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() throws RemoteException {
        return statusCode;
    }

    public Map<String, List<String>> getConnHeadFields() throws RemoteException {
        return headers;
    }

    public ParcelableInputStream getInputStream() throws RemoteException {
        return body == null ? null : new ParcelableInputStream(body);
    }
}
