/*
 * Shows a multi-select list of the seven weekdays, pre-checking the days listed in the "time"
 * query parameter. On Save it returns them as a comma-separated string under SELECT_KEY. The first
 * row carries code "7" and the rest "1" to "6", so onSave reorders the string to put 7 last.
 * Saving with no day checked shows a toast, keeps the page open and sets no result.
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

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;

public class TimingRepeatCustomAct extends BaseActivity {
    public RecyclerView recyclerView;
    public UINavigationBar navigationBar;
    /**
     * Day codes parsed from "time". For example, "1,3,7" gives {"1","3","7"}; an empty parameter
     * gives an empty array, and no data uri leaves it null.
     */
    public String[] selectValue;
    public static final String SELECT_KEY = "select_key";
    /**
     * Rebuilt by initData and read by onSave, which emits the checked rows in this order.
     */
    public List<TimingCreateMode.NameValueItem> list;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_timing_repeat);
        setAppBarColorWhite();
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            String time = uri.getQueryParameter("time");
            if (!TextUtils.isEmpty(time)) {
                if (time != null) {
                    // The string is split on commas only, and each piece is later matched by exact
                    // string equality in isSelect.
                    selectValue = time.split(",");

                }
            } else {
                selectValue = new String[]{};
            }
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getResources().getString(R.string.device_custom));
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                finish();
            }
        });
        navigationBar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                onSave();
            }
        }));
        initData();
    }

    private void onSave() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each checked row's code is appended followed by a comma, in row order: 7, 1, 2, ... 6.
        for (TimingCreateMode.NameValueItem nameValueItem : list) {
            if (nameValueItem.isCheck) {
                stringBuilder.append(nameValueItem.value).append(",");
            }
        }


        // A checked 7 is always first, so it is moved to the end. For example, "7,1,3," becomes
        // "1,3," plus "7", giving "1,3,7"; a lone "7," becomes "" then "7".
        if (stringBuilder.toString().startsWith("7,")) {
            stringBuilder = new StringBuilder(stringBuilder.toString().replaceFirst("7,", ""));
            stringBuilder.append("7");

        }
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            LinkToast.makeText(this, R.string.scene_please_choose_one_at_least).show();
            return;
        }
        // A trailing comma remains only when 7 was not checked. For example, "2,4," is trimmed to
        // "2,4".
        if (stringBuilder.toString().endsWith(",")) {
            stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
        }
        Intent intent = new Intent();
        intent.putExtra(SELECT_KEY, stringBuilder.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void initData() {
        // The resource array must list its names in the same order as the week codes below, since
        // row i pairs titles[i] with week[i].
        String titles[] = getResources().getStringArray(R.array.weekdays);

        String week[] = new String[]{
                "7",
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
        };


        list = new ArrayList<>();
        // With any other count, list stays empty and no adapter is attached, so Save can only show
        // the toast.
        if (titles.length != 7) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            TimingCreateMode.NameValueItem nameValueItem = new TimingCreateMode.NameValueItem(titles[i], week[i], isSelect(week[i]));
            list.add(nameValueItem);
        }
        final TextCheckAdapter adapter = new TextCheckAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each click toggles only the clicked row, so any number of days can be checked.
                list.get(position).isCheck = !list.get(position).isCheck;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public boolean isSelect(String value) {
        // No selection is passed when the activity is started without a data uri
        if (selectValue == null) {
            return false;
        }
        // A day is pre-checked only if some parsed piece equals its code exactly.
        for (String s : selectValue) {
            if (value.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
