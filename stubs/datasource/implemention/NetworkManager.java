// Stand-in for the Genie device data source's network manager: builds the mtop-style service
// interfaces (their @Request/@Parameters methods) with the app's GeniusNetwork over the mtop gateway.
package datasource.implemention;

import com.alibaba.ailabs.tg.network.GeniusNetwork;
import com.alibaba.ailabs.tg.network.mtop.MtopConverterFactory;

public class NetworkManager {
    private static GeniusNetwork network;

    public static synchronized <T> T getService(Class<T> service) {
        if (network == null) {
            network = new GeniusNetwork.Builder().addConverterFactory(new MtopConverterFactory()).build();
        }
        return network.create(service);
    }
}
