/*
 * Shows one home's name, location, room count and device count, starting from the HomeData and
 * HomeNum extras and then reloading full details through HomeDetailPresenter. Taps on the rows
 * open a rename dialog, a location picker, the room manager or the delete flow. Presenter outcomes
 * come back through the IHomeDetailView callbacks, which update mHomeData and the labels and set
 * mUpdated. Changes are also posted as HomeUpdateMessage events on the default EventBus. On
 * leaving, the caller gets HOME_UPDATE_SUCCESS with the current HomeData or HOME_DELETE_SUCCESS
 * with the home id. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.aliyun.iot.ilop.page.device.home.detail.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.data.HomeUpdateMessage;
import com.aliyun.iot.ilop.page.device.home.detail.presenter.HomeDetailPresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;
import com.aliyun.iot.utils.LanguageUtils;

import de.greenrobot.event.EventBus;

/**
 * 描述 家庭的详情页面
 */
public class HomeDetailActivity extends BaseActivity implements IHomeDetailView, View.OnClickListener {
    /**
     * 删除家庭成功
     */
    public final static int HOME_DELETE_SUCCESS = 8193;
    /**
     * 更新了家庭的数据
     */
    public final static int HOME_UPDATE_SUCCESS = 8194;
    /**
     * 房间管理页面返回的请求值
     */
    public final static int ROOM_MANAGER_REQUEST = 8195;

    /**
     * 选择城市页面的请求值
     */
    public final static int HOOM_LOCATION_QUESTION = 17;

    public UINavigationBar mTopBar;
    public LinkStatusView mLinkStatus;

    public TextView mHomeNameTv, mHomeLocationTv, mHomeRoomTv, mHomeDeviceTv, mHomeDelete;
    public LinearLayout mHomeNameLl, mHomeLocationLl, mHomeRoomLl;

    /**
     * Starts empty, is replaced by the intent extra in initView and by each successful detail
     * load, and supplies the homeId for every later request.
     */
    public HomeData mHomeData = new HomeData();
    /**
     * Number of homes the caller reported, used only by the delete flow; a value of 1 or less
     * blocks deletion.
     */
    public int homeNum = 1;

    /**
     * mUpdated 为true时，需要更新homeList页面的数据
     */
    public boolean mUpdated = false;
    public static final String CODE = "device/homeDetail";
    /**
     * activity对应的presenter
     */
    public HomeDetailPresenter homeDetailPresenter;

    /**
     * The presenter must be created, initialized and attached before initView, because initView
     * starts the detail request at once and the presenter drops callbacks while its view is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_home_detail);
        initAppBar();
        setAppBarColorWhite();
        homeDetailPresenter = new HomeDetailPresenter();
        homeDetailPresenter.initPresenter();
        homeDetailPresenter.attachView(this);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        /**
         * 获取上一个页面传递过来的数据
         */
        this.mHomeData = getIntent().getExtras().getParcelable("HomeData");
        // getInt returns 0 when HomeNum is absent, which the delete flow treats the same as a
        // single home and refuses.
        this.homeNum = getIntent().getExtras().getInt("HomeNum");

        this.mTopBar = findViewById(R.id.top_bar);
        this.mHomeNameTv = findViewById(R.id.device_home_name);
        this.mHomeLocationTv = findViewById(R.id.device_home_location);
        this.mHomeRoomTv = findViewById(R.id.device_home_room_manager);
        this.mHomeDeviceTv = findViewById(R.id.device_home_device);
        this.mHomeDelete = findViewById(R.id.device_delete_home_tv);

        this.mHomeNameLl = findViewById(R.id.ll_home_name);
        this.mHomeLocationLl = findViewById(R.id.ll_home_location);
        this.mHomeRoomLl = findViewById(R.id.ll_home_room);

        this.mLinkStatus = findViewById(R.id.link_status_view);

