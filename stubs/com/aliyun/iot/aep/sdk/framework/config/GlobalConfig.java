// Stand-in for the aep SDK framework's GlobalConfig: the process-wide environment, language and
// region settings that the SDK init writes and the pages read (the country is IoTSmart's).
package com.aliyun.iot.aep.sdk.framework.config;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.region.RegionInfo2;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private String apiEnv;
    private String boneEnv;
    private String language;
    private RegionInfo2 regionInfo;
    private final String authCode = "china_production";
    private IoTSmart.InitConfig initConfig = new IoTSmart.InitConfig();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getApiEnv() { return apiEnv; }
    public void setApiEnv(String apiEnv) { this.apiEnv = apiEnv; }
    public String getBoneEnv() { return boneEnv; }
    public void setBoneEnv(String boneEnv) { this.boneEnv = boneEnv; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getAuthCode() { return authCode; }
    public RegionInfo2 getRegionInfo() { return regionInfo; }
    public void setRegionInfo(RegionInfo2 regionInfo) { this.regionInfo = regionInfo; }

    /**
     * This stub drops both arguments, so a country set here is never read back, while the real
     * GlobalConfig keeps the chosen country for later reads.
     */
    public void setCountry(String countryCode, String countryName) {
    }

    public IoTSmart.InitConfig getInitConfig() { return initConfig; }
    public void setInitConfig(IoTSmart.InitConfig initConfig) { this.initConfig = initConfig; }
}
