// Stand-in for the Genie device data source's bean: the models of one element that get the app key.
package datasource.bean;

import java.util.List;

public class BindModel {
    private Integer modelElementAddr;
    private List<Integer> modelIds;

    public Integer getModelElementAddr() { return modelElementAddr; }
    public void setModelElementAddr(Integer modelElementAddr) { this.modelElementAddr = modelElementAddr; }
    public List<Integer> getModelIds() { return modelIds; }
    public void setModelIds(List<Integer> modelIds) { this.modelIds = modelIds; }
}
