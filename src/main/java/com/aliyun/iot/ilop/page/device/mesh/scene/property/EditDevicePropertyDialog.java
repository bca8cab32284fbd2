/*
 * Shows a bottom sheet for setting scene values on a device's properties: a list of properties on
 * the left, and on the right an editor built from the selected property's type, either an option
 * list for bool and enum or a PropertyFloatView for int, float and double. propertyList is turned
 * into leftDataList for display, while properDatas holds the chosen value and label per property,
 * seeded by setDefault in the constructor or replaced through setProperDatas. selectItem is the
 * shared cursor: it picks the highlighted left row, the editor shown and the properDatas entry
 * written by updateProperty. Rows other than the switch open only while no switch property's value
 * reads "0". OK dismisses the dialog and hands properDatas to the listener.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.property;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.EditDeviceProperLeftData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.meshscene.bean.DataSpecsBean;
import com.aliyun.iot.meshscene.bean.DataSpecsListBean;
import com.aliyun.iot.meshscene.bean.TaskTaskactionBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bottom-anchored dialog that back and outside taps cannot close; it closes only through its own
 * back and OK buttons.
 */
public class EditDevicePropertyDialog extends Dialog {
    public RecyclerView                               leftView;
    public FrameLayout                                content;
    /**
     * One row per entry of propertyList, in the same order, built by initData; the left adapter is
     * given this same list object.
     */
    public List<EditDeviceProperLeftData>             leftDataList;
    public EditDevicePropertyLeftAdapter              leftAdapter;
    public OnDialogButtonClickListener                mListener;
    public String                                     selectIdentifier;
    public int                                        selectItem     = 0;                       //当前选中的菜单下标
    /**
     * Entry order comes from setDefault or setProperDatas, which put switch properties first.
     */
    public List<MeshScenesTaskProperData>             properDatas    = new ArrayList<>();      //设备属性列表
    public int                                        switchPosition;                          //开关菜单下标
    /**
     * The properties being edited, as given to the constructor; setDefault reads its size, so it
     * must be non-null.
     */
    public List<TaskTaskactionBean> propertyList;

    /**
     * Receives the dialog's own properDatas list when OK is pressed.
     */
    public interface OnDialogButtonClickListener {
        void sureProperty(List<MeshScenesTaskProperData> properValues);
    }

