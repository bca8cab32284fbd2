/*
 * Plain serializable holder of an id, an int netType, an order that starts at -1, and strings for
 * strategy, category, button, help, alert and single-product guide text and icons; toString
 * returns all public fields as one JSON string through fastjson.
 */
package com.aliyun.iot.data.find;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class AwssInfo implements Serializable {

    public long id;
    public String operation;
    /**
     * 配网策略
     */
    public String strategy;
    public String categoryKey;
    public int netType;
    public String buttonCopywriting;
    public String helpTitle;
    public String helpCopywriting;
    public String helpIcon;
    public String AlertMessage;
    public String dnCopywriting;
    public int order = -1;
    /**
     * 单品引导标题
     */
    public String dnGuideTitle;
    /**
     * 单品引导文案
     */
    public String dnGuideCopyWriting;
    /**
     * 单品引导图片
     */
    public String dnGuideIcon;
    /**
     * gif单品引导图片
     */
    public String dnGuideGifIcon;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