        // Without a HomeData extra the screen stays bare: no title, no detail request, no retry
        // and no row click listeners.
        if (mHomeData != null) {
            this.mTopBar.setTitle(mHomeData.getName());
            this.mHomeNameTv.setText(mHomeData.getName());
            this.homeDetailPresenter.getHomeDetailInfo(mHomeData.getHomeId());
            // The toolbar back arrow goes through setResult, so it returns the same result as the
            // system back key.
            this.mTopBar.setNavigationBackAction(new UIBarItem.Action() {
                @Override
                public void invoke(View view) {
                    setResult();
                }
            });
            this.mLinkStatus.setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
            // Retry reloads with the homeId of mHomeData, which is the last successfully loaded
            // copy or the original extra.
            this.mLinkStatus.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
                @Override
                public void onRetry(View view) {
                    homeDetailPresenter.getHomeDetailInfo(mHomeData.getHomeId());
                }
            });

            //设置点击
            this.mHomeNameLl.setOnClickListener(this);
            this.mHomeLocationLl.setOnClickListener(this);
            this.mHomeRoomLl.setOnClickListener(this);
            this.mHomeDelete.setOnClickListener(this);
        }
    }

    /**
     * Styles a dialog message at 16 sp in fake bold with 16 dp top and 13 dp bottom padding
     * converted to pixels; for example, on a display with density 2.0 that is 32 px and 26 px.
     */
    private void setDialogTextView(TextView textView) {
        textView.setTextSize(16);
        textView.getPaint().setFakeBoldText(true);
        textView.setPadding(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()),0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
    }

    /**
     * 设置回调结果值。
     * mHomeData需更新到请求了家庭列表的页面
     */
    private void setResult() {
        // A result is set only when something changed. Otherwise the activity finishes without
        // calling setResult and the caller receives Android's default canceled result.
        if (mUpdated) {
            Intent intent = new Intent();
            // The cast selects the Parcelable overload of putExtra, matching how initView reads
            // HomeData with getParcelable.
            intent.putExtra("HomeData", (Parcelable) mHomeData);
            setResult(HOME_UPDATE_SUCCESS, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling entirely; setResult calls finish itself.
        setResult();
    }

    @Override
    public void getHomeDetailSuccess(HomeData homeData) {
        this.mLinkStatus.showContentView();
        // The server copy replaces mHomeData, so fields that arrived only in the intent extra are
        // not kept.
        mHomeData = homeData;
        this.mTopBar.setTitle(mHomeData.getName());
        this.mHomeNameTv.setText(mHomeData.getName());

        // The location label is rewritten only when country, province and city are all non-empty;
        // otherwise the previous text stays.
        if (!TextUtils.isEmpty(mHomeData.getCountry()) && !TextUtils.isEmpty(mHomeData.getProvince()) && !TextUtils.isEmpty(mHomeData.getCity())) {
            // Parts are joined with no separator, country first for Chinese and city first
            // otherwise; for example, city Hangzhou, province Zhejiang and country China give
            // HangzhouZhejiangChina.
            if (LanguageUtils.isChineseLanguage()){
                mHomeLocationTv.setText(mHomeData.getCountry() + mHomeData.getProvince() + mHomeData.getCity());
            }else {
                mHomeLocationTv.setText(mHomeData.getCity() + mHomeData.getProvince()+ mHomeData.getCountry());
            }
        }
        mHomeRoomTv.setText(String.format(this.getResources().getString(R.string.device_home_defaultrooms), mHomeData.getRoomCnt()));
        mHomeDeviceTv.setText(String.format(this.getResources().getString(R.string.device_devices_num), mHomeData.getDeviceCnt()));
    }

    @Override
    public void updateLocationSuccess(String locationId, String country, String province, String city, String direction, String road) {
        // direction is stored as the district and road as the address, so HomeData field names
        // differ from the parameter names.
        this.mHomeData.setLocationId(locationId);
        this.mHomeData.setCountry(country);
        this.mHomeData.setCity(city);
        this.mHomeData.setProvince(province);
        this.mHomeData.setDistrict(direction);
        this.mHomeData.setAddress(road);

        if (LanguageUtils.isChineseLanguage()){
            mHomeLocationTv.setText(country + province + city);
        }else {
            mHomeLocationTv.setText(city + province + country );
        }
        // Marks the data as changed so that leaving the screen returns HOME_UPDATE_SUCCESS with
        // this HomeData.
        this.mUpdated = true;

        // The LOCATION message carries only the home id and the location id, not the place names.
        HomeUpdateMessage homeUpdateMessage = new HomeUpdateMessage();
        homeUpdateMessage.setType(HomeUpdateMessage.TYPE.LOCATION);
        homeUpdateMessage.setHomeId(mHomeData.getHomeId());
        homeUpdateMessage.setLocationId(locationId);

        EventBus.getDefault().post(homeUpdateMessage);
    }

    @Override
    public void updateNameSuccess(String name) {
        this.mHomeData.setName(name);
        this.mTopBar.setTitle(name);
        this.mHomeNameTv.setText(name);
        // Marks the data as changed so the caller receives the new name on exit, in addition to
        // the NAME event below.
        this.mUpdated = true;

        HomeUpdateMessage homeUpdateMessage = new HomeUpdateMessage();
        homeUpdateMessage.setType(HomeUpdateMessage.TYPE.NAME);
        homeUpdateMessage.setHomeId(mHomeData.getHomeId());
        homeUpdateMessage.setHomeName(name);

        EventBus.getDefault().post(homeUpdateMessage);
    }

    @Override
    public void deleteHomeSuccess(String homeId) {
        // The delete result carries only the HomeId extra, not HomeData, and is set before finish
        // so the caller receives it.
        setResult(HOME_DELETE_SUCCESS, new Intent().putExtra("HomeId", homeId));
        finish();
        showToast(this.getResources().getString(R.string.home_delete_group_success));

        HomeUpdateMessage homeUpdateMessage = new HomeUpdateMessage();
        homeUpdateMessage.setType(HomeUpdateMessage.TYPE.DELETE);
        homeUpdateMessage.setHomeId(homeId);

        EventBus.getDefault().post(homeUpdateMessage);
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(this, msg).show();
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showErrorView() {
        this.mLinkStatus.showErrorView();
    }

    /**
     * Dispatches on the clicked view's id to rename, location selection, room management or
     * deletion.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_home_name) {
            showUpdateHomeDialog();
        }else if (v.getId() == R.id.ll_home_location) {
            // Opened for a result; the chosen location comes back in onActivityResult under
            // HOOM_LOCATION_QUESTION.
            Router.getInstance().toUrlForResult(this, "https://com.aliyun.iot.ilop/page/scene/selectCity", HOOM_LOCATION_QUESTION, null);
        }else if (v.getId() == R.id.ll_home_room) {
            Bundle bundle = new Bundle();
            bundle.putString("HomeId",mHomeData.getHomeId());
            bundle.putString("HomeName",mHomeData.getName());
            // Passes the home's id and name, and the reply is read in onActivityResult under
            // ROOM_MANAGER_REQUEST.
            Router.getInstance().toUrl(this, "ilop://manage_rome",bundle,ROOM_MANAGER_REQUEST);
        }else if (v.getId() == R.id.device_delete_home_tv) {
            // Three cases: with one home or fewer, only a dismiss dialog is shown; a home with
            // devices asks for confirmation first; otherwise deletion starts at once. For example,
            // homeNum 3 and deviceCnt 0 delete without a dialog.
            if (homeNum <= 1) {
                LinkAlertDialog dialog = new LinkAlertDialog.Builder(this)
                        .setType(1)
                        .setMessage(getResources().getString(R.string.device_home_unable_delete))
                        .setNegativeButton(getResources().getString(R.string.ali_sdk_openaccount_dynamic_text_iknow), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).create();
                // The message view is styled after create and before show, since it is taken from
                // the built dialog.
                setDialogTextView(dialog.getMessageView());
                dialog.show();
            } else if (mHomeData.getDeviceCnt() > 0) {
                LinkAlertDialog dialog = new LinkAlertDialog.Builder(this)
                        .setType(1)
                        .setMessage(getResources().getString(R.string.device_home_familyanddevice))
                        .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getResources().getString(R.string.ali_sdk_openaccount_text_delete), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                                homeDetailPresenter.deleteHomeData(mHomeData.getHomeId());
                            }
                        }).create();
                setDialogTextView(dialog.getMessageView());
                dialog.show();
            } else {
                homeDetailPresenter.deleteHomeData(mHomeData.getHomeId());
            }
        }
    }
    /**
     * Opens an input dialog prefilled with the current name. An empty entry shows a toast and
     * keeps the dialog open, an unchanged name just closes it, and a new name is sent to the
     * presenter. The labels change only later, in updateNameSuccess.
     */
    private void showUpdateHomeDialog() {
        LinkAlertDialog dialog = new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.device_home_name))
                .setInput(mHomeData.getName())
                .setType(2)
                .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.component_save), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        String name = dialog.getInputText();
                        if (TextUtils.isEmpty(name)) {
                            LinkToast.makeText(HomeDetailActivity.this, R.string.scene_input_cannot_be_empty).setGravity(Gravity.CENTER).show();
                            // Returning before dismiss keeps the dialog open so the user can
                            // correct the empty entry.
                            return;
                        }
                        if (!name.equals(mHomeData.getName())) {
                            homeDetailPresenter.updateHomeName(mHomeData.getHomeId(), name);
                        }
                        dialog.dismiss();
                    }
                }).create();

        // Limits what the user can type in the name field to 40 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(40)};
        dialog.getInputEt().setFilters(filters);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the room manager request when it returns result code 8196; any other result
        // code from that page is ignored.
        if (requestCode == ROOM_MANAGER_REQUEST && resultCode == 8196) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("RoomData");
                if (bundle != null) {
                    // getInt returns 0 when RoomCnt is missing from the bundle, so the label then
                    // shows zero rooms.
                    int roomCnt = bundle.getInt("RoomCnt");
                    mHomeData.setRoomCnt(roomCnt);
                    mHomeRoomTv.setText(String.format(this.getResources().getString(R.string.device_home_defaultrooms), mHomeData.getRoomCnt()));
                }
            } else {
                // With no returned data, the room count is refreshed by reloading the whole home
                // from the server instead.
                homeDetailPresenter.getHomeDetailInfo(mHomeData.getHomeId());
            }
            // Set even when the data holds no RoomData bundle, so the caller still gets
            // HOME_UPDATE_SUCCESS on exit.
            this.mUpdated = true;
        } else if (requestCode == HOOM_LOCATION_QUESTION && data != null) {
            // Missing extras become empty strings so the joined label never contains the text
            // null; direction and road are sent as null.
            String locationId = data.getStringExtra("locationId") == null ? "" : data.getStringExtra("locationId");
            String country = data.getStringExtra("countryName") == null ? "" : data.getStringExtra("countryName");
            String province = data.getStringExtra("administrativeAreaName") == null ? "" : data.getStringExtra("administrativeAreaName");
            String city = data.getStringExtra("locationName") == null ? "" : data.getStringExtra("locationName");
            String direction = null;
            String road = null;
            homeDetailPresenter.updateHomeLocation(mHomeData.getHomeId(), locationId, country, province, city, direction, road);

            // The label and country are set right away, without waiting for the request;
            // updateLocationSuccess then writes all the location fields again when the call
            // succeeds.
            if (LanguageUtils.isChineseLanguage()) {
                mHomeLocationTv.setText(country + province + city);
            }else {
                mHomeLocationTv.setText(city + province + country);
            }
            mHomeData.setCountry(country);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here pairs with attachView in onCreate, and uninitPresenter pairs with
        // initPresenter, in reverse order.
        homeDetailPresenter.detachView();
        homeDetailPresenter.uninitPresenter();
    }
}
