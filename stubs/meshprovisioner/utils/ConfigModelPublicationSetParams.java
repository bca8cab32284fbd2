// Stand-in for the BLE mesh provisioner library's Config Model Publication Set parameters.
package meshprovisioner.utils;

import meshprovisioner.configuration.ProvisionedMeshNode;

public class ConfigModelPublicationSetParams {
    public final ProvisionedMeshNode node;
    public final byte[] elementAddress;
    public final int modelIdentifier;
    public final byte[] publishAddress;
    public final int appKeyIndex;
    private int publishTtl;
    private int publicationResolution;
    private int publicationSteps;
    private int publishRetransmitCount;

    public ConfigModelPublicationSetParams(ProvisionedMeshNode node, byte[] elementAddress, int modelIdentifier,
                                           byte[] publishAddress, int appKeyIndex) {
        this.node = node;
        this.elementAddress = elementAddress;
        this.modelIdentifier = modelIdentifier;
        this.publishAddress = publishAddress;
        this.appKeyIndex = appKeyIndex;
    }

    public int getPublishTtl() { return publishTtl; }
    public void setPublishTtl(int publishTtl) { this.publishTtl = publishTtl; }
    public int getPublicationResolution() { return publicationResolution; }
    public void setPublicationResolution(int resolution) { this.publicationResolution = resolution; }
    public int getPublicationSteps() { return publicationSteps; }
    public void setPublicationSteps(int steps) { this.publicationSteps = steps; }
    public int getPublishRetransmitCount() { return publishRetransmitCount; }
    public void setPublishRetransmitCount(int count) { this.publishRetransmitCount = count; }
}
