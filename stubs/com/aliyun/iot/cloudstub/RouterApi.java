// Stand-in for the IoT cloud's panel router APIs (part of Cloud): which panel page opens a device of a
// product. A product of the seed names its panel under "router" (url, runtime, runtimeVersion,
// routerType); a product without one has no route, and the answer carries no data. A plugin page
// (seed "plugins", e.g. feed_back) is named the same way under its name.
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class RouterApi {
    private RouterApi() {
    }

    static JSONObject routerInfo(Cloud c, JSONObject param) {
        if (param == null) {
            return null;
        }
        JSONObject product = c.product(param.getString("productKey"));
        JSONObject router = product == null ? c.plugins.getJSONObject(param.getString("productKey")) : product.getJSONObject("router");
        if (router == null) {
            return null;
        }
        JSONObject info = new JSONObject(true);
        info.put("productKey", param.getString("productKey"));
        info.put("deviceId", param.getString("deviceId"));
        info.put("url", router.getString("url"));
        info.put("runtime", router.getString("runtime"));
        info.put("runtimeVersion", router.getString("runtimeVersion"));
        info.put("routerType", router.getString("routerType"));
        return info;
    }

    static void register(Cloud c) {
        c.route("/open/app/mobile/ilop/router/get", p -> CloudResponse.ok(routerInfo(c, p.getJSONObject("routerParam"))));
        c.route("/open/app/mobile/ilop/router/getlist", p -> {
            JSONArray out = new JSONArray();
            JSONArray params = p.getJSONArray("routerParamList");
            if (params != null) {
                for (Object o : params) {
                    JSONObject info = routerInfo(c, (JSONObject) o);
                    if (info != null) {
                        out.add(info);
                    }
                }
            }
            return CloudResponse.ok(out);
        });
    }
}
