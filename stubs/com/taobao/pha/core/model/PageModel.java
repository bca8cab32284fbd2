// Stand-in for the PHA SDK's PageModel (one page of a PHA app).
package com.taobao.pha.core.model;

public class PageModel {
    private final String url;

    public PageModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
