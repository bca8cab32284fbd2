// Stand-in for the Genie device data source's bean: one model publication to configure on a node.
package datasource.bean;

public class AddPublish {
    private Integer publishAddr;
    private Integer modelElementAddr;
    private int modelId;
    private int appKeyIndex;
    private int ttl;
    private int publishPeriod;
    private int publishRetransmitIntervalSteps;
    private int publishRetransmitCount;

    public Integer getPublishAddr() { return publishAddr; }
    public void setPublishAddr(Integer publishAddr) { this.publishAddr = publishAddr; }
    public Integer getModelElementAddr() { return modelElementAddr; }
    public void setModelElementAddr(Integer modelElementAddr) { this.modelElementAddr = modelElementAddr; }
    public int getModelId() { return modelId; }
    public void setModelId(int modelId) { this.modelId = modelId; }
    public int getAppKeyIndex() { return appKeyIndex; }
    public void setAppKeyIndex(int appKeyIndex) { this.appKeyIndex = appKeyIndex; }
    public int getTtl() { return ttl; }
    public int getPublishPeriod() { return publishPeriod; }
    public int getPublishRetransmitIntervalSteps() { return publishRetransmitIntervalSteps; }
    public int getPublishRetransmitCount() { return publishRetransmitCount; }
}
