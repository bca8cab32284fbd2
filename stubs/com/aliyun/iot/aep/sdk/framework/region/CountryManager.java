// Stand-in for the aep SDK framework's CountryManager: the country list that the SDK reads from
// its bundled json file (here from assets/country.json when the app ships one).
package com.aliyun.iot.aep.sdk.framework.region;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.AApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CountryManager {
    public static final String COUNTRY_FILE = "country.json";

    public static List<IoTSmart.Country> getCountryListFromJsonFile() {
        try (InputStream in = AApplication.getInstance().getAssets().open(COUNTRY_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8), IoTSmart.Country.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
