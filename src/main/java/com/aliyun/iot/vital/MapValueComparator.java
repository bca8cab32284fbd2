/*
 * Orders map entries by their Long value, largest first.
 */
package com.aliyun.iot.vital;

import java.util.Comparator;
import java.util.Map;

public class MapValueComparator implements Comparator<Map.Entry<String, Long>> {

    @Override
    public int compare(Map.Entry<String, Long> me1, Map.Entry<String, Long> me2) {

        // Values must be non-null for unboxing. Comparing instead of subtracting avoids long
        // overflow.
        long v1 = me1.getValue();
        long v2 = me2.getValue();

        if (v1 < v2){
            return 1;
        }else if (v1 > v2){
            return -1;
        }else {
            return 0;
        }
    }
}
