/*
 * Performs one configuration step for a provisioned node, chosen by what the MeshService's shared
 * lists still hold. Pending model ids are bound first. Next, one publication entry is removed and
 * sent. After that, one subscription entry is removed and sent. Each run handles at most one item,
 * and the publish and subscribe lists shrink by one entry per run.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.mesh.MeshService;

import datasource.bean.AddPublish;
import datasource.bean.SubscribeGroupAddr;

import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.AddressUtils;
import meshprovisioner.utils.ConfigModelPublicationSetParams;

public class ModelConfigTask implements Runnable {

    public final MeshService service;
    public final ProvisionedMeshNode node;
    public final int unicastAddr;
    public final int appKeyIndex;

    public ModelConfigTask(MeshService service, ProvisionedMeshNode node, int unicastAddr, int appKeyIndex) {
        this.service = service;
        this.node = node;
        this.unicastAddr = unicastAddr;
        this.appKeyIndex = appKeyIndex;
    }

    @Override
    public void run() {
        // mModelIds is read without a null check, so it must already be set, as ModelBindTask does
        // before it binds.
        int len = service.mModelIds.size();
        if (len > 0) {
            // Binding here targets this task's unicastAddr, not an element address taken from a
            // BindModel.
            service.bindAppKey(node, AddressUtils.getUnicastAddressBytes(unicastAddr), appKeyIndex, service.mModelIds);
        } else if ((service.mPublishGroupAddrs != null) && (service.mPublishGroupAddrs.size() > 0)) {
            // remove(0) consumes the entry, so the next run reaches the following one.
            final AddPublish pubGroupAddr = (AddPublish) service.mPublishGroupAddrs.remove(0);
            if (pubGroupAddr != null) {
                Integer pubAddr = pubGroupAddr.getPublishAddr();
                int len1 = pubGroupAddr.getPublishRetransmitIntervalSteps();
                Integer modelId = pubGroupAddr.getModelElementAddr();
                int int16Addr = modelId;
                byte[] meshAddress = new byte[2];
                // Split high byte first: an element address of 0x0102 gives {0x01, 0x02}.
                meshAddress[0] = (byte) ((int16Addr >> 8) & 0xFF);
                meshAddress[1] = (byte) (int16Addr & 0xFF);

                int16Addr = pubAddr;
                byte[] pubAddr1 = new byte[2];
                // Same big-endian order for the publish address; 0xC001 becomes {0xC0, 0x01}.
                pubAddr1[0] = (byte) ((int16Addr >> 8) & 0xFF);
                pubAddr1[1] = (byte) (int16Addr & 0xFF);
                ConfigModelPublicationSetParams publicationParams =
                        new ConfigModelPublicationSetParams(node, meshAddress, pubGroupAddr.getModelId()
                                , pubAddr1, pubGroupAddr.getAppKeyIndex());
                publicationParams.setPublishTtl(pubGroupAddr.getTtl());
                publicationParams.setPublicationResolution(pubGroupAddr.getPublishPeriod());
                publicationParams.setPublicationSteps(len1);
                publicationParams.setPublishRetransmitCount(pubGroupAddr.getPublishRetransmitCount());
                service.mMeshManagerApi.setModelPublication(publicationParams);
            }
        } else if ((service.mSubscribeGroupAddrs != null) && (service.mSubscribeGroupAddrs.size() > 0)) {
            final SubscribeGroupAddr subscribeGroupInfo = (SubscribeGroupAddr) service.mSubscribeGroupAddrs.remove(0);
            // An entry lacking a group address or model id is skipped, and because it was already
            // removed it is not retried.
            if ((subscribeGroupInfo != null) && (subscribeGroupInfo.getGroupAddr() != null) && (subscribeGroupInfo.getModelId() != null)) {
                final Integer groupAddr = subscribeGroupInfo.getGroupAddr();
                final int eleAddress = subscribeGroupInfo.getModelElementAddr();
                int int16Addr = groupAddr;
                byte[] groupAddress = new byte[2];
                groupAddress[0] = (byte) ((int16Addr >> 8) & 0xFF);
                groupAddress[1] = (byte) (int16Addr & 0xFF);
                // element address is sent low byte first
                byte[] meshAddress = new byte[2];
                // For example, element 0x0102 becomes {0x02, 0x01}, the reverse of the
                // group-address order above.
                meshAddress[1] = (byte) ((eleAddress >> 8) & 0xFF);
                meshAddress[0] = (byte) (eleAddress & 0xFF);
                service.mMeshManagerApi.addModelSubscription(node, meshAddress, groupAddress, subscribeGroupInfo.getModelId());
            }
        }
    }
}
