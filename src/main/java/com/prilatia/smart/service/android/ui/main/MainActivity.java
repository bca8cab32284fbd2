/*
 * Runs the home screen: a four-page ViewPager2 switched only by the bottom navigation bar. Every
 * tab except the home tab checks isLogin() first and shows a login dialog when the user is signed
 * out. Intent extras, read in onCreate and again in onNewIntent, can select a tab by menu
 * position, open a page by ARouter path, or both. The activity stays registered on EventBus from
 * onCreate to onDestroy to show alarm popups. It also owns back-key handling, where the home page
 * may consume a press before the double-press exit applies.
 */
package com.prilatia.smart.service.android.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.alarm.AlarmPopupActivity;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.dialog.CommonDialog;
import com.prilatia.smart.service.android.iot.DistributeManager;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.ProductManager;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.arouter.DefaultNavCallback;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.AppUtils;
import com.prilatia.smart.service.framework.utils.ConfigCenterUtils;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

@Route(path = "/home/main")
public class MainActivity extends BaseActivity implements NavigationBarView.OnItemSelectedListener {
    public static final String TAG = "MainActivity";

    public ViewPager2 mViewPager;
    public BottomNavigationView mNavigation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onStart keeps the subscription while the activity is
        // stopped behind another page. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // 沉浸式布局，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.fragmentContainer);
        mViewPager.setAdapter(new MainNavigatorAdapter(this));
        // With four pages, a limit of 3 puts every page within reach of the current one. Each tab
        // fragment is therefore kept alive after it is first created instead of being recreated on
        // every switch.
        mViewPager.setOffscreenPageLimit(3);
        // Swiping is off so pages change only through onNavigationItemSelected, which is where the
        // login check runs.
        mViewPager.setUserInputEnabled(false);
        mNavigation = findViewById(R.id.mainNavigation);
        // A null tint list leaves the menu icons in their own drawable colours instead of the
        // bar's tint.
        mNavigation.setItemIconTintList(null);
        mNavigation.setOnItemSelectedListener(this);

        Menu menu = mNavigation.getMenu();

        // 如果不能商城则移除商城
        if (!ConfigCenterUtils.getBoolean("enable_shopping_module", true)) {
            // Removing the item shifts the menu positions of any items after it by one.
            // dispatchRouter picks tabs by menu position, so the same extra_index can then land on
            // a different tab.
            menu.removeItem(R.id.menu_shopping);
        }

