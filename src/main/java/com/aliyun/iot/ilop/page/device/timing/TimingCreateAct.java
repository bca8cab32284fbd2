/*
 * Lets the user create or edit one local device timer: a time of day picked on hour and minute
 * wheels, a repeat rule kept as the weekday field of a five-field cron string, and one or more
 * property values to apply. onCreate reads the launch URI and seeds localTimer either from the
 * current clock or from a copy of a stored item. initView then builds the wheels, the repeat row
 * and, depending on how many properties LocalTimingApi reports, either one inline selector or a
 * list whose rows open PropertyDialog. The layout helpers write chosen values straight into
 * localTimer.property through updateProperty, and any user change sets needConfirm so leaving asks
 * first. saveTimer validates the timer, rebuilds the cron string from the wheels and weekData, and
 * hands it to the presenter, blocking repeat saves until the presenter's callback fires.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelMaskLayer;
import com.aliyun.iot.link.ui.component.wheelview.WheelSuffixLayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 创建定时器界面
 */
public class TimingCreateAct extends BaseActivity implements TimingCreatContract.View {
    public static final String TAG = "TimingCreateAct";
    /**
     * Request code under which onActivityResult accepts a new repeat value from the "week_key"
     * extra.
     */
    public static final int REPEAT_REQ_CODE = 1;

    public ILopWheelView<String> hourWheelView;
    public ILopWheelView<String> minuteWheelView;
    public TextView repeatTypeTv;

    /**
     * 重复的值
     */
    public String weekData = "";
    /**
     * onCreate resets this from the URI, so when a URI is present it stays true only if its isNew
     * parameter is exactly "true".
     */
    public boolean isNew = true;
    /**
     * Index into LocalTimingApi's stored items when editing; it remains -1 if the editIdx
     * parameter is missing or not a number.
     */
    public int editIdx = -1;
    /**
     * Set from the URI's finish parameter; when true, saveTimer reopens the timing list for the
     * same groupId and closes this screen.
     */
    public boolean needFinish = false;
    /**
     * Dirty flag set by updateSaveText on wheel, list, row and repeat interactions; while true,
     * both the back key and the back arrow show the exit dialog instead of finishing. Nothing in
     * this class clears it.
     */
    public boolean needConfirm = false;

    public TimingCreatContract.Presenter presenter;
    /**
     * Working copy the screen edits: the layout helpers write property values into its map as soon
     * as they are built or changed, and saveTimer writes its cron string.
     */
    public LocalTimerData.LocalTimer localTimer;
    /**
     * 下拉弹窗控件
     */
    public LinkBottomDialog dialog;
    public View repeatLy;
    public RecyclerView propertyEnumLy;
    public ILopWheelView propertyIntLy;
    public RecyclerView propertyNameLy;
    public TextView propertyNameTv;

    /**
     * 请求保存的标志
     */
    public boolean saveRequestFlag = false;

    /**
     * Holds one row of the multi-property list: name, current value text, the add or arrow icon,
     * and the divider that is hidden on the last row.
     */
    public static class PropertyNameViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView value;
        public ImageView addIv;
        public View divider;

        public PropertyNameViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            addIv = itemView.findViewById(R.id.add);
            value = itemView.findViewById(R.id.spec_value);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Backs the property list shown when more than one property exists; rows are PropertyItem
     * objects and clicks are forwarded with the row position.
     */
    public static class PropertyNameAdapter extends RecyclerView.Adapter<PropertyNameViewHolder> {

        public List<TimingCreateMode.PropertyItem> listData;
        public OnItemClickListener listener;

        public PropertyNameAdapter(List<TimingCreateMode.PropertyItem> listData) {
            this.listData = listData;
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            if (listData == null) {
                return 0;
            } else {
                return listData.size();
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull PropertyNameViewHolder holder, int position) {
            TimingCreateMode.PropertyItem item = listData.get(position);
            holder.name.setText(item.name);
            // An empty or null value means no action is set for this property yet, so the value
            // text is hidden but keeps its space and the add icon is shown.
            if (TextUtils.isEmpty(item.value)) {
                holder.value.setVisibility(View.INVISIBLE);
                holder.addIv.setImageResource(R.drawable.device_timing_property_add);
            } else {
                holder.value.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.unit)) {//没有单位时，只显示value
                    holder.value.setText(item.value);
                } else {
                    holder.value.setText(item.value + item.unit);//有单位时，显示value+单位
                }
                holder.addIv.setImageResource(R.drawable.device_timing_repeat_arrow);
            }

