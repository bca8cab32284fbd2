/*
 * Applies one queued model configuration step to a provisioned mesh node each time it runs. The
 * worker holds two lists: pending publications and pending subscriptions. A run takes the head of
 * the publication list if that list has entries. Only when it is null or empty does the run take
 * the head of the subscription list, so repeated runs drain all publications before any
 * subscription. Addresses are packed into two-byte arrays and handed to the worker's mesh config
 * manager.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.mesh.DeviceProvisioningWorker;

import datasource.bean.AddPublish;
import datasource.bean.SubscribeGroupAddr;

import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.ConfigModelPublicationSetParams;

public class ConfigPublicationTask implements Runnable {
    public final DeviceProvisioningWorker worker;
    public final ProvisionedMeshNode node;
    /**
     * Passed unchanged to addModelSubscription; the publication path does not read it.
     */
    public final byte[] payload;

    public ConfigPublicationTask(DeviceProvisioningWorker worker,
                                 ProvisionedMeshNode node,
                                 byte[] payload) {
        this.worker = worker;
        this.node = node;
        this.payload = payload;
    }

    @Override
    public void run() {
        // 先处理发布，再处理订阅
        if (DeviceProvisioningWorker.getPendingPublishes(worker) != null && DeviceProvisioningWorker.getPendingPublishes(worker).size() > 0) {
            // The entry is removed before the null check, so a null entry is dropped and this run
            // sends nothing.
            AddPublish addPublish = DeviceProvisioningWorker.getPendingPublishes(worker).remove(0);
            if (addPublish != null) {
                Integer publishAddrInt = addPublish.getPublishAddr();
                // The address is packed high byte first, so an element address of 0x0102 becomes
                // {0x01, 0x02}; the masks discard any bits above the lowest 16.
                Integer modelElementAddrInt = addPublish.getModelElementAddr();
                // 要配置的元素地址
                byte[] elementAddr = new byte[]{
                        (byte) ((modelElementAddrInt >> 8) & 0xFF),
                        (byte) (modelElementAddrInt & 0xFF)
                };
                // publication目标地址
                byte[] publishAddress = new byte[]{
                        (byte) ((publishAddrInt >> 8) & 0xFF),
                        (byte) (publishAddrInt & 0xFF)
                };
                final ConfigModelPublicationSetParams params = new ConfigModelPublicationSetParams(node,
                        elementAddr,
                        addPublish.getModelId(),
                        publishAddress,
                        addPublish.getAppKeyIndex()
                );
                // The period value goes to the resolution setter and the retransmit interval steps
                // go to the steps setter.
                params.setPublishTtl(addPublish.getTtl());
                params.setPublicationResolution(addPublish.getPublishPeriod());
                params.setPublicationSteps(addPublish.getPublishRetransmitIntervalSteps());
                params.setPublishRetransmitCount(addPublish.getPublishRetransmitCount());
                DeviceProvisioningWorker.getMeshConfigManager(worker).setModelPublication(params);
            }
        } else if (DeviceProvisioningWorker.getPendingSubscriptions(worker) != null && DeviceProvisioningWorker.getPendingSubscriptions(worker).size() > 0) {
            SubscribeGroupAddr subscribeGroupAddr = DeviceProvisioningWorker.getPendingSubscriptions(worker).remove(0);
            // An entry missing a group address or model id has already been removed, so it is lost
            // rather than retried.
            if (subscribeGroupAddr != null && subscribeGroupAddr.getGroupAddr() != null && subscribeGroupAddr.getModelId() != null) {
                Integer groupAddrInt = subscribeGroupAddr.getGroupAddr();
                byte[] groupAddr = new byte[]{
                        (byte) ((groupAddrInt >> 8) & 0xFF),
                        (byte) (groupAddrInt & 0xFF)
                };
                DeviceProvisioningWorker.getMeshConfigManager(worker).addModelSubscription(node, payload, groupAddr, subscribeGroupAddr.getModelId());
            }
        }
    }
}