    public EditDevicePropertyDialog(@NonNull Context context, List<TaskTaskactionBean> propertyList) {
        super(context);
        this.propertyList = propertyList;
        // The no-title feature must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // 397dp converted to pixels with the display density, e.g. 1191.0 at density 3.
        float dpHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 397, getContext().getResources().getDisplayMetrics());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (dpHeight);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.DialogFromBottom);
        this.setContentView(R.layout.dialog_edit_device_property_layout);
        setCancelable(false);
        // setDefault runs before initView so that properDatas already has an entry per property
        // when the first editor reads properDatas.get(selectItem).
        setDefault();
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {

        findViewById(R.id.edit_device_property_back).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.edit_device_property_ok).setOnClickListener(view -> {
            editOk();
        });

        leftView = (RecyclerView) findViewById(R.id.edit_device_property_left);
        content = (FrameLayout) findViewById(R.id.edit_device_property_contnet);
        // With no properties the buttons still work, but the list and editor stay empty and
        // leftDataList stays null.
        if (propertyList == null || propertyList.size() == 0) {
            return;
        }
        initData();
        initLeft();
        // initLeft has just set selectItem to the switch position, so the first editor shown is
        // the switch's.
        initOrUpdataRight(leftDataList.get(selectItem));
    }

    /**
     * 初始数据
     */
    private void initData() {
        if (propertyList != null && propertyList.size() > 0) {
            leftDataList = new ArrayList<>();
            // Copies only the fields the list and editors read; selection flag and value label
            // start unset.
            for (TaskTaskactionBean task : propertyList) {
                EditDeviceProperLeftData newTask = new EditDeviceProperLeftData();
                newTask.setName(task.getName());
                newTask.setIdentifier(task.getIdentifier());
                newTask.setDataType(task.getDataType());
                newTask.setDataSpecsList(task.getDataSpecsList());
                newTask.setDataSpecs(task.getDataSpecs());
                leftDataList.add(newTask);
            }
        }
    }

    /**
     * 初始左侧列表UI
     */
    private void initLeft() {

        //获取开关列表下标
        selectItem = getSwitchPosition();
        leftView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The switch's option list must have at least one entry; the first option's name becomes
        // the row's starting label.
        List<DataSpecsListBean> dataSpecsList = propertyList.get(selectItem).getDataSpecsList();
        //初始化选中项
        leftDataList.get(selectItem).setSelectValueName(dataSpecsList.get(0).getName());
        leftDataList.get(selectItem).setItemSelet(true);
        leftAdapter = new EditDevicePropertyLeftAdapter(getContext(), leftDataList);
        leftView.setAdapter(leftAdapter);
        leftAdapter.setItemClick(this::leftItemClickImp);
    }

    /**
     * 更新右侧UI
     *
     * @param data
     */
    private void initOrUpdataRight(EditDeviceProperLeftData data) {
        // Dispatches on the row's type lower-cased with Locale.ROOT, so "INT" and "int" match
        // alike; other types go to buildUnSupportValue, which adds no view.
        switch (data.getDataType().toLowerCase(Locale.ROOT)) {
            case "bool":
            case "enum":
                buildEnumView(data);
                break;
            case "float":
            case "double":
            case "int":
                buildFloatView(data);
                break;
            default:
                buildUnSupportValue();
                break;
        }
    }

    /**
     * 创建为float属性的UI
     *
     * @param data
     */
    private void buildFloatView(EditDeviceProperLeftData data) {
        // Range, step and unit come from the row's specs; the int branch below is chosen by the
        // specs' own type, not the row type used by initOrUpdataRight.
        final DataSpecsBean dataSpecs = data.getDataSpecs();
        float min = dataSpecs.getMin();
        float max = dataSpecs.getMax();
        String unit = dataSpecs.getUnit();
        float step = dataSpecs.getStep();

        PropertyFloatView floatView = new PropertyFloatView(getContext());
        switch (dataSpecs.getDataType().toLowerCase(Locale.ROOT)) {
            case "int":
                int progress;
                if (properDatas.get(selectItem).getProperValue() instanceof Integer) {
                    progress = (int) properDatas.get(selectItem).getProperValue();
                } else {
                    String value = properDatas.get(selectItem).getProperValue().toString();
                    // A stored decimal is rounded first, e.g. "12.6" becomes "13", so parseInt
                    // gets whole-number text.
                    if (value.indexOf(".") != -1) {
                        value = Math.round(Float.parseFloat(value)) + "";
                    }
                    progress = Integer.parseInt(value);
                }
                floatView.dataInit(min, max, step, unit, propertyList.get(selectItem).getName(), progress);
                break;
            default:
                float progressFloat;
                // A number (the default Integer 0, a Float) is taken by its float value.
                if (properDatas.get(selectItem).getProperValue() instanceof String) {
                    String value = properDatas.get(selectItem).getProperValue().toString();
                    progressFloat = Float.parseFloat(value);
                } else {
                    progressFloat = ((Number) properDatas.get(selectItem).getProperValue()).floatValue();
                }
                floatView.dataInit(min, max, step, unit, propertyList.get(selectItem).getName(), progressFloat);
                break;

        }


        // The listener reads selectItem and leftDataList when it fires, so it writes to whichever
        // row is selected at that moment.
        floatView.setListener((current, view) -> {
            DecimalFormat df = new DecimalFormat("0.00");
            Number valueNumber;
            String valueString;
            if (leftDataList.get(selectItem).getDataType().toLowerCase(Locale.ROOT).equals("int")) {
                // The cast drops the fraction toward zero, e.g. 12.9 gives 12 and, with unit "%",
                // the label "12%".
                int value = (int) current;
                valueNumber = value;
                valueString = String.format(Locale.CHINA, "%d%s", value, unit);
            } else {
                valueNumber = current;
                // Always two decimals. For example, 0.5 becomes "0.50" and 3 becomes "3.00".
                valueString = String.format(Locale.CHINA, "%s%s", df.format(current), unit);
            }
            leftDataList.get(selectItem).setSelectValueName(valueString);
            // Only the edited row is redrawn, since no other row's label changes here.
            leftAdapter.notifyItemChanged(selectItem);
            ALog.d("MeshScenes", "current:" + current);
            updateProperty(valueNumber, valueString);
            return true;
        });
        // left holds the width, 80dp, and right the height, 243dp, in the order
        // FrameLayout.LayoutParams takes them.
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 243, getContext().getResources().getDisplayMetrics());
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getContext().getResources().getDisplayMetrics());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(left, right);
        params.gravity = Gravity.CENTER;
        addInContentView(floatView, params);

    }

    /**
     * 构建为枚举属性的UI
     *
     * @param data
     */
    private void buildEnumView(EditDeviceProperLeftData data) {
        RecyclerView enumView = new RecyclerView(getContext());
        List<DataSpecsListBean> dataSpecsList = data.getDataSpecsList();
        List<String> enumNameList = new ArrayList<>();
        List<String> enumValueList = new ArrayList<>();
        // Names and values go into two parallel lists so a tapped row index picks both; values
        // become text, e.g. 1 becomes "1".
        for (DataSpecsListBean dataSpecs : dataSpecsList) {
            enumNameList.add(dataSpecs.getName());
            enumValueList.add(dataSpecs.getValue() + "");
        }
        enumView.setLayoutManager(new LinearLayoutManager(getContext()));
        int index = 0;
        // A stored Integer is used directly as the highlighted row, so value 1 marks the second
        // option; text that fails to parse, or any other type such as Float, leaves row 0.
        if (properDatas.get(selectItem).getProperValue() instanceof Integer) {
            index = (int) properDatas.get(selectItem).getProperValue();
        } else if (properDatas.get(selectItem).getProperValue() instanceof String) {
            try {
                index = Integer.parseInt(properDatas.get(selectItem).getProperValue().toString());
            } catch (Exception e) {
                e.printStackTrace();
                ALog.e("BaseActivity", "properValue error ProperKey:" + properDatas.get(selectItem).getProperKey() + " ProperValue:" + properDatas.get(selectItem).getProperValue());
            }

        }
        EditDevicePropertyEnumAdapter enumAdapter = new EditDevicePropertyEnumAdapter(getContext(), enumNameList, index);
        enumView.setAdapter(enumAdapter);
        // A tap may also rewrite other properties, so the whole left list is refreshed at the end.
        enumAdapter.setItemClick(indexItem -> {
            String name = enumNameList.get(indexItem);
            String newValue = enumValueList.get(indexItem);
            // Only the exact value "0" matches. When it matches, every non-switch property is reset
            // to 0 and labelled "nothing".
            if (newValue.equals("0")) {       //判断是不是设置所有灯的状态
                for (int i = 0; i < properDatas.size(); i++) {
                    // Rows are matched to properDatas by identifier, because setDefault can order
                    // properDatas differently from leftDataList.
                    if (!SwitchManager.getSwitchList().contains(properDatas.get(i).getProperKey())) {
                        for (int flag = 0; flag < leftDataList.size(); flag++) {
                            if (leftDataList.get(flag).getIdentifier().equals(properDatas.get(i).getProperKey())) {
                                properDatas.get(i).setProperValue(0);
                                properDatas.get(i).setProperValueName(AApplication.getInstance().getString(R.string.mesh_scenes_edit_device_property_nothing));
                                leftDataList.get(flag).setSelectValueName(AApplication.getInstance().getString(R.string.mesh_scenes_edit_device_property_nothing));
                            }
                        }
                    }
                }
            } else {
                // Any other value puts each non-switch property at the middle of its range, e.g.
                // min 0 and max 100 give 50.
                for (int i = 0; i < leftDataList.size(); i++) {
                    if (!SwitchManager.getSwitchList().contains(leftDataList.get(i).getIdentifier())) {
                        EditDeviceProperLeftData editDeviceProperLeftData = leftDataList.get(i);
                        DataSpecsBean dataSpecs1 = editDeviceProperLeftData.getDataSpecs();
                        float min = dataSpecs1.getMin();
                        float max = dataSpecs1.getMax();
                        String unit = dataSpecs1.getUnit();
                        float contentCount = max - min;
                        float progress = contentCount / 2 + min;
                        // colorTemperature sits at 60% of its range instead, e.g. min 2700 and max
                        // 6500 give 2700 + 3800 × 0.6 = 4980.
                        if (TextUtils.equals(editDeviceProperLeftData.getIdentifier(), "colorTemperature")) {
                            progress = min + contentCount * 0.6f;
                        }
                        String valueName;
                        if (dataSpecs1.getDataType().toLowerCase(Locale.ROOT).equals("int")) {
                            int value;
                            // DecimalFormat rounds half to even by default, so 2.5 gives "2" and
                            // 3.5 gives "4".
                            DecimalFormat df = new DecimalFormat("#");
                            String valueS = df.format(progress);
                            value = Integer.parseInt(valueS);
                            properDatas.get(i).setProperValue(value);
                            valueName = String.format(Locale.CHINA, "%s%s", valueS, unit);
                        } else {
                            // US symbols keep '.' as the separator so Float.parseFloat can read
                            // the text back; the integer digit is optional, so 0.5 formats as
                            // ".50".
                            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                            String valueS = df.format(progress);
                            float value = Float.parseFloat(valueS);
                            properDatas.get(i).setProperValue(value);
                            valueName = String.format(Locale.CHINA, "%s%s", valueS, unit);
                        }
                        properDatas.get(i).setProperValueName(valueName);
                        leftDataList.get(i).setSelectValueName(valueName);
                    }
                }
            }
            // Marks the tapped option, then labels the current row with the option's name.
            enumAdapter.updataIndex(indexItem);
            leftDataList.get(selectItem).setSelectValueName(name);
            // A full refresh because the loops above may have changed the labels of many rows.
            leftAdapter.notifyDataSetChanged();
            // The option's value text must be a whole number, e.g. "1", or parseInt throws.
            updateProperty(Integer.parseInt(newValue), name);
        });

        // 171dp wide, as tall as its rows, centred in the content frame.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 171, getContext().getResources().getDisplayMetrics());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addInContentView(enumView, params);
    }


    /**
     * 个性化属性UI 待开发
     */
    private void buildUnSupportValue() {

    }

    /**
     * 左侧adapter item点击事件
     *
     * @param index
     */
    private void leftItemClickImp(int index) {
        //点击item为电源开关不判断是否可点击，其他菜单先判断电源开关的状态为关闭还是打开
        if (switchPosition == index) {
            leftItemSelect(index);
        } else {
            // Any switch property whose value prints as "0" blocks the change with a toast;
            // String.valueOf gives "0" for Integer 0 or the text "0", but "0.0" for a Float, which
            // does not block.
            for (int i = 0; i < properDatas.size(); i++) {
                if (!SwitchManager.getSwitchList().contains(properDatas.get(i).getProperKey())) {
                    continue;
                }
                String s = String.valueOf(properDatas.get(i).getProperValue());
                if (s.equals("0")) {
                    LinkToast.makeText(getContext(), AApplication.getInstance().getString(R.string.mesh_scenes_power_off_tips))
                             .setGravity(Gravity.CENTER)
                             .show();
                    return;
                }
            }
            leftItemSelect(index);
        }
    }

    /**
     * 点击事件之后操作
     *
     * @param index
     */
    private void leftItemSelect(int index) {
        // The old row's flag is cleared before selectItem moves, so only one row stays marked.
        leftDataList.get(selectItem).setItemSelet(false);
        selectItem = index;
        leftDataList.get(selectItem).setItemSelet(true);
        leftAdapter.notifyDataSetChanged();
        // The new editor replaces the old one through addInContentView.
        initOrUpdataRight(leftDataList.get(selectItem));
    }

    /**
     * 默认属性
     */
    private void setDefault() {
        // Rebuilds from scratch, so a repeated call leaves no stale entries.
        properDatas.clear();
        // Every property starts at value 0; switch properties are inserted at index 0, others
        // appended in order, e.g. [A, S, B] with S a switch gives [S, A, B].
        for (int i = 0; i < propertyList.size(); i++) {
            MeshScenesTaskProperData lightData = new MeshScenesTaskProperData();
            lightData.setProperValue(0);
            if (SwitchManager.getSwitchList().contains(propertyList.get(i).getIdentifier())) {     //开关菜单 初始为第一个选项，并放在列表首位
                // The switch's first option must exist; its name is the starting label.
                lightData.setProperValueName(propertyList.get(i).getDataSpecsList().get(0).getName());
                lightData.setProperKey(propertyList.get(i).getIdentifier());
                lightData.setProperName(propertyList.get(i).getName());
                properDatas.add(0, lightData);
            } else {                //其他菜单初始为不设置
                // Non-switch properties start labelled with the "nothing" text.
                lightData.setProperValueName(AApplication.getInstance().getString(R.string.mesh_scenes_edit_device_property_nothing));
                lightData.setProperKey(propertyList.get(i).getIdentifier());
                lightData.setProperName(propertyList.get(i).getName());
                properDatas.add(lightData);
            }

        }
    }

    /**
     * 返回开关属性下标
     */
    private int getSwitchPosition() {
        // Returns the first index whose identifier is in SwitchManager's list, e.g. 1 for [A, S,
        // B] when only S is listed; with no match it returns the earlier switchPosition, 0 unless
        // set before.
        for (int i = 0; i < propertyList.size(); i++) {
            if (SwitchManager.getSwitchList().contains(propertyList.get(i).getIdentifier())) {
                this.switchPosition = i;
                break;
            }
        }
        return switchPosition;
    }

    /**
     * 设置更新属性值
     *
     * @param value
     * @param valueName
     */
    private void updateProperty(Object value, String valueName) {
        // Writes into the entry at selectItem, the same index as the highlighted row; the value is
        // an Integer from the option list, or an Integer or Float from the float editor.
        MeshScenesTaskProperData updateData = properDatas.get(selectItem);
        if (updateData != null) {
            updateData.setProperValue(value);
            updateData.setProperValueName(valueName);
        }
    }

    /**
     * 完成
     */
    private void editOk() {
        // Dismisses first, then hands over the dialog's own properDatas list object; with no
        // listener set, nothing receives the edits.
        dismiss();
        if (mListener != null) {
            mListener.sureProperty(properDatas);
        }
    }

    /**
     * 编辑属性回调
     *
     * @param onDialogButtonClickListener
     */
    public void setListener(OnDialogButtonClickListener onDialogButtonClickListener) {
        this.mListener = onDialogButtonClickListener;
    }

    /**
     * 给定默认值
     *
     * @param properDataList
     * @param selectItem
     */
    public void setProperDatas(List<MeshScenesTaskProperData> properDataList, int selectItem) {
        // selectItem must index into leftDataList, which exists only when propertyList was
        // non-empty.
        this.selectItem = selectItem;
        // A null list keeps the defaults from setDefault; the loop below then adds nothing and
        // only labels and selection are refreshed.
        if (properDataList == null) {
            properDataList = new ArrayList<>();
        } else {
            properDatas.clear();
        }

        // Keeps, in left-list order, the first supplied entry per identifier; switch entries go to
        // the front, and entries matching no property are left out.
        for (int i = 0; i < leftDataList.size(); i++) {
            for (int j = 0; j < properDataList.size(); j++) {
                if (leftDataList.get(i).getIdentifier().equals(properDataList.get(j).getProperKey())) {
                    if (SwitchManager.getSwitchList().contains(leftDataList.get(i).getIdentifier())) {
                        properDatas.add(0, properDataList.get(j));
                    } else {
                        properDatas.add(properDataList.get(j));
                    }
                    break;
                }
            }
        }

        for (int i = 0; i < leftDataList.size(); i++) {
            leftDataList.get(i).setItemSelet(false);

        }
        // Only the row at selectItem stays marked.
        leftDataList.get(selectItem).setItemSelet(true);
        // Each row takes its label from matching entries, the last match winning; rows with none
        // get a fresh entry of value 0 labelled "nothing", inserted at that row's position.
        for (int i = 0; i < leftDataList.size(); i++) {
            boolean have = false;
            for (int j = 0; j < properDatas.size(); j++) {
                if (leftDataList.get(i).getIdentifier().equals(properDatas.get(j).getProperKey())) {
                    have = true;
                    leftDataList.get(i).setSelectValueName(properDatas.get(j).getProperValueName());
                }
            }

            if (!have) {
                MeshScenesTaskProperData data = new MeshScenesTaskProperData();
                data.setProperKey(leftDataList.get(i).getIdentifier());
                data.setProperName(leftDataList.get(i).getName());
                data.setProperValue(0);
                data.setProperValueName(AApplication.getInstance().getString(R.string.mesh_scenes_edit_device_property_nothing));
                properDatas.add(i, data);
                leftDataList.get(i).setSeletValue(0);
                leftDataList.get(i).setSelectValueName(AApplication.getInstance().getString(R.string.mesh_scenes_edit_device_property_nothing));
            }
        }
        leftAdapter.notifyDataSetChanged();
        // Shows the editor for selectItem using the merged values.
        initOrUpdataRight(leftDataList.get(selectItem));
    }

    /**
     * 将view填充到FrameLayout中
     *
     * @param view
     * @param params
     */
    private void addInContentView(View view, FrameLayout.LayoutParams params) {
        // Keeps one editor at a time by removing the previous view; does nothing when the frame
        // was not found.
        if (content != null) {
            content.removeAllViews();
            content.addView(view, params);
        }
    }

}
