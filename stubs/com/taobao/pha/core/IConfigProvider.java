// Stand-in for the PHA SDK's IConfigProvider (switches the container reads by key).
package com.taobao.pha.core;

public interface IConfigProvider {
    String getConfig(String key);

    class DefaultConfigProvider implements IConfigProvider {
        @Override
        public String getConfig(String key) {
            return null;
        }
    }
}