        // 开启产品拉取
        ProductManager.getInstance().fetchAllProductFromRemote(3000);
        if (isLogin()) {
            onlyRefreshToken();
        }
        // 根据intent信息转发页面
        dispatchRouter(getIntent());
        // 开启Debug则显示Toast
        if (AppUtils.isAppDebug()) {
            showEnvToast();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // 更换语言
        super.attachBaseContext(LanguageManager.replaceLanguage(newBase));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the activity returns to the foreground, and onNewIntent repeats it
        // before routing a new intent.
        DistributeManager.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * AlarmService posts an alarm that arrives while the app is in the foreground to this screen,
     * also while another page covers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmPopup(AlarmPopupActivity.PopupEvent event) {
        AlarmPopupActivity.start(this, event.alarm);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DistributeManager.getInstance().clear();
        // The activity is reused rather than recreated, so the new intent's extras are routed
        // against the existing tabs.
        dispatchRouter(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the permission manager can finish whatever request it started
        // with this activity.
        JurisdicteManager.getIntance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true commits the highlight on the tapped item, and false leaves the previous
        // one selected. Page indices 0 to 3 must match the positions in
        // MainNavigatorAdapter.createFragment, and the false flag switches pages without a scroll
        // animation.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_house) {
            mViewPager.setCurrentItem(0, false);
            return true;
        } else if (itemId == R.id.menu_scene) {
            // Signed-out users stay on the current tab with the dialog shown. The scene, shopping
            // and me tabs all follow this pattern, each with its own prompt.
            if (!isLogin()) {
                showLoginDialog("进入智能需要先进行登录\n是否前往登录");
                return false;
            }
            mViewPager.setCurrentItem(1, false);
            return true;
        } else if (itemId == R.id.menu_shopping) {
            if (!isLogin()) {
                showLoginDialog("进入商城需要先进行登录\n是否前往登录");
                return false;
            }
            mViewPager.setCurrentItem(2, false);
            return true;
        } else if (itemId == R.id.menu_me) {
            if (!isLogin()) {
                showLoginDialog("需要您先进行登录\r\n是否前往登录");
                return false;
            }
            mViewPager.setCurrentItem(3, false);
            return true;
        }
        return false;
    }

    /**
     * The positive button calls gotoLogin. The negative button has no listener, so it only closes
     * the dialog.
     */
    public final void showLoginDialog(String title) {
        CommonDialog dialog = new CommonDialog.Builder()
                .setTitle(title)
                .setPositive("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoLogin();
                    }
                })
                .setNegative("再看看", null)
                .build();
        dialog.show(getSupportFragmentManager(), "main_login_dialog");
    }

    /**
     * 根据intent参数切换tab或跳转页面
     */
    public final void dispatchRouter(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            // 首页tab的索引
            if (extras.containsKey("extra_index") &&
                    mNavigation != null &&
                    mNavigation.getMenu() != null) {
                int index = extras.getInt("extra_index");
                Menu menu = mNavigation.getMenu();
                // Clamps the requested position into the menu. With four items, index 7 becomes 3
                // and index -2 becomes 0.
                int max = Math.min(Math.max(index, 0), menu.size() - 1);
                MenuItem target = menu.getItem(max);
                if (target != null) {
                    // Selecting the item fires onNavigationItemSelected, so the login check still
                    // applies to tabs reached through an intent.
                    mNavigation.setSelectedItemId(target.getItemId());
                    Logger.d(TAG, "DispatchRouter", ">>>>>>>>>>>>>>>>>>>> to " + max + " page");
                }
            }

            String url = intent.getStringExtra("extra_url");
            if (!TextUtils.isEmpty(url)) {
                // A failure to build or navigate is swallowed so a bad path cannot crash the home
                // screen. The toast appears only in debug builds.
                try {
                    Logger.d(TAG, "DispatchRouter", ">>>>>>>>>>>>>>>>>>>> jump to " + url);
                    ARouter.getInstance()
                            .build(url)
                            .navigation(this, new DefaultNavCallback(TAG));
                } catch (Throwable t) {
                    if (AppUtils.isAppDebug()) {
                        ToastUtils.show("未找到对应页面");
                    }
                }
            }
        }
    }

    public final void showEnvToast() {
        ToastUtils.show("淘宝:" + AppContext.getEnvName(AppContext.getEnv())
                + ",Iot:" + IoTApiManager.getIotEnv()
                + ",面板:" + IoTApiManager.getIotBoneEnv()
                + ", 按音量下键唤出Debug面板");
    }

    /**
     * Time of the back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast, because the current time minus 0 exceeds 2000.
     */
    public long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            // 如果是首页
            if (mNavigation != null && mNavigation.getSelectedItemId() == mNavigation.getMenu().getItem(0).getItemId()) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    for (int i = 0; i < fragments.size(); i++) {
                        Fragment fragment = fragments.get(i);
                        if (fragment instanceof UserHomeFragment) {
                            UserHomeFragment userHome = (UserHomeFragment) fragments.get(i);
                            if ((userHome != null) && userHome.onBack()) {
                                // The home page handled back, so the event is not passed to super
                                // and exit() is skipped.
                                return false;
                            }
                        }
                    }
                }
            }
            // Returning true swallows the event, so the default back action never finishes the
            // activity on the first press.
            exit();
            return true;
        } else if (AppUtils.isAppDebug() && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && action == KeyEvent.ACTION_DOWN) {
            // In debug builds volume-down opens the debug screen instead of changing the volume.
            ARouter.getInstance().build("/debug/activity").navigation(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void exit() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
        // differs by 1500, which is not over 2000, so the activity finishes. A press at 12500 ms
        // would show the toast again instead.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.show("再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