            // Only the final row drops its divider; with three rows, positions 0 and 1 show it and
            // position 2 does not.
            if (position == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public PropertyNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_timing_property_item, parent, false);
            PropertyNameViewHolder holder = new PropertyNameViewHolder(view);
            // The position is read when the click happens, so the callback gets the row the holder
            // shows at that moment rather than the one it was first created for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, holder.getLayoutPosition());
                    }
                }
            });
            return holder;
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without loaded timer data neither mode can be set up, so the screen closes at once.
        if (LocalTimingApi.getInstance().localTimerData == null) {
            finish();
            return;
        }
        setContentView(R.layout.device_timing_create);
        setAppBarColorWhite();
        Uri data = getIntent().getData();
        String groupId = null;
        if (data != null) {
            // Each flag is true only for the exact string "true"; any other value or a missing
            // parameter gives false.
            needFinish = "true".equals(data.getQueryParameter("finish"));
            isNew = "true".equals(data.getQueryParameter("isNew"));
            groupId = data.getQueryParameter("groupId");
            ALog.d(TAG, "groupId:" + groupId);

            try {
                // requireNonNull turns a missing parameter into an exception, so a missing and an
                // unparsable editIdx both leave it at -1.
                editIdx = Integer.parseInt(Objects.requireNonNull(data.getQueryParameter("editIdx")));
            } catch (Exception ignored) {
            }
        }
        // groupId stays null when the URI is absent or has no such parameter.
        presenter = new TimingCreatePresenter(this, groupId);

        if (isNew) {
            localTimer = new LocalTimerData.LocalTimer();
            // A new timer starts at the current time with every day repeating, minute first and
            // then hour; at 14:05 the string is "5 14 * * *".
            localTimer.timer = String.format(Locale.US, "%d %d * * *", Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        } else {
            // The stored item is copied field by field into a new LocalTimer, so the screen edits
            // that copy and saveTimer passes the copy's property map and cron string to the
            // presenter.
            LocalTimerData.LocalTimer timer = LocalTimingApi.getInstance().localTimerData.items.get(editIdx);
            localTimer = new LocalTimerData.LocalTimer();
            localTimer.property.putAll(timer.property);
            localTimer.timer = timer.timer;
            localTimer.valid = timer.valid;
            localTimer.enable = timer.enable;

            // The fifth cron field holds the weekdays; any other field count falls back to "*".
            // initView later replaces weekData with the value from convertCron2Repeat when
            // properties exist.
            String[] cron = localTimer.timer.split(" ");
            weekData = "*";
            if (cron.length == 5) {
                weekData = cron[4];
            }
        }
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsaved changes is consumed and shows the same dialog as the navigation back
        // arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needConfirm) {
                dialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存定时器
     */
    private void saveTimer() {
        // Both checks show the same toast: the first applies LocalTimingApi's rules to the copy,
        // the second rejects a timer with no property values at all.
        if (!LocalTimingApi.getInstance().checkSaveData(localTimer)) {
            LinkToast.makeText(this, getString(R.string.set_all_action)).setGravity(Gravity.CENTER).show();
            return;
        }

        if (localTimer.property.size() == 0) {
            LinkToast.makeText(this, getString(R.string.set_all_action)).setGravity(Gravity.CENTER).show();
            return;
        }
        // Wheel labels are unpadded numbers such as "7" and "9", which convert2Cron combines with
        // weekData.
        String minute = minuteWheelView.getSelectedItemData();
        String hour = hourWheelView.getSelectedItemData();
        // The cron string is rebuilt before the guard, so a second tap during a pending save still
        // updates localTimer.timer but sends nothing.
        localTimer.timer = LocalTimingApi.getInstance().convert2Cron(minute, hour, weekData);
        if (saveRequestFlag) {
            return;
        }
        // The flag is raised before the call and cleared only in onSaveComplete, so later attempts
        // return before reaching the presenter until it reports back.
        saveRequestFlag = true;
        presenter.save(isNew, editIdx, localTimer.property, localTimer.timer, new TimingCreatContract.OnSaveCompleteListener() {
            @Override
            public void onSaveComplete() {
                saveRequestFlag = false;
            }
        });
        // Navigation does not wait for the save to complete; the list goes on with the group.
        if (needFinish) {
            // The list is reopened with the groupId read again from the launch URI.
            Router.getInstance().toUrl(this, "ilop://timinglist?groupId=" + getIntent().getData().getQueryParameter("groupId"));
            finish();
        }
    }

    @Override
    public void showExitDialog() {

    }

    @Override
    public void initView() {
        final UINavigationBar bar = findViewById(R.id.navigation_bar);
        bar.setTitle(isNew ? R.string.create_timer : R.string.edit_timing);
        hourWheelView = findViewById(R.id.hour_wheel);
        minuteWheelView = findViewById(R.id.minute_wheel);
        repeatTypeTv = findViewById(R.id.repeat_type);
        propertyEnumLy = findViewById(R.id.property_enum_ly);
        propertyIntLy = findViewById(R.id.property_int_ly);
        propertyNameTv = findViewById(R.id.property_name);
        repeatLy = findViewById(R.id.repeat_ly);
        propertyNameLy = findViewById(R.id.property_name_ly);
        propertyEnumLy.setNestedScrollingEnabled(false);
        bar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                saveTimer();
            }
        }));
        // The back arrow mirrors onKeyDown: it asks for confirmation only when needConfirm is set.
        bar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                if (needConfirm) {
                    dialog.show();
                } else {
                    finish();
                }
            }
        });
        // The exit dialog offers three choices: save-and-back runs saveTimer, which closes the
        // screen itself only when needFinish is set; back discards by finishing; cancel just
        // dismisses.
        dialog = new LinkBottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.scene_create_scene_back_title_tips))
                .addItem(getResources().getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(this, R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinkBottomDialog dialog, String title, int position) {
                        saveTimer();
                        TimingCreateAct.this.dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.scene_create_scene_back_back), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog dialog) {
                        TimingCreateAct.this.dialog.dismiss();
                        finish();
                    }
                }).setPositiveButtonColor(getResources().getColor(R.color.color_custom_action))
                .setNegativeButton(this.getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog dialog) {
                        TimingCreateAct.this.dialog.dismiss();
                    }
                }).setNegativeButtonColor(ContextCompat.getColor(this, R.color.color_custom_action)).create();
        // Labels are plain numbers without zero padding, so they match cron fields directly; cron
        // field "5" selects index 5.
        List<String> hours = new ArrayList<>();//添加小时数据
        for (int i = 0; i < 24; i++) {
            hours.add(String.valueOf(i));
        }
        // The suffix layer is given no text here; only the property wheel passes a unit.
        hourWheelView.addWheelLayer(new WheelSuffixLayer(null, 12, Color.parseColor("#666666"), 9));
        hourWheelView.setData(hours);

        List<String> minutes = new ArrayList<>();//添加分钟数据
        for (int i = 0; i < 60; i++) {
            minutes.add(String.valueOf(i));
        }
        minuteWheelView.addWheelLayer(new WheelSuffixLayer(null, 12, Color.parseColor("#666666"), 9));
        minuteWheelView.setData(minutes);

        //通过timer设置初始时间
        if (!TextUtils.isEmpty(localTimer.timer)) {
            // Cron field 0 is the minute and field 1 the hour; a value not in the lists, such as
            // "*", selects index 0.
            String[] cron = localTimer.timer.split(" ");//分 时 周
            if (cron.length > 2) {
                int index = hours.indexOf(cron[1]);
                hourWheelView.setDefault(index == -1 ? 0 : index);
                index = minutes.indexOf(cron[0]);
                minuteWheelView.setDefault(index == -1 ? 0 : index);
            }
        }
        // Only a settled selection marks the screen dirty; intermediate scrolling is ignored.
        minuteWheelView.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String data, int pos) {
                updateSaveText();
            }

            @Override
            public void onWheelSelecting(String data, int pos) {

            }
        });
        hourWheelView.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String data, int pos) {
                updateSaveText();
            }

            @Override
            public void onWheelSelecting(String data, int pos) {

            }
        });
        // With no properties to act on, setup stops here, leaving the repeat row and the action
        // selectors unset.
        LocalTimingApi api = LocalTimingApi.getInstance();
        int size = api.getPropertiesData().list.size();
        if (size <= 0) {
            return;
        }
        //设置重复样式
        TimingCreateMode.NameValueItem selectRepeatItem = LocalTimingApi.getInstance().convertCron2Repeat(this, localTimer.timer);
        weekData = selectRepeatItem.value;
        repeatTypeTv.setText(selectRepeatItem.name);
        repeatLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter handles picking a new repeat; a value returned under
                // REPEAT_REQ_CODE is applied in onActivityResult. The screen is marked dirty on
                // the tap itself.
                presenter.changeRepeat(TimingCreateAct.this, weekData);
                updateSaveText();
            }
        });
        // Several properties get a tappable list with a dialog per property; a single property is
        // edited inline, as a check list for bool and enum types and as a wheel for any other
        // type.
        if (size > 1) {
            propertyNameLy.setVisibility(View.VISIBLE);
            propertyNameLayout(propertyNameLy, localTimer);
            propertyNameTv.setText(getResources().getString(R.string.device_action));
        } else {
            //设置唯一的动作
            PropertiesData.Property property = api.getPropertiesData().list.get(0);
            propertyNameTv.setText(property.name);
            if ("bool".equals(property.type) || "enum".equals(property.type)) {
                propertyEnumLy.setVisibility(View.VISIBLE);
                boolEnumLayout(property, localTimer, propertyEnumLy);
            } else {
                propertyIntLy.setVisibility(View.VISIBLE);
                intFloatLayout(property, localTimer, propertyIntLy);
            }
        }
    }


    /**
     * 初始化默认选项，选项数据切换时，更新timer
     *
     * @param property   属性
     * @param localTimer 当前动作数据
     * @param enumLy     默认选项
     */
    @SuppressWarnings("unchecked")
    public void boolEnumLayout(PropertiesData.Property property, LocalTimerData.LocalTimer localTimer, RecyclerView enumLy) {
        // The stored value, if any, is compared by its string form against the spec keys.
        Object temp = localTimer.property.get(property.identifier);
        String selected = null;

        if (temp != null) {
            try {
                selected = temp.toString();
            } catch (Exception e) {
                selected = null;
            }
        }
        final List<TimingCreateMode.NameValueItem> list = new ArrayList<>();
        // Spec keys are the values sent to the device and spec values the display names;
        // {"0":"Off","1":"On"} gives rows Off and On with values 0 and 1.
        for (Map.Entry<String, String> entry : property.specs.entrySet()) {
            TimingCreateMode.NameValueItem item = new TimingCreateMode.NameValueItem();
            item.name = entry.getValue();//显示name
            item.value = entry.getKey();//value
            if (entry.getKey().equals(selected)) {//设置选中
                item.isCheck = true;
                selected = item.value;
            } else {
                item.isCheck = false;
            }
            list.add(item);
        }

        // With no match, the first row is chosen only when there are at least two rows; with one
        // row or none, selected stays null.
        if (selected == null && list.size() > 1) {//没有选中时，默认选中第一个
            list.get(0).isCheck = true;
            selected = list.get(0).value;
        }

        // The choice is written into the timer right away, so just building the layout stores a
        // value; with no stored value and specs {"0":"Off","1":"On"} it stores 0, and with nothing
        // selected it stores -1.
        if (selected != null) {
            localTimer.property.put(property.identifier, Integer.parseInt(selected));
        } else {
            localTimer.property.put(property.identifier, -1);
        }
        final TextCheckAdapter adapter = new TextCheckAdapter(list);
        enumLy.setLayoutManager(new LinearLayoutManager(this));
        enumLy.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selection is single: every row is cleared, the tapped one is checked, and its
                // key is stored as an Integer.
                for (TimingCreateMode.NameValueItem item : list) {
                    item.isCheck = false;
                }
                updateSaveText();
                list.get(position).isCheck = true;
                localTimer.property.put(property.identifier, Integer.parseInt(list.get(position).value));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置int 和 float动作样式
     *
     * @param property   属性
     * @param localTimer 当前动作数据
     * @param wheelView  滚轮进行选择
     */
    public void intFloatLayout(final PropertiesData.Property property, final LocalTimerData.LocalTimer localTimer, ILopWheelView wheelView) {
        // Missing min, max or step default to "0"; unit is optional and only adds a suffix layer.
        String min = property.specs.get("min") == null ? "0" : property.specs.get("min");
        String max = property.specs.get("max") == null ? "0" : property.specs.get("max");
        String step = property.specs.get("step") == null ? "0" : property.specs.get("step");
        String unit = property.specs.get("unit");

        // The mask fades from opaque white at both edges to transparent in the middle, with colour
        // stops at 0, 0.5 and 1.
        wheelView.addWheelLayer(new WheelMaskLayer(new int[]{0xFFFFFFFF, 0x00FFFFFF, 0xFFFFFFFF}, new float[]{0f, 0.5f, 1f}));
        if (!TextUtils.isEmpty(unit)) {
            wheelView.addWheelLayer(new WheelSuffixLayer(unit, 12, Color.parseColor("#666666"), 9));
        }

        List<String> data = new ArrayList<>();
        // Int ranges include both ends; min 10, max 30, step 5 gives 10, 15, 20, 25, 30.
        if ("int".equals(property.type)) {
            for (int i = Integer.parseInt(min); i <= Integer.parseInt(max); i += Integer.parseInt(step)) {
                data.add(String.valueOf(i));
            }
        } else {//double按两位显示，float按一位显示
            // Double labels use two decimals and float labels one, rounded half up, so error
            // accumulated in the loop sum does not show; float min 0, max 1, step 0.5 gives "0.0",
            // "0.5", "1.0". Other types add no labels.
            if ("double".equals(property.type)) {
                for (double i = Double.parseDouble(min); i <= Double.parseDouble(max); i += Double.parseDouble(step)) {
                    BigDecimal b = BigDecimal.valueOf(i).setScale(2, BigDecimal.ROUND_HALF_UP);
                    data.add(String.valueOf(b));
                }
            } else if ("float".equals(property.type)) {
                for (float i = Float.parseFloat(min); i <= Float.parseFloat(max); i += Float.parseFloat(step)) {
                    BigDecimal b = BigDecimal.valueOf(i).setScale(1, BigDecimal.ROUND_HALF_UP);
                    data.add(String.valueOf(b));
                }
            }
        }

        wheelView.setData(data);
        //更新默认值
        Object temp = localTimer.property.get(property.identifier);
        int index = 0;
        if (temp != null) {
            // The stored value is matched against the wheel labels at their scale, so an Integer
            // 20 matches "20", a float 1 matches "1.0" and a double 0.5 matches "0.50".
            int found = data.indexOf("int".equals(property.type) ? temp.toString() : new BigDecimal(temp.toString())
                    .setScale("double".equals(property.type) ? 2 : 1, BigDecimal.ROUND_HALF_UP).toString());
            if (found != -1) {
                index = found;
            }
        }
        // The matched index, or 0 when nothing matched, becomes the default and is written into
        // the timer at once, so a property without a stored value gets the first label.
        wheelView.setDefault(index);
        updateProperty(localTimer, property, data.get(index));

        // Each settled selection marks the screen dirty and stores the label parsed to the
        // property's type.
        wheelView.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Object data, int pos) {
                updateSaveText();
                updateProperty(localTimer, property, data.toString());
            }

            @Override
            public void onWheelSelecting(Object data, int pos) {

            }
        });
    }

    /**
     * 初始化属性名称选项，选择某一个具体动作时，弹窗滚轮。更新对应的属性值
     *
     * @param nameLy     属性列表
     * @param localTimer 当前定时器数据
     */
    public void propertyNameLayout(RecyclerView nameLy, final LocalTimerData.LocalTimer localTimer) {
        // One row per property in LocalTimingApi's list, in that order, so row positions line up
        // with the indexes the click handler uses.
        final List<TimingCreateMode.PropertyItem> propertyItems = new ArrayList<>();
        for (final PropertiesData.Property property : LocalTimingApi.getInstance().propertiesData.list) {
            TimingCreateMode.PropertyItem item = new TimingCreateMode.PropertyItem();
            item.name = property.name;
            item.identify = property.identifier;
            item.unit = property.specs.get("unit");
            Object temp = localTimer.property.get(property.identifier);
            String key = "";
            if (temp != null) {
                key = temp.toString();
                // Bool and enum rows show the spec display name for the stored key; a key not in
                // the specs leaves the value null, which the adapter shows as unset.
                if ("enum".equals(property.type) || "bool".equals(property.type)) {//enum或bool类型转换key->value，修改为显示功能定义value
                    item.value = property.specs.get(key);
                } else {
                    // Decimal values are shown with two decimals, so a Float 1.5 shows "1.50",
                    // while other types such as Integer use toString.
                    if (temp instanceof BigDecimal) {
                        BigDecimal b = ((BigDecimal) temp).setScale(2, BigDecimal.ROUND_HALF_UP);
                        item.value = String.valueOf(b);
                    } else if (temp instanceof Float) {
                        BigDecimal bt = BigDecimal.valueOf((Float) temp);
                        BigDecimal bb = bt.setScale(2, BigDecimal.ROUND_HALF_UP);
                        item.value = String.valueOf(bb);
                    } else if (temp instanceof Double) {
                        BigDecimal bt = BigDecimal.valueOf((double) temp);
                        BigDecimal bb = bt.setScale(2, BigDecimal.ROUND_HALF_UP);
                        item.value = String.valueOf(bb);
                    } else {
                        item.value = temp.toString();
                    }
                }

            }
            propertyItems.add(item);
        }
        final PropertyNameAdapter adapter = new PropertyNameAdapter(propertyItems);
        nameLy.setLayoutManager(new LinearLayoutManager(this));
        nameLy.setAdapter(adapter);
        nameLy.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a row marks the screen dirty before the dialog opens; building the
                // dialog already writes a value for this property into localTimer through the
                // layout helpers.
                updateSaveText();
                final String identify = propertyItems.get(position).identify;
                final PropertyDialog propertyDialog = new PropertyDialog(TimingCreateAct.this, identify, localTimer);
                propertyDialog.setConfirmListener(new OnDialogSaveListener() {
                    @Override
                    public void onSave(String identify, String value) {
                        // The confirmed value is stored again by type, then the row text is
                        // updated: numeric types show the raw string, bool and enum the spec name
                        // for that key.
                        PropertiesData.Property temp = LocalTimingApi.getInstance().getIdentifierProperty(identify);
                        updateProperty(localTimer, temp, value);
                        if ("float".equals(temp.type) || "int".equals(temp.type) || "double".equals(temp.type)) {//设置属性名称为滚轮选中值
                            propertyItems.get(position).value = value;
                        } else if ("bool".equals(temp.type) || "enum".equals(temp.type)) {//设置属性名称为value
                            propertyItems.get(position).value = temp.specs.get(value);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                propertyDialog.setDeleteListener(new OnDialogDeleteListener() {
                    @Override
                    public void onDelete(String identify) {
                        // Deleting removes the property from the activity's timer and empties the
                        // row, which the adapter then shows with the add icon.
                        TimingCreateAct.this.localTimer.property.remove(identify);
                        propertyItems.get(position).value = "";
                        adapter.notifyDataSetChanged();
                    }
                });
                propertyDialog.show();
            }
        });
    }

    /**
     * 动作属性选择弹窗
     * <p>
     * 使用propertyIdentify获取属性信息
     */
    public class PropertyDialog {
        public String propertyIdentify;//动作属性
        public LocalTimerData.LocalTimer localTimer;
        public AlertDialog dialog;
        public TextView confirmBtn;
        public TextView delete;
        public RecyclerView recyclerView;
        public ILopWheelView wheelView;
        public TextView name;

        /**
         * Builds a bottom-anchored dialog with a transparent background and the action-sheet
         * animation, then fills it for the given property through initData.
         */
        public PropertyDialog(Context context, String propertyIdentify, LocalTimerData.LocalTimer localTimer) {
            @SuppressLint("InflateParams") View dialogView = View.inflate(context, R.layout.device_timing_property_dialog, null);
            this.propertyIdentify = propertyIdentify;
            this.localTimer = localTimer;
            dialog = new AlertDialog.Builder(TimingCreateAct.this).create();
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
            }

            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            this.confirmBtn = dialogView.findViewById(R.id.confirm);
            recyclerView = dialogView.findViewById(R.id.enum_ly);
            wheelView = dialogView.findViewById(R.id.property_int_ly);
            name = dialogView.findViewById(R.id.name);
            delete = dialogView.findViewById(R.id.del);
            initData();
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public void initData() {
            PropertiesData.Property property = LocalTimingApi.getInstance().getIdentifierProperty(propertyIdentify);
            // An unknown identifier leaves both the list and the wheel hidden and the name empty.
            if (property == null) {
                return;
            }
            // Bool and enum, matched ignoring case, get the check list and every other type gets
            // the wheel; both helpers write into the same localTimer the activity edits.
            if ("bool".equalsIgnoreCase(property.type) || "enum".equalsIgnoreCase(property.type)) {
                recyclerView.setVisibility(View.VISIBLE);
                boolEnumLayout(property, localTimer, recyclerView);
            } else {
                wheelView.setVisibility(View.VISIBLE);
                intFloatLayout(property, localTimer, wheelView);
            }

            name.setText(property.name);
        }

        public void setConfirmListener(final OnDialogSaveListener listener) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value reported is whatever the list or wheel last stored in localTimer,
                    // in its string form; the dialog closes whether or not a listener is set.
                    if (listener != null) {
                        String identify = propertyIdentify;
                        Object data = localTimer.property.get(propertyIdentify);
                        listener.onSave(identify, data.toString());
                    }
                    dismiss();
                }
            });
        }

        public void setDeleteListener(final OnDialogDeleteListener listener) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The identifier goes to the listener, which removes it from the timer; the
                    // dialog closes either way.
                    if (listener != null) {
                        listener.onDelete(propertyIdentify);
                    }
                    dismiss();
                }
            });
        }

        public void show() {
            dialog.show();
        }
    }

    //动作属性选取回调
    public interface OnDialogSaveListener {
        void onSave(String identifier, String value);
    }

    //删除属性监听
    public interface OnDialogDeleteListener {
        void onDelete(String identifier);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; for the repeat request the returned weekday field
        // replaces weekData and its display name is looked up.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REPEAT_REQ_CODE: {
                    weekData = data.getStringExtra("week_key");
                    repeatTypeTv.setText(LocalTimingApi.getInstance().convertRepeatValue2Name(this, weekData));
                }
                break;
            }
        }
    }

    //更新动作显示
    @Override
    public void updatePropertyValue() {

    }

    //更改repeat样式
    @Override
    public void updateRepeat(String repeat) {
        repeatTypeTv.setText(repeat);
    }

    public void updateSaveText() {
        // Called from each interaction handler; the flag only decides whether leaving shows the
        // exit dialog.
        needConfirm = true;
    }

    //根据类型将数值存入property
    private void updateProperty(LocalTimerData.LocalTimer localTimer, PropertiesData.Property property, String value) {
        // Values are parsed to the property's type: float to Float, double to Double, and int,
        // bool and enum to Integer; any other type leaves the map unchanged. A double label such
        // as "0.50" is stored as 0.5.
        if ("float".equals(property.type)) {
            localTimer.property.put(property.identifier, Float.parseFloat(value));
        } else if ("int".equals(property.type)) {
            localTimer.property.put(property.identifier, Integer.parseInt(value));
        } else if ("double".equals(property.type)) {
            localTimer.property.put(property.identifier, Double.parseDouble(value));
        } else if ("bool".equals(property.type) || "enum".equals(property.type)) {
            localTimer.property.put(property.identifier, Integer.parseInt(value));
        }
    }

}
