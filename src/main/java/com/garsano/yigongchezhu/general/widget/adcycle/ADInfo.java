package com.garsano.yigongchezhu.general.widget.adcycle;

/**
 * One banner picture of a {@link CycleViewPager}, handed to its click listener.
 */
public class ADInfo {

    /**
     * As given to setData; may be null or empty, and a duplicate page carries the same address.
     */
    private final String url;

    public ADInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
