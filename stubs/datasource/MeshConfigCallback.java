// Stand-in for the Genie device data source's callback of mesh configuration requests.
package datasource;

public interface MeshConfigCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
