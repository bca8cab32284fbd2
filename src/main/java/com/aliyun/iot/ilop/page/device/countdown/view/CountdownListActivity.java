/*
 * Shows the countdown entries of a device in a list, built from the list, iot id and group id
 * passed in the intent and handed to PropertyListAdapter. When an entry is saved in
 * CountdownActivity opened through edit, its RESULT_OK intent carries the updated list back, and
 * onActivityResult passes it to the adapter.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.adapter.PropertyListAdapter;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.InsetDividerDecoration;

public class CountdownListActivity extends BaseActivity {
    public static final String ARGS_IOT_ID = "ARGS_IOT_ID";
    public static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";
    public static final String ARGS_COUNTDOWN_LIST = "ARGS_COUNTDOWN_LIST";
    /**
     * Request code that CountdownActivity.edit uses when it starts the editor for a result.
     */
    public static final int REQUEST_SET_COUNTDOWN = 0x00001234;
    public static final String TAG = "CountdownListActivity";

    public UINavigationBar navigationBar;
    public RecyclerView recyclerView;
    public PropertyListAdapter adapter;

    /**
     * The intent must carry a non-null list, since list.list is read directly.
     */
    private void setRecyclerView() {
        Intent intent = getIntent();
        CountDownList list = intent.getParcelableExtra(ARGS_COUNTDOWN_LIST);
        String iotId = intent.getStringExtra(ARGS_IOT_ID);
        String controlGroupId = intent.getStringExtra(ARGS_GROUP_ID);
        adapter = new PropertyListAdapter(iotId, controlGroupId, list);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        InsetDividerDecoration lineDividerDecoration = new InsetDividerDecoration(this,
                getResources().getDimensionPixelOffset(
                        R.dimen.count_down_list_item_start_inset));
        recyclerView.addItemDecoration(lineDividerDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list.list);
    }

    private void setToolbar() {
        navigationBar.setNavigationBackAction((v) -> finish());
        navigationBar.setTitle(getString(R.string.device_countdown));
    }

    /**
     * The group id is left out when it is empty or the text "null", so the editor sees it as
     * absent.
     */
    public static void start(Context context, String iotId, @Nullable String controlGroupId, CountDownList list) {
        Intent intent = new Intent(context, CountdownListActivity.class);
        intent.putExtra(ARGS_IOT_ID, iotId);
        if (!TextUtils.isEmpty(controlGroupId) && !"null".equals(controlGroupId)) {
            intent.putExtra(ARGS_GROUP_ID, controlGroupId);
        }
        intent.putExtra(ARGS_COUNTDOWN_LIST, list);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case REQUEST_SET_COUNTDOWN:
                CountDownList countDownList = data.getParcelableExtra(ARGS_COUNTDOWN_LIST);
                ILog.d(TAG, "onActivityResult: " + JSON.toJSONString(countDownList));
                adapter.setCountDownList(countDownList);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_device_activity_property_list);
        setAppBarColorWhite();
        navigationBar = findViewById(R.id.navigation_bar);
        recyclerView = findViewById(R.id.recycler_view);
        setToolbar();
        setRecyclerView();
    }
}
