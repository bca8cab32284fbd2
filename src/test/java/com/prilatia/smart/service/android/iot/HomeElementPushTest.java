/*
 * Checks IoTListRes paging and IoTListContainer merging with string rows. The test expects more
 * rows after page 1 of size 2 with a total of 3, where 2 of 3 rows are covered. It expects none
 * after page 2, which reaches up to 4 rows, at least the total.
 */
package com.prilatia.smart.service.android.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.prilatia.smart.service.android.iot.dto.IoTListContainer;
import com.prilatia.smart.service.android.iot.dto.IoTListRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** A rule the home grid rests on: element pages are merged until the total is reached. */
@RunWith(RobolectricTestRunner.class)
public class HomeElementPushTest {

    @Test
    public void pagesMergeUntilTotal() {
        IoTListRes<String> first = new IoTListRes<>();
        first.setPageNo(1);
        first.setPageSize(2);
        first.setTotal(3);
        first.setData(Arrays.asList("a", "b"));
        // The first page has rows in both data and items, while the last page has only items. The
        // merged result a, b, c therefore expects data to be taken when it is set and items only
        // when it is not.
        first.setItems(Collections.singletonList("ignored"));
        assertTrue(first.haseMore());

        IoTListRes<String> last = new IoTListRes<>();
        last.setPageNo(2);
        last.setPageSize(2);
        last.setTotal(3);
        last.setItems(Collections.singletonList("c"));
        assertFalse(last.haseMore());

        IoTListContainer<String> container = new IoTListContainer<>();
        container.mergeIoTListRes(first);
        // After page 1 is merged, the next page to ask for is 2.
        assertEquals(2, container.getNextPageNo());
        container.mergeIoTListRes(last);
        assertEquals(Arrays.asList("a", "b", "c"), container.getTotalList());
    }
}
