/*
 * Sink for slide statistics records, with one method for each event kind.
 */
package com.taobao.slide.stat;

/**
 * Receives the slide (config delivery) module's business statistics: a config used, a config
 * downloaded.
 */
public interface IBizStat {
    void commitUse(BizStatData data);

    void commitDownload(BizStatData data);
}
