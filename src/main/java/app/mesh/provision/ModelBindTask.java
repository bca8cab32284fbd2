/*
 * Advances a provisioned node's configuration using the MeshService's shared queues. With no
 * models left to bind, it adds a shared app key if mAppKeyQueue still holds one, or otherwise
 * requests auth info for the node's unicast address. Otherwise it reads the first BindModel,
 * stores its model ids on the service, and binds the app key at that element's address.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.mesh.MeshService;

import datasource.bean.BindModel;

import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.AddressUtils;

public class ModelBindTask implements Runnable {

    public final MeshService service;
    public final ProvisionedMeshNode node;
    public final int appKeyIndex;

    public ModelBindTask(MeshService service, ProvisionedMeshNode node, int appKeyIndex) {
        this.service = service;
        this.node = node;
        this.appKeyIndex = appKeyIndex;
    }

    @Override
    public void run() {
        if (service.mBindModel.size() == 0) {
            if (!service.mAppKeyQueue.isEmpty()) {
                service.addShareAppKey(node);
            } else {
                service.getInfoByAuthInfo(node.getUnicastAddress());
            }
        } else {
            final BindModel bindModel = (BindModel) service.mBindModel.get(0);
            if (bindModel == null || bindModel.getModelElementAddr() == null) {
                return;
            }
            final Integer element = bindModel.getModelElementAddr();
            service.mModelIds = bindModel.getModelIds();
            if (element != null && service.mModelIds != null) {
                byte[] modelElementAddress = AddressUtils.getUnicastAddressBytes(element);
                service.bindAppKey(node, modelElementAddress, appKeyIndex, service.mModelIds);
            }
        }
    }
}
