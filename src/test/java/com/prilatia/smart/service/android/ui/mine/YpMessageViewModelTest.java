package com.prilatia.smart.service.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilatia.smart.service.android.mtop.dto.MessagePage;
import com.prilatia.smart.service.framework.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Messages: the push message list comes page by page through the mtop gateway; a refresh starts
 * again at page 1 and a page past the end is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class YpMessageViewModelTest {

    private static ResultData<List<MessagePage.Item>> await(YpMessageViewModel vm, ResultData<?> previous) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            ResultData<List<MessagePage.Item>> value = vm.getMessageLV().getValue();
            if (value != null && value != previous) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no result");
    }

    @Test
    public void pagesOfPushMessages() throws Exception {
        YpMessageViewModel vm = new YpMessageViewModel();
        vm.refresh();
        assertTrue(vm.isFirstPage());
        ResultData<List<MessagePage.Item>> first = await(vm, null);
        assertTrue(String.valueOf(first.getThrowable()), first.isSuccess());
        assertEquals(1, first.getData().size());
        assertEquals("Welcome", first.getData().get(0).getTitle());
        assertEquals("Your home is ready.", first.getData().get(0).getContent());

        vm.loadMore();
        assertFalse(vm.isFirstPage());
        ResultData<List<MessagePage.Item>> second = await(vm, first);
        assertTrue(second.isSuccess());
        assertTrue(second.getData() == null || second.getData().isEmpty());
    }
}
