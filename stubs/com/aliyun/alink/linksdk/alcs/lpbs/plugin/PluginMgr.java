// Stand-in for the ALCS/LPBS local-connection SDK's plugin manager: the thing model SDK starts it
// with the app context; it creates each device plugin the SDK knows by its id (the plugin's package,
// whose Plugin class it instantiates), starts it with a cloud proxy that sends the plugin's cloud
// calls through the aep apiclient, and hands out the plugins' bridges.
package com.aliyun.alink.linksdk.alcs.lpbs.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;
import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.ILpbsCloudProxy;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginMgr {
    /** The device plugins the SDK loads: BLE (Genie BLE devices). */
    static final String[] PLUGIN_IDS = {"com.aliyun.alink.linksdk.lpbs.lpbsble"};

    private static final PluginMgr INSTANCE = new PluginMgr();
    private final Map<String, IPlugin> plugins = new ConcurrentHashMap<>();

    public static PluginMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        PluginConfig config = new PluginConfig();
        config.context = context;
        config.lpbsCloudProxy = cloudProxy();
        for (String id : PLUGIN_IDS) {
            if (plugins.containsKey(id)) {
                continue;
            }
            try {
                IPlugin plugin = (IPlugin) Class.forName(id + ".Plugin").getDeclaredConstructor().newInstance();
                if (plugin.startPlugin(id, config)) {
                    plugins.put(plugin.getPluginId(), plugin);
                }
            } catch (ReflectiveOperationException | ClassCastException e) {
                android.util.Log.w("PluginMgr", "no plugin " + id + ": " + e);
            }
        }
    }

    public IPlugin getPlugin(String pluginId) {
        return pluginId == null ? null : plugins.get(pluginId);
    }

    public IPalBridge getPalBridge(String pluginId) {
        IPlugin plugin = getPlugin(pluginId);
        return plugin == null ? null : plugin.getPalBridge();
    }

    /** A plugin's cloud call: 0 and the answer's data on success, else the cloud's code and message. */
    private static ILpbsCloudProxy cloudProxy() {
        return (path, params, listener) -> {
            IoTRequest request = new IoTRequestBuilder()
                    .setPath(path)
                    .setApiVersion("1.0.0")
                    .setAuthType("iotAuth")
                    .setParams(JSON.parseObject(JSON.toJSONString(params)))
                    .build();
            new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    if (listener != null) {
                        listener.onComplete(-1, e == null ? null : e.getMessage());
                    }
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                    if (listener != null) {
                        listener.onComplete(response.getCode() == 200 ? 0 : response.getCode(),
                                response.getCode() == 200 ? response.getData() : response.getMessage());
                    }
                }
            });
        };
    }
}
