/*
 * Lets the user choose how a timer repeats, starting from the value passed in the "week" query
 * parameter and handing the final choice back to the caller under WEEK_KEY. Four preset rows map
 * to fixed strings: "*" for once, and comma-separated day numbers for the others. The fifth row
 * opens the custom weekday page for a result. onActivityResult then updates selectWeek and calls
 * initData again, which rebuilds the list and re-derives the checked row from that string.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 重复模式
 */
public class TimingRepeatAct extends BaseActivity {
    public RecyclerView recyclerView;
    public UINavigationBar navigationBar;
    /**
     * Holds the value selectWeek had before the latest row click, so onActivityResult can fall
     * back to it when the custom page returns nothing.
     */
    public String lastSelectWeek; //上次选中的值
    /**
     * Current repeat string, returned unchanged by Save; it stays null when the intent carries no
     * data uri or no "week" parameter.
     */
    public String selectWeek;
    public static final int CUSTOM_REQ_CODE = 1;
    public static final String WEEK_KEY = "week_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_timing_repeat);
        setAppBarColorWhite();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        navigationBar = findViewById(R.id.navigation_bar);
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            selectWeek = uri.getQueryParameter("week");
        }
        navigationBar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save),
                new UIBarItem.Action() {
                    @Override
                    public void invoke(View v) {
                        // Save returns selectWeek as it stands, so the result is null if nothing
                        // was passed in and no row was clicked; back finishes with no result.
                        Intent intent = new Intent();
                        intent.putExtra(WEEK_KEY, selectWeek);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
        ));
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                finish();
            }
        });
        initData();

    }

    public void initData() {
        String titles[] = new String[]{
                getString(R.string.scene_execute_once), //执行一次
                getString(R.string.scene_everyday),
                getString(R.string.scene_workday),
                getString(R.string.scene_weekend),
                getString(R.string.device_custom)
        };

        // Parallel to titles by index: row i shows titles[i] and carries weeks[i] as its value.
        String weeks[] = new String[]{
                "*",
                "1,2,3,4,5,6,7",
                "1,2,3,4,5",
                "6,7",
                ""  //自定义，不做处理
        };

        // Default row 0 ("once") is checked when selectWeek is null.
        int index = 0;
        if (selectWeek != null) {
            switch (selectWeek) {
                case "*":
                    index = 0;
                    break;
                case "1,2,3,4,5,6,7":
                    index = 1;
                    break;
                case "1,2,3,4,5":
                    index = 2;
                    break;
                case "6,7":
                    index = 3;
                    break;
                default:
                    // 自定义
                    // value中的值进行缓存，为后面进行单选操作。
                    weeks[4] = selectWeek;
                    // Any unlisted string lands here, including an empty one. For example, "1,3,5"
                    // becomes the custom row's value and that row is checked, so reopening the
                    // custom page pre-checks days 1, 3 and 5.
                    index = 4;
            }
        }
        // Only the item whose position equals index is checked, so exactly one row starts
        // selected.
        final List<TimingCreateMode.NameValueItem> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(new TimingCreateMode.NameValueItem(titles[i], weeks[i], index == i));
        }
        final TextCheckAdapter adapter = new TextCheckAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (TimingCreateMode.NameValueItem item : list) {
                    item.isCheck = false;
                }
                // 执行单选操作
                String value = list.get(position).value;
                lastSelectWeek = selectWeek;
                // For the custom row, value is weeks[4]: either the cached custom string or ""
                // when the incoming value was a preset, in which case the custom page opens with
                // no days checked.
                selectWeek = value;
                // 自定义部分，跳转到自定义页面
                if (position == list.size() - 1) {
                    // 跳转到自定义页面
                    Router.getInstance().toUrlForResult(TimingRepeatAct.this, "ilop://repeat_custom?time=" + selectWeek, CUSTOM_REQ_CODE);
                } else {
                    // Preset rows are checked and redrawn at once. The custom row stays unchecked
                    // here until onActivityResult rebuilds the list.
                    list.get(position).isCheck = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every OK result is read as the custom page's answer, because requestCode is not
        // compared.
        if (resultCode == Activity.RESULT_OK) {
            String temp = data.getStringExtra(TimingRepeatCustomAct.SELECT_KEY);
            if (TextUtils.isEmpty(temp)) {
                // 如果返回的value为空，重新进行赋值为上次选中的值。
                temp = lastSelectWeek;
            }
            selectWeek = temp;
            // Rebuilding from the new string means a custom choice equal to a preset is shown as
            // that preset. For example, "6,7" checks the weekend row, not the custom row.
            initData();
        } else {
            // Left without saving: the value from before the click is restored as well.
            selectWeek = lastSelectWeek;
            initData();
        }
    }
}
