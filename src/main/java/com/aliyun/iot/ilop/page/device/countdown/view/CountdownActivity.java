/*
 * Edits one countdown of a device. It loads the passed list on a worker thread, then shows hour,
 * minute and second wheels, an on/off switch and a property picker, and saves the edited countdown
 * through CountdownViewModel. Two copies of the target are kept: mIdleCountdown is the baseline
 * and mNewCountdown collects every edit, and the save button and the back-press prompt both
 * compare them. onCreate submits loadData to the pool, and the view-model callback posts
 * onDataLoaded to the main thread, which is where the wheels, switch and adapter listeners are
 * first attached. A successful save hands the updated list back to CountdownListActivity, either
 * as an activity result or by starting that screen.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.countdown.CountDown;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.adapter.PropertyAdapter;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkSwitchButton;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelLayer;
import com.aliyun.iot.link.ui.component.wheelview.WheelMaskLayer;
import com.aliyun.iot.utils.InsetDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class CountdownActivity extends BaseActivity {
    public static final String TAG = "CountdownActivity";
    public static final String ARGS_IOT_ID = "ARGS_IOT_ID";
    public static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";
    public static final String ARGS_COUNTDOWN_LIST = "ARGS_COUNTDOWN_LIST";
    public static final String ARGS_TARGET = "ARGS_TARGET";

    /**
     * Entry counts for the wheels, so the hour wheel holds 0..23 and the minute and second wheels
     * hold 0..59.
     */
    public static final int HOUR_MAX_VALUE = 24;
    public static final int MIN_MAX_VALUE = 60;
    public static final int SEC_MAX_VALUE = 60;

    public UINavigationBar navigationBar;
    public LinkSwitchButton switchButton;
    public ILopWheelView<String> mHourWv;
    public ILopWheelView<String> mMinuteWv;
    public ILopWheelView<String> mSecondWv;
    public TextView propertyName;
    public RecyclerView propertyList;
    public View interceptorView, wheelContainer;

    public UINavigationBar.UIBarButtonItem saveItem;

    public CountdownViewModel viewModel;
    public CountDownList countDownList;
    /**
     * mIdleCountdown is the baseline that edits are compared against; it is replaced by a copy of
     * mNewCountdown after a successful save. mNewCountdown is written by the wheels, the switch
     * and the property adapter.
     */
    public CountDown mIdleCountdown = null;
    public CountDown mNewCountdown = null;
    /**
     * Split from mNewCountdown.timeLeft in loadData, used as the wheel defaults, then kept in step
     * by the wheel listeners.
     */
    @IntRange(from = 0, to = 23)
    public int mHour = 0;
    @IntRange(from = 0, to = 59)
    public int mMinute = 0;
    @IntRange(from = 0, to = 59)
    public int mSecond = 0;
    public String iotId, controlGroupId;

    private void assignViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        switchButton = findViewById(R.id.button_switch);
        mHourWv = findViewById(R.id.wheel_view_hour);
        mMinuteWv = findViewById(R.id.wheel_view_minute);
        mSecondWv = findViewById(R.id.wheel_view_second);
        propertyName = findViewById(R.id.tv_property_name);
        propertyList = findViewById(R.id.property_list);
        interceptorView = findViewById(R.id.layout_interceptor);
        wheelContainer = findViewById(R.id.wheel_container);
    }

    /**
     * Closes at once when both copies are off or the edits match the baseline. Otherwise it asks
     * through showRational whether to save, discard or stay.
     */
    private void backPressImpl() {
        stopWheelScroll();
        // Both copies are null until loadData has run on the worker thread, so a back press during
        // the first load just closes the screen.
        if (null == mNewCountdown || null == mIdleCountdown
                || (0 == mNewCountdown.isRunning && 0 == mIdleCountdown.isRunning)) {
            finish();
        } else if (mIdleCountdown.attributeEquals(mNewCountdown)) {
            finish();
        } else
            showRational();
    }

    /**
     * Opens the editor with no ARGS_TARGET, so loadData edits the first list entry and a
     * successful save starts the list screen instead of only returning a result. An empty groupId
     * is left out of the intent.
     */
    public static void create(Context context, String iotId, @Nullable String groupId,
                              CountDownList list) {
        Intent intent = new Intent(context, CountdownActivity.class);
        intent.putExtra(ARGS_IOT_ID, iotId);
        if (!TextUtils.isEmpty(groupId)) {
            intent.putExtra(ARGS_GROUP_ID, groupId);
        }
        intent.putExtra(ARGS_COUNTDOWN_LIST, list);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity because of the cast. The result comes back to
     * CountdownListActivity.onActivityResult under REQUEST_SET_COUNTDOWN.
     */
    public static void edit(Context context, String iotId, @Nullable String groupId,
                            CountDownList list, CountDown countDown) {
        Intent intent = new Intent(context, CountdownActivity.class);
        intent.putExtra(ARGS_IOT_ID, iotId);
        if (!TextUtils.isEmpty(groupId)) {
            intent.putExtra(ARGS_GROUP_ID, groupId);
        }
        intent.putExtra(ARGS_COUNTDOWN_LIST, list);
        intent.putExtra(ARGS_TARGET, countDown);
        ((Activity) context).startActivityForResult(intent,
                CountdownListActivity.REQUEST_SET_COUNTDOWN);
    }

    /**
     * Builds the unit label drawn beside a wheel, in grey at text size 12; the layer tag is passed
     * through unchanged.
     */
    private WheelLayer getWheelLayer(@StringRes int textId, String layerTag) {
        MyWheelSuffixLayer img = new MyWheelSuffixLayer(getString(textId), 12,
                ContextCompat.getColor(this, R.color.component_color_666666), 4, layerTag);
        return img;
    }

    private void initWheelView() {
        List<String> hourList = new ArrayList<>();
        // Items are "0".."23", so a list position equals its value, which lets setDefault(mHour)
        // select the matching item.
        for (int i = 0; i < HOUR_MAX_VALUE; i++)
            hourList.add(String.valueOf(i));
        mHourWv.setData(hourList);
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i < MIN_MAX_VALUE; i++)
            minuteList.add(String.valueOf(i));
        mMinuteWv.setData(minuteList);
        List<String> secondList = new ArrayList<>();
        for (int i = 0; i < SEC_MAX_VALUE; i++)
            secondList.add(String.valueOf(i));
        mSecondWv.setData(secondList);

        // Defaults are applied before the selection listeners are set.
        mHourWv.setDefault(mHour);
        mMinuteWv.setDefault(mMinute);
        mSecondWv.setDefault(mSecond);

        mHourWv.addWheelLayer(getWheelLayer(R.string.device_hour, "24"));
        mMinuteWv.addWheelLayer(getWheelLayer(R.string.scene_minute, "60"));
        mSecondWv.addWheelLayer(getWheelLayer(R.string.device_second, "60"));

        // White fade at the edges, transparent in the middle
        mHourWv.addWheelLayer(new WheelMaskLayer(new int[]{Color.WHITE,
                Color.WHITE & 0xffffff, Color.WHITE},
                new float[]{0, 0.5f, 1}));
        mMinuteWv.addWheelLayer(new WheelMaskLayer(new int[]{Color.WHITE,
                Color.WHITE & 0xffffff, Color.WHITE},
                new float[]{0, 0.5f, 1}));
        mSecondWv.addWheelLayer(new WheelMaskLayer(new int[]{Color.WHITE,
                Color.WHITE & 0xffffff, Color.WHITE},
                new float[]{0, 0.5f, 1}));

        mHourWv.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String selectedItem, int selectedPosition) {
                // The value is parsed from the item text, and timeLeft is recomputed only when the
                // value actually changed. The save button state is refreshed on every selection.
                if (mHour != Integer.parseInt(selectedItem)) {
                    mHour = Integer.parseInt(selectedItem);
                    setNewTimeLeft();
                }
                updateActionViewSelector();
            }

            @Override
            public void onWheelSelecting(String selectedItem, int selectedPosition) {

            }
        });
        mMinuteWv.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String selectedItem, int selectedPosition) {
                if (mMinute != Integer.parseInt(selectedItem)) {
                    mMinute = Integer.parseInt(selectedItem);
                    setNewTimeLeft();
                }
                updateActionViewSelector();
            }

            @Override
            public void onWheelSelecting(String selectedItem, int selectedPosition) {

            }
        });
        mSecondWv.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String selectedItem, int selectedPosition) {
                if (mSecond != Integer.parseInt(selectedItem)) {
                    mSecond = Integer.parseInt(selectedItem);
                    setNewTimeLeft();
                }
                updateActionViewSelector();
            }

            @Override
            public void onWheelSelecting(String selectedItem, int selectedPosition) {

            }
        });
    }

    @WorkerThread
    private void loadData() {
        countDownList = getIntent().getParcelableExtra(
                ARGS_COUNTDOWN_LIST);
        CountDown c;
        if (getIntent().hasExtra(ARGS_TARGET))
            c = getIntent().getParcelableExtra(ARGS_TARGET);
        else
            c = countDownList.list.get(0);
        // Two separate copies, so edits to mNewCountdown never alter the baseline.
        mIdleCountdown = c.copy();
        mNewCountdown = c.copy();
        // A timeLeft of 0 means the countdown was never set. Only the new copy gets the preset, so
        // the copies differ and save can be enabled after loading.
        if (0 == c.timeLeft) {
            // Not set yet: start with a running 5-minute countdown
            mNewCountdown.isRunning = 1;
            mNewCountdown.timeLeft = 300;
            mNewCountdown.timestamp = String.valueOf(System.currentTimeMillis());
        } else if (0 == c.currentTimeLeft()) {
            mNewCountdown.isRunning = 0;
            mIdleCountdown.isRunning = 0;
        }
        // Worked example: timeLeft 3725 gives mHour 3725/3600 = 1, mMinute (3725 % 3600)/60 =
        // 125/60 = 2, and mSecond 3725 - 3600 - 120 = 5.
        mHour = mNewCountdown.timeLeft / 3600;
        mMinute = (mNewCountdown.timeLeft % 3600) / 60;
        mSecond = mNewCountdown.timeLeft - mHour * 3600 - mMinute * 60;
        // The view model's completion callback ignores its arguments and posts onDataLoaded to the
        // main thread. This is the only path that finishes loading.
        viewModel = new CountdownViewModel(this, iotId, controlGroupId, countDownList,
                (isGroup, iotId) ->
                        ThreadPool.MainThreadHandler.getInstance()
                                .post(this::onDataLoaded));
    }

    /**
     * Main-thread half of loading. It needs both copies set by loadData, and it attaches the
     * listeners only after the initial switch state is applied.
     */
    private void onDataLoaded() {
        LoadingCompact.dismissLoading(this, true);
        updateActionViewSelector();
        switchButton.setChecked(1 == mNewCountdown.isRunning, true, false);
        // Turning the switch updates the running flag, the enabled look of the controls and the
        // save button together.
        switchButton.setOnCheckedChangeListener((linkSwitchButton, b) -> {
            mNewCountdown.isRunning = b ? 1 : 0;
            setViewsEnable(b);
            updateActionViewSelector();
        });
        initWheelView();
        propertyName.setText(mIdleCountdown.name);
        // The adapter starts from the baseline specs and powerSwitch. Any data-changed
        // notification from it is taken as a new selection and copied into
        // mNewCountdown.powerSwitch.
        PropertyAdapter adapter = new PropertyAdapter(mIdleCountdown.specs,
                mIdleCountdown.powerSwitch);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mNewCountdown.powerSwitch = adapter.checkedPosition;
                updateActionViewSelector();
            }
        });
        propertyList.setAdapter(adapter);

        // An off countdown starts with its controls dimmed and blocked.
        setViewsEnable(1 == mNewCountdown.isRunning);
    }

    @MainThread
    private void onPropertiesUpdated(String error) {
        LoadingCompact.dismissLoading(this, true);
        LinkToast.makeText(this, TextUtils.isEmpty(error)
                ? getString(R.string.home_save_success) : error)
                .setGravity(Gravity.CENTER).show();
    }

    /**
     * A zero duration is refused with a toast. Otherwise a running countdown is stamped with the
     * current time, while an off one is stamped with the current time minus timeLeft.
     */
    private void onSave() {
        stopWheelScroll();
        if (0 == mNewCountdown.timeLeft) {
            LinkToast.makeText(this,
                    R.string.device_countdown_zerotip)
                    .setGravity(Gravity.CENTER).show();
        } else {
            LoadingCompact.showLoading(this,
                    AApplication.getInstance().getResources().getColor(
                            R.color.color_custom_action));
            if (1 == mNewCountdown.isRunning)
                mNewCountdown.timestamp = String.valueOf(System.currentTimeMillis());
            else
                mNewCountdown.timestamp = String.valueOf(System.currentTimeMillis()
                        - mNewCountdown.timeLeft);
            // Disabled while the request is pending to block repeat submits. onFailed turns it
            // back on through updateActionViewSelector.
            saveItem.setEnable(false);
            navigationBar.updateItem(R.string.component_save);
            setProperties(mNewCountdown.toContentStr());
        }
    }

    private void setNavigationBar() {
        navigationBar.setTitle(getString(R.string.device_countdown));
        saveItem = new UINavigationBar.UIBarButtonItem(R.string.component_save,
                getString(R.string.component_save), false,
                (view) -> onSave());
        navigationBar.addItem(saveItem);
        navigationBar.setNavigationBackAction((v) -> backPressImpl());
    }

    /**
     * Example: 1 h 2 min 5 s gives 5 + 120 + 3600 = 3725.
     */
    private void setNewTimeLeft() {
        mNewCountdown.timeLeft = mSecond + mMinute * 60 + mHour * 3600;
    }

    /**
     * The spec string is sent under the baseline's identifier. On success, a pool thread swaps the
     * entry with the matching identifier for mNewCountdown, leaving the list unchanged if none
     * matches, and refreshes the baseline. It then returns to the main thread to report and close.
     */
    private void setProperties(@NonNull String spec) {
        viewModel.updateCountDownList(mIdleCountdown.identifier, spec,
                new CountdownViewModel.Callback() {
                    @Override
                    public void onCompleted(String contentObj, String httpUrl) {
                        ThreadPool.DefaultThreadPool.getInstance().submit(() -> {
                            int index = -1;
                            for (int i = 0; i < countDownList.list.size(); i++)
                                if (mIdleCountdown.identifier.equals(
                                        countDownList.list.get(i).identifier)) {
                                    index = i;
                                    break;
                                }
                            if (-1 != index)
                                countDownList.list.set(index, mNewCountdown);
                            mIdleCountdown = mNewCountdown.copy();
                            ThreadPool.MainThreadHandler.getInstance()
                                    .post(() -> {
                                        onPropertiesUpdated(null);
                                        Intent intent = new Intent(CountdownActivity.this,
                                                CountdownListActivity.class);
                                        intent.putExtra(ARGS_IOT_ID, iotId);
                                        intent.putExtra(ARGS_GROUP_ID, controlGroupId);
                                        // The server's content and URL are attached to the list,
                                        // so the list screen gets the saved state.
                                        countDownList.target = httpUrl;
                                        countDownList.contents = contentObj;
                                        intent.putExtra(CountdownListActivity.ARGS_COUNTDOWN_LIST,
                                                countDownList);
                                        setResult(RESULT_OK, intent);
                                        // Opened through create, no caller is waiting for a
                                        // result, so the list screen is started directly before
                                        // this screen finishes.
                                        if (!getIntent().hasExtra(ARGS_TARGET))
                                            startActivity(intent);
                                        finish();
                                    });
                        });
                    }

                    @Override
                    public void onFailed(String error) {
                        ThreadPool.MainThreadHandler.getInstance()
                                .post(() -> {
                                    updateActionViewSelector();
                                    onPropertiesUpdated(getString(R.string.home_save_fail));
                                });
                    }
                });
    }

    private void setPropertyList() {
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(
                this, RecyclerView.VERTICAL, false);
        propertyList.setLayoutManager(recyclerViewLayoutManager);
        propertyList.setHasFixedSize(true);
        InsetDividerDecoration lineDividerDecoration = new InsetDividerDecoration(this,
                getResources().getDimensionPixelOffset(
                        R.dimen.count_down_list_item_start_inset));
        propertyList.addItemDecoration(lineDividerDecoration);
    }

    /**
     * When on, it hides interceptorView and fades the list and wheels to full opacity. When off,
     * it shows interceptorView and fades them to 40%, both over the system short-animation time.
     */
    private void setViewsEnable(boolean b) {
        int animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        FastOutSlowInInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
        if (b) {
            interceptorView.setVisibility(View.GONE);
            propertyList.animate().alpha(1)
                    .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setDuration(animationDuration).start();
            wheelContainer.animate().alpha(1)
                    .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setDuration(animationDuration).start();
        } else {
            interceptorView.setVisibility(View.VISIBLE);
            propertyList.animate().alpha(0.4f)
                    .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setDuration(animationDuration).start();
            wheelContainer.animate().alpha(0.4f)
                    .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setDuration(animationDuration).start();
        }
    }

    /**
     * The choices are save (onSave, which finishes only after a successful save), leave without
     * saving, or cancel to stay. A touch outside also cancels.
     */
    private void showRational() {
        new LinkBottomDialog.Builder(this)
                .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                .addItem(getString(R.string.scene_create_scene_back_save_back),
                        AApplication.getInstance().getResources()
                                .getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action),
                        (dialog, viewHolder, position) -> {
                            dialog.dismiss();
                            onSave();
                        })
                .addItem(getString(R.string.scene_create_scene_back_back),
                        AApplication.getInstance().getResources()
                                .getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action),
                        (dialog, viewHolder, position) -> {
                            dialog.dismiss();
                            finish();
                        })
                .setNegativeButton(getString(R.string.component_cancel), LinkBottomDialog::dismiss)
                .setNegativeButtonColor(AApplication.getInstance().getResources()
                        .getColor(com.aliyun.iot.ilop.component.R.color.color_custom_action))
                .setCanceledOnTouchOutside(true)
                .create().show();
    }

    private void stopWheelScroll() {
        if (null != mHourWv)
            mHourWv.stopScroll();
        if (null != mMinuteWv)
            mMinuteWv.stopScroll();
        if (null != mSecondWv)
            mSecondWv.stopScroll();
    }

    /**
     * Save is enabled only when at least one copy is running and the copies' attributes differ.
     * For example, both off disables it whatever the wheels show. updateItem redraws the bar
     * button after the change.
     */
    private void updateActionViewSelector() {
        if (0 == mNewCountdown.isRunning && 0 == mIdleCountdown.isRunning)
            saveItem.setEnable(false);
        else {
            if (mNewCountdown.attributeEquals(mIdleCountdown))
                saveItem.setEnable(false);
            else
                saveItem.setEnable(true);
        }
        navigationBar.updateItem(R.string.component_save);
    }

    @Override
    public void onBackPressed() {
        backPressImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iotId = getIntent().getStringExtra(ARGS_IOT_ID);
        controlGroupId = getIntent().getStringExtra(ARGS_GROUP_ID);
        if (TextUtils.isEmpty(controlGroupId) || "null".equalsIgnoreCase(controlGroupId))
            controlGroupId = null;
        setContentView(R.layout.ilop_device_activity_countdown);
        setAppBarColorWhite();
        assignViews();
        setNavigationBar();
        setPropertyList();
        LoadingCompact.showLoading(this,
                AApplication.getInstance().getResources().getColor(
                        R.color.color_custom_action));
        // Loading is handed to a pool thread; the UI is filled in later by onDataLoaded.
        ThreadPool.DefaultThreadPool.getInstance().submit(this::loadData);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopWheelScroll();
    }
}
