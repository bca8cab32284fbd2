package com.aliyun.sdk.lighter.enhance.preloadUI.loading;

/**
 * A color stop with a percentage. compareTo orders entries by descending percentage, so sorting
 * puts the highest first, and percentages within 0.000001 of each other compare as equal.
 */
public class GradientEntry implements Comparable<GradientEntry> {
    public int color;
    public double percentage;

    @Override
    public int compareTo(GradientEntry o) {
        if (this.percentage - o.percentage > 0.000001) {
            return -1;
        } else if (this.percentage - o.percentage < -0.000001) {
            return 1;
        } else {
            return 0;
        }
    }
}
