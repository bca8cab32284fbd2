// Stand-in for the Genie device data source's bean: one group address a node's model subscribes to.
package datasource.bean;

public class SubscribeGroupAddr {
    private Integer groupAddr;
    private Integer modelId;
    private Integer modelElementAddr;

    public Integer getGroupAddr() { return groupAddr; }
    public void setGroupAddr(Integer groupAddr) { this.groupAddr = groupAddr; }
    public Integer getModelId() { return modelId; }
    public void setModelId(Integer modelId) { this.modelId = modelId; }
    public Integer getModelElementAddr() { return modelElementAddr; }
    public void setModelElementAddr(Integer modelElementAddr) { this.modelElementAddr = modelElementAddr; }
}
