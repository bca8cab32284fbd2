// Stand-in for the BLE device SDK's control request: asks the cloud to translate a device's
// attribute set (params: the thing.attribute.set request as JSON) into the bytes the BLE device
// reads.
package datasource.channel.reqeust;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

public class DeviceControlRequest extends BaseApiRequest {
    public String REQUEST_METHOD = "POST";
    public String API_PATH = "/living/device/ble/control/convert";
    public String API_VERSION = "1.0.0";

    public String deviceId;
    public String params;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
