// Stand-in for the ANet network SDK's Connection (status and body of a finished request).
package anetwork.channel.aidl;

import android.os.RemoteException;

public class Connection {
    private final int statusCode;
    private final byte[] body;

    public Connection(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() throws RemoteException {
        return statusCode;
    }

    public ParcelableInputStream getInputStream() throws RemoteException {
        return body == null ? null : new ParcelableInputStream(body);
    }

    public void cancel() {
    }
}
