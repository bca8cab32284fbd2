// Stand-in for the Genie device data source's firmware version bean of a BLE device.
package datasource.implemention.data;

public class DeviceVersionInfo {
    private DeviceInfoModel model;

    public DeviceInfoModel getModel() {
        return model;
    }

    public void setModel(DeviceInfoModel model) {
        this.model = model;
    }

    public static class DeviceInfoModel {
        private String canOta;
        private String otaUrl;
        private String size;
        private String md5;
        private String version;

        public void setCanOta(String canOta) { this.canOta = canOta; }
        public String getOtaUrl() { return otaUrl; }
        public void setOtaUrl(String otaUrl) { this.otaUrl = otaUrl; }
        public void setSize(String size) { this.size = size; }
        public void setMd5(String md5) { this.md5 = md5; }
        public String getVersion() { return version; }
        public void setVersion(String version) { this.version = version; }
    }
}
