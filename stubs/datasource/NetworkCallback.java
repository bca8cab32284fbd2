// Stand-in for the Genie device data source's network callback.
package datasource;

public interface NetworkCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
