/*
 * Keeps one shared instance that checks the device settings and permissions a feature needs
 * (location permission and service, Bluetooth switch, scan and connect permissions, camera,
 * storage, overlay and notification permission) and shows a dialog with one row for each item that
 * is not yet met. checkJurisdict decides whether to check at all from a stored show count and
 * time, reads the live state, and calls showDialogJursidict when something is missing. That method
 * binds the row views into public fields, sets need* flags and a broadcast receiver, and starts a
 * scheduler whose task posts changePermissionStatus to the main thread every 3 seconds.
 * changePermissionStatus switches each needed row between a missing look, whose click starts a
 * request or opens settings, and a granted look with a tick. The host activity must forward
 * permission results to onRequestPermissionsResult, and dismissing the dialog stops the scheduler
 * and unregisters the receiver.
 */
package com.aliyun.iot;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aliyun.alink.business.devicecenter.utils.PermissionCheckerUtils;
import com.aliyun.alink.business.devicecenter.utils.PermissionUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.AppUtils;
import com.aliyun.iot.utils.BreezeUtil;
import com.aliyun.iot.utils.LocationUtil;
import com.aliyun.iot.utils.PermissionPageUtils;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.widget.LinkAlertBlankDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JurisdicteManager {
    public final String TAG = "JurisdicteManager";
    /**
     * Threshold for isCheck: below this many recorded passing checks the wait is one day, at or
     * above it the wait is one week.
     */
    public final int SHOWCOUNT = 3;
    /**
     * Keys under which SpUtil stores the number of passing checks and the time in milliseconds of
     * the last one. They are written only at the end of checkJurisdict.
     */
    public final String SHOW_COUNT = "SHOW_COUNT";
    public final String SHOW_TIME = "SHOW_TIME";
    /**
     * 1000*60*60*24 = 86,400,000 ms. Both products are computed in int and then widened, and the
     * week value of 604,800,000 still fits below the int limit.
     */
    public final long MAX_TIME_DAY=1000*60*60*24 ;
    public final long MAX_TIME_WEEK=1000*60*60*24*7 ;
    /**
     * Created on the first getIntance call and kept for the life of the process, so every field
     * below is shared by all callers.
     */
    public static JurisdicteManager jurisdicteManager;
    /**
     * Dialog currently built. It is null when none exists, and set back to null by the dismiss
     * listener and by closeDialog, so the next show builds a new one.
     */
    public LinkAlertBlankDialog mLinkAlertBlankDialog;
    /**
     * True between registerReceiver and unregisterReceiver. It lets unregisterReceiver skip
     * contexts on which mReceiver is not registered.
     */
    public boolean mIsRegiste = false;

    public RelativeLayout mLocationImageBack;
    public TextView mLocationTip;
    public ImageView mLoactionArrow;
    public ImageView mLocationOpen;
    public LinearLayout mLocation;

    public RelativeLayout mLocationServerImageBack;
    public TextView mLocationServerTip;
    public ImageView mLocationServerArrow;
    public ImageView mLocationServerOpen;
    public LinearLayout mLocationServer;

    public RelativeLayout mBleImageBack;
    public TextView mBleTip;
    public ImageView mBleArrow;
    public ImageView mBleOpen;
    public LinearLayout mBle;

    public RelativeLayout mBlePermissionImageBack;
    public TextView mBlePermissionTip;
    public ImageView mBlePermissionArrow;
    public ImageView mBlePermissionOpen;
    public LinearLayout mBlePermission;

    public RelativeLayout mCameraImageBack;
    public TextView mCameraTip;
    public ImageView mCameraArrow;
    public ImageView mCameraOpen;
    public LinearLayout mCamera;

    /**
     * The storage row has no background view, so its open and close methods change only the tip,
     * the arrow, the tick and the row.
     */
    public TextView mStorageTip;
    public ImageView mStorageArrow;
    public ImageView mStorageOpen;
    public LinearLayout mStorage;

    public RelativeLayout mFloatViewImageBack;
    public TextView mFloatViewTip;
    public ImageView mFloatViewArrow;
    public ImageView mFloatViewOpen;
    public LinearLayout mFloatView;

    public RelativeLayout mNotifyViewImageBack;
    public TextView mNotifyViewTip;
    public ImageView mNotifyViewArrow;
    public ImageView mNotifyViewOpen;
    public LinearLayout mNotifyView;

    public ImageView mExitImg;
    public TextView mDialogMessage;
    /**
     * Each need* flag is true when the item was unmet at the time the dialog was shown.
     * changePermissionStatus updates only rows whose flag is set, so rows already met at show time
     * are never repainted.
     */
    public boolean needLocationServer;
    public boolean needLocationPermiss;
    public boolean needBleFuction;
    public boolean needBleScan;
    public boolean needFloatPermission;
    public boolean needNotifyPermission;
    public boolean needCamera;
    public boolean needBleConn;
    public boolean needStoragePermiss;
    /**
     * Single-thread scheduler for the polling task. checkLooper creates it, and stopLooper shuts
     * it down and nulls it so the next poll uses a fresh one.
     */
    public ScheduledExecutorService mService;
    /**
     * View the current dialog was built with. showDialogJursidict reuses it while
     * mLinkAlertBlankDialog is non-null and rebinds every row field from it.
     */
    private View mCustomView;

    /**
     * 检测蓝牙开关
     */
    public static boolean checkBlue() {
        // Any state other than STATE_OFF counts as on, so turning-on and turning-off also return
        // true. A device with no adapter returns false.
        BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();

        if (blueAdapter != null) {
            return BluetoothAdapter.STATE_OFF != blueAdapter.getState();
        } else {
           return false;
        }
    }

    /**
     * The runtime BLUETOOTH_SCAN permission only applies when both the app's target SDK and the
     * running system are API 31 or higher. Otherwise the method returns true without asking the
     * package manager.
     */
    public static boolean checkBleScanCompetence(Context context) {
       return context.getApplicationContext().getApplicationInfo().targetSdkVersion < 31
               || Build.VERSION.SDK_INT < 31
               || context.getPackageManager().checkPermission(Manifest.permission.BLUETOOTH_SCAN, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same rule as the scan check, applied to BLUETOOTH_CONNECT.
     */
    public static boolean checkBleConnectCompetence(Context context) {
        return context.getApplicationContext().getApplicationInfo().targetSdkVersion < 31
                || Build.VERSION.SDK_INT < 31
                || context.getPackageManager().checkPermission(Manifest.permission.BLUETOOTH_CONNECT, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Lazily creates the shared instance. Any code that uses getIntance() works on the same fields
     * and dialog.
     */
    public static JurisdicteManager getIntance() {
        if (jurisdicteManager == null) {
            jurisdicteManager = new JurisdicteManager();
        }
        return jurisdicteManager;
    }

    /**
     * A true flag means the item is met and hides its row (GONE); false shows it. Rows whose view
     * is null are skipped, and the notification row is not touched here, so its visibility comes
     * only from closeNotifyViewFunction.
     */
    private void setVisible( final boolean isChekcLocationServer,final boolean isCheckLocation, final boolean isCheckBle,final boolean isCheckCamera ,
                             final boolean  isCheckStorage,final boolean isCheckBleScan,final boolean isCheckBleConnect,final boolean isCheckBleScanPermission,final boolean isCheckFloatView){
        if (mLocation != null) {
            mLocation.setVisibility(isCheckLocation ? View.GONE : View.VISIBLE);
        }
        if (mLocationServer != null) {
            mLocationServer.setVisibility(isChekcLocationServer ? View.GONE : View.VISIBLE);
        }
        if (mBle != null) {
            mBle.setVisibility(isCheckBle ? View.GONE : View.VISIBLE);
        }
        if (null !=mBlePermission) {
            mBlePermission.setVisibility(isCheckBleScanPermission ? View.GONE : View.VISIBLE);
        }

        if (mStorage != null) {
            mStorage.setVisibility(isCheckStorage? View.GONE : View.VISIBLE);
        }
        if(null != mCamera){
            mCamera.setVisibility(isCheckCamera? View.GONE : View.VISIBLE);
        }

        if (null != mFloatView) {
            mFloatView.setVisibility(isCheckFloatView ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * 检测定位权限及蓝牙
     *
     * @param bl   是否检测蓝牙
     * @return 检测结果
     */
    public static String checkPermission(boolean bl) {
        // Returns the message for the first unmet item, or null when all pass, when bl is false,
        // or when there is no context. Example: on API 34 with Bluetooth off, both location checks
        // are skipped and the Bluetooth power-off string is returned.
        Context context = SDKHelper.getIotContext();
        if (context == null) {
            return null;
        }
        // True below API 33. The location permission and location service checks below run only
        // then.
        boolean less12 = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;

        if (bl) {
            //位置权限
            if (less12 && !LocationUtil.checkLocationCompetence(context)) {
                return context.getString(com.aliyun.iot.ilop.component.R.string.ims_ble_device_control_system_location_unauthorized);
            }
            //位置服务
            if (less12 && !LocationUtil.isLocationEnabled(context)) {
                return context.getString(com.aliyun.iot.ilop.component.R.string.ims_ble_device_control_system_location_power_off);
            }
            //蓝牙
            if (!checkBlue()) {
                return context.getString(com.aliyun.iot.ilop.component.R.string.ims_ble_device_control_system_bluetooth_power_off);
            }

            // Either a missing scan permission or a missing connect permission gives the same
            // message.
            if(!checkBleScanCompetence(context) || !checkBleConnectCompetence(context)) {
                return context.getString(com.aliyun.iot.ilop.component.R.string.please_enable_near_devices_permission);
            }

        }


        return null;
    }

    /**
     * 请求定位权限
     */
    private void requesLocation(Activity activity) {
        // Runtime permissions exist from API 23, so older systems are sent to the permission page
        // instead. Request code 2 equals REQUEST_PERMISSION, so the result lands in the first
        // branch of onRequestPermissionsResult.
        if (activity != null && !activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            } else {
                jumpPermissionPage(activity);
            }
        }
    }

    /**
     * Asks for read and write storage permission with request code 2, the same value as
     * REQUEST_PERMISSION. Below API 23 it opens the permission page instead.
     */
    public void requesStroge(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            } else {
                jumpPermissionPage(activity);
            }
        }
    }

    /**
     * Codes passed to requestPermissions and matched again in onRequestPermissionsResult. The host
     * activity must forward its callback for any row to react to a prompt.
     */
    public static final int REQUEST_PERMISSION = 2;
    public static final int REQUEST_BLE_SCAN_PERMISSION = 3;
    public static final int REQUEST_BLE_CONNECT_PERMISSION = 4;
    public static final int REQUEST_CAMERA_CONNECT_PERMISSION = 5;
    public static final int REQUEST_NOTIFY_CONNECT_PERMISSION = 6;

    /**
     * Used under code 3, whose result calls openBlePermissionFunction when the first entry (scan)
     * is granted.
     */
    public void requestBleScan(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,"Manifest.permission.BLUETOOTH_ADVERTISE"}, REQUEST_BLE_SCAN_PERMISSION);
        }
    }

    /**
     * Same permission set as requestBleScan under code 4. The result handling is the same: the
     * first entry decides.
     */
    public void requestBleConnect(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,"Manifest.permission.BLUETOOTH_ADVERTISE"}, REQUEST_BLE_CONNECT_PERMISSION);
        }
    }

    /**
     * 检测是否需要弹窗
     */
    public boolean isCheck() {
        // A missing stored time defaults to 0, so on the first run the gap is far beyond a day.
        // Example: count 1 and last time 25 h ago gives 90,000,000 > 86,400,000, so true. Count 3
        // and 3 days ago gives 259,200,000 ≤ 604,800,000, so false.
        int showCount = SpUtil.getInt(AApplication.getInstance().getApplicationContext(),SHOW_COUNT,0);
        Long showTime =SpUtil.getLong(AApplication.getInstance().getApplicationContext(),SHOW_TIME,0l);
        if(showCount<SHOWCOUNT){
            //如果弹窗次数小于3  弹窗间隔是一天
            if(System.currentTimeMillis()-showTime>MAX_TIME_DAY){
                return true;
            }
        }else{
            if(System.currentTimeMillis()-showTime>MAX_TIME_WEEK){//如果弹窗次数不小于3  弹窗间隔是一周
                return true;
            }
        }
        return false;
    }

    /**
     * Lets rows react at once to location provider and Bluetooth state changes instead of waiting
     * up to 3 s for the next poll.
     */
    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        /* 监听定位服务是否开启 */
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        /* 监听wifi状态 */
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        /* 监听蓝牙是否开启 */
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Sets mIsRegiste so unregisterReceiver knows there is something to remove.
        context.registerReceiver(mReceiver, intentFilter);
        mIsRegiste = true;
    }

    /**
     * Runs on the main thread and repaints only the location service and Bluetooth rows. The
     * network-state action is received but does nothing.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A switch on a null String throws NullPointerException, and the catch below logs
                // it instead of crashing.
                switch (intent.getAction()) {
                    case LocationManager.PROVIDERS_CHANGED_ACTION:
                        if (!LocationUtil.isLocationEnabled(AApplication.getInstance())) {
                            closeLocationServer(context);
                        } else {
                            openLocationServer();
                        }
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // The default 0 matches neither STATE_OFF nor STATE_ON, so missing extras
                        // and the turning states leave the row as it is.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        if (blueState == BluetoothAdapter.STATE_OFF) {
                            closeBleFunction(context);
                        } else if (blueState == BluetoothAdapter.STATE_ON) {
                            openBleFunction();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ALog.e(TAG, "mReceiver error");
            }
        }
    };

    /**
     * 设置提示文字
     */
    private void setTitleValue(Activity context) {
        // Only when the camera is needed is the message replaced. Otherwise the text already in
        // the view stays.
        if (needCamera) {
            mDialogMessage.setText(context.getString(R.string.permission_scan_hint));
        }
    }

    /**
     * 显示权限弹窗，各参数为对应项是否已满足
     */
    public void showDialogJursidict(final Activity activity, boolean isCheckLocationServer, boolean isCheckLocation, boolean isCheckBlue, boolean isCheckCamera, boolean isCheckReciver, boolean isCheckStorage,boolean isCheckBleScanPermission,boolean isCheckBleConnectPermission,boolean isCheckBleScan, boolean checkFloatView, CheckCallBack callBack) {
        // Each isCheck* argument is true when that item is already met. isCheckReciver both
        // registers mReceiver and takes part in the all-met test.
        if (activity == null) {
            return;
        }
        if (isCheckReciver) {
            registerReceiver(activity);
        }
        /**
         * 如果都检测通过不用弹出
         */
        if (isCheckLocationServer && isCheckLocation && isCheckBlue && isCheckCamera && isCheckReciver && isCheckStorage && isCheckBleScanPermission && isCheckBleConnectPermission && checkFloatView) {
            return;
        }

        // A new view is inflated only when no dialog exists; a dialog still showing is reused with
        // the view it was built with, so the fields below point to views inside it.
        View customView = mLinkAlertBlankDialog != null ? mCustomView : View.inflate(activity, R.layout.ilop_component_jurisdicte_dialog, null);
        // Kept so the next call can reuse the same view while this dialog is alive.
        mCustomView = customView;
        mExitImg = (ImageView) customView.findViewById(R.id.iv_exit);
        mDialogMessage = (TextView) customView.findViewById(R.id.dialog_message);

        mLocationImageBack = (RelativeLayout) customView.findViewById(R.id.rl_location);
        mLocationTip = (TextView) customView.findViewById(R.id.tv_location_tip);
        mLoactionArrow = (ImageView) customView.findViewById(R.id.iv_location_arrow);
        mLocationOpen = (ImageView) customView.findViewById(R.id.iv_location_open);
        mLocation = (LinearLayout) customView.findViewById(R.id.ll_location);

        mFloatViewImageBack = (RelativeLayout) customView.findViewById(R.id.rl_float_view);
        mFloatViewTip = (TextView) customView.findViewById(R.id.tv_float_view_tip);
        mFloatViewArrow = (ImageView) customView.findViewById(R.id.iv_float_view_arrow);
        mFloatViewOpen = (ImageView) customView.findViewById(R.id.iv_float_view_open);
        mFloatView = (LinearLayout) customView.findViewById(R.id.ll_float_view);

        mNotifyViewImageBack = (RelativeLayout) customView.findViewById(R.id.rl_notify_view);
        mNotifyViewTip = (TextView) customView.findViewById(R.id.tv_notify_view_tip);
        mNotifyViewArrow = (ImageView) customView.findViewById(R.id.iv_notify_view_arrow);
        mNotifyViewOpen = (ImageView) customView.findViewById(R.id.iv_notify_view_open);
        mNotifyView = (LinearLayout) customView.findViewById(R.id.ll_notify_view);

        mLocationServerImageBack = (RelativeLayout) customView.findViewById(R.id.rl_location_server);
        mLocationServerTip = (TextView) customView.findViewById(R.id.tv_location_server_tip);
        mLocationServerArrow = (ImageView) customView.findViewById(R.id.iv_location_server_arrow);
        mLocationServerOpen = (ImageView) customView.findViewById(R.id.iv_location_server_open);
        mLocationServer = (LinearLayout) customView.findViewById(R.id.ll_location_server);

        mBleImageBack = (RelativeLayout) customView.findViewById(R.id.rl_ble);
        mBleTip = (TextView) customView.findViewById(R.id.tv_ble_tip);
        mBleArrow = (ImageView) customView.findViewById(R.id.iv_ble_arrow);
        mBleOpen = (ImageView) customView.findViewById(R.id.iv_ble_open);
        mBle = (LinearLayout) customView.findViewById(R.id.ll_ble);

        mBlePermissionImageBack = (RelativeLayout) customView.findViewById(R.id.rl_ble_permission);
        mBlePermissionTip = (TextView) customView.findViewById(R.id.tv_ble_tip_permission);
        mBlePermissionArrow = (ImageView) customView.findViewById(R.id.iv_ble_arrow_permission);
        mBlePermissionOpen = (ImageView) customView.findViewById(R.id.iv_ble_open_permission);
        mBlePermission = (LinearLayout) customView.findViewById(R.id.ll_ble_permission);

        mCameraImageBack = (RelativeLayout) customView.findViewById(R.id.rl_camera);
        mCameraTip = (TextView) customView.findViewById(R.id.tv_camera_tip);
        mCameraArrow = (ImageView) customView.findViewById(R.id.iv_camera_arrow);
        mCameraOpen = (ImageView) customView.findViewById(R.id.iv_camera_open);
        mCamera = (LinearLayout) customView.findViewById(R.id.ll_camera);

        mStorageTip = (TextView) customView.findViewById(R.id.tv_storage_tip);
        mStorageArrow = (ImageView) customView.findViewById(R.id.iv_storage_arrow);
        mStorageOpen = (ImageView) customView.findViewById(R.id.iv_storage_open);
        mStorage = (LinearLayout) customView.findViewById(R.id.ll_storage);

        // Inverts the arguments into the need* flags that changePermissionStatus relies on for
        // every later poll.
        needLocationServer = !isCheckLocationServer;
        needLocationPermiss = !isCheckLocation;
        needBleFuction = !isCheckBlue;
        needStoragePermiss = !isCheckStorage;
        needBleScan = !isCheckBleScanPermission;
        needBleConn = !isCheckBleConnectPermission;
        needCamera = !isCheckCamera;
        needFloatPermission = !checkFloatView;
        // The notification need is read here rather than passed in, and only on API 33 and up,
        // where POST_NOTIFICATIONS is a runtime permission.
        needNotifyPermission = Build.VERSION.SDK_INT >= 33
                && !LocationUtil.checkPermission(activity,android.Manifest.permission.POST_NOTIFICATIONS);

        setTitleValue(activity);
        // When the dialog is dismissed (its close view or back), the looper stops, the receiver is
        // unregistered and the dialog is dropped, so the next show builds one with the new view.
        if (mLinkAlertBlankDialog == null) {
            LinkAlertBlankDialog.Builder builder = new LinkAlertBlankDialog.Builder(activity)
                    .setCanceledOnTouchOutside(false)
                    .setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            stopLooper();
                            unregisterReceiver(activity);
                            // Identity check so that dismissing an older dialog cannot clear a
                            // newer one stored in the field.
                            if (mLinkAlertBlankDialog == dialog) {
                                mLinkAlertBlankDialog = null;
                            }
                        }
                    })
                    .setView(customView);
            mLinkAlertBlankDialog = builder.create();
        }

        // Set on every show because the fields were just rebound. closeDialog runs the callback,
        // dismisses (which fires the listener above) and clears the row fields.
        mExitImg.setOnClickListener(v -> {
            closeDialog(activity, callBack);
        });
        // setImageTintList exists from API 21, so older systems keep the icons' own color.
        if (Build.VERSION.SDK_INT >= 21) {
            mLocationOpen.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            mLocationServerOpen.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            mBleOpen.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }

        // 开启 轮循检测
        checkLooper(activity);
        // The eighth argument, isCheckBleScan, decides the Bluetooth permission row. From
        // checkJurisdict it is scan && connect, so scan granted and connect missing gives false
        // and the row is shown.
        setVisible( isCheckLocationServer, isCheckLocation, isCheckBlue, isCheckCamera, isCheckStorage,isCheckBleScanPermission,isCheckBleConnectPermission,isCheckBleScan,checkFloatView);
        // Paints the starting look of every needed row from the values passed in, before the
        // dialog appears.
        changePermissionStatus(activity, isCheckLocationServer, isCheckLocation,isCheckBlue,isCheckCamera,isCheckStorage,checkFloatView);
        // Passes 32 dp converted to pixels for the display density, for example 96 px at density
        // 3.0.
        mLinkAlertBlankDialog.show((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, AApplication.getInstance().getResources().getDisplayMetrics()));
    }

    /**
     * 定时任务
     */
    public void checkLooper(Activity activity) {
        // Reuses a running executor and adds a task at 2 s, then every 3 s. The task only posts to
        // the main thread handler, so all view changes happen on the UI thread.
        if (mService == null) {
            mService = Executors.newSingleThreadScheduledExecutor();
        }
        mService.scheduleAtFixedRate(() -> ThreadPool.MainThreadHandler.getInstance().post(() -> {
            changePermissionStatus(activity);
        }), 2000, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * 检测状态 中心
     */
    public void changePermissionStatus(Activity activity) {
        // Reads the live state for each row. The storage value is true only when storage is needed
        // and READ_EXTERNAL_STORAGE is granted. When storage is not needed it is false, but then
        // the storage branch is skipped anyway.
        changePermissionStatus(activity, PermissionUtils.isLocationEnabled(activity),PermissionUtils.checkLocationCompetence(activity),PermissionUtils.checkBlue(),LocationUtil.checkCamera(activity),(needStoragePermiss&&ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED),LocationUtil.checkFloatView(activity));
    }

    /**
     * For each needed item, a met value calls the open* method and an unmet one calls close*,
     * which also sets the row's click action. The Bluetooth permission and notification rows read
     * the live state here and ignore the arguments.
     */
    private void changePermissionStatus(Activity activity, boolean isKailocationServer,boolean isKailocationPermission,boolean isKailBle,boolean isKailCamera,boolean isKailStorage, boolean isKailFloatPermission) {
        if (needLocationPermiss) {
            if (isKailocationPermission) {
                openLocationPermiss();
            } else {
                closeLocationPermiss(activity);
            }
        }
        if (needLocationServer) {
            if (isKailocationServer) {
                openLocationServer();
            } else {
                closeLocationServer(activity);
            }
        }
        if (needBleFuction) {
            if (isKailBle) {
                openBleFunction();
            } else {
                closeBleFunction(activity);
            }
        }
        // The scan and connect permissions together decide the Bluetooth permission row.
        if (needBleScan || needBleConn) {
            if (checkBleScanCompetence(activity) && checkBleConnectCompetence(activity)) {
                openBlePermissionFunction();
            } else {
                closeBlePermissionFunction(activity);
            }
        }
        if (needCamera) {
            if (isKailCamera) {
                openCameraFunction();
            } else {
                closeCameraFunction(activity);
            }
        }
        if (needFloatPermission) {
            if (isKailFloatPermission) {
                openFloatViewFunction();
            } else {
                closeFloatViewFunction(activity);
            }
        }
        if (needNotifyPermission) {
            boolean hasPermission = true;
            // needNotifyPermission is only set true on API 33 and up, so this inner check agrees
            // with it, and the default true is only a fallback.
            if (Build.VERSION.SDK_INT >= 33) {
                hasPermission = LocationUtil.checkPermission(activity,android.Manifest.permission.POST_NOTIFICATIONS);
            }
            if (hasPermission) {
                openNotifyViewFunction();
            } else {
                closeNotifyViewFunction(activity);
            }
        }
        if (needStoragePermiss) {
            if (isKailStorage) {
                openStoragePermiss();
            } else {
                // Overwrites any message set by setTitleValue whenever storage is still missing.
                mDialogMessage.setText("更换头像需要申请存储权限");
                closeStoragePermiss(activity);
            }
        }
    }

    /**
     * 停掉轮循定时器
     */
    public void stopLooper() {
        // shutdown stops future runs, but a task already posted to the main handler can still run
        // once. Nulling the field makes the next checkLooper create a new executor.
        if (mService != null) {
            mService.shutdown();
            mService = null;
        }

    }

    /**
     * 关闭定位权限
     */
    public void closeLocationPermiss(Activity activity) {
        // Gives the row its missing look: row, tip and arrow visible, tick hidden and the plain
        // background. Tapping the row starts the location permission request.
        if (activity == null) {
            return;
        }
        if (mLocation != null) {
            mLocation.setVisibility(View.VISIBLE);
            mLocation.setOnClickListener(v -> requesLocation(activity));
        }
        if (mLocationTip != null) {
            mLocationTip.setVisibility(View.VISIBLE);
        }
        if (mLoactionArrow != null) {
            mLoactionArrow.setVisibility(View.VISIBLE);
        }
        if (mLocationOpen != null) {
            mLocationOpen.setVisibility(View.GONE);
        }
        if (mLocationImageBack != null) {
            mLocationImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);
        }

    }

    /**
     * 关闭定位服务
     */
    public void closeLocationServer(Context context) {
        // Same missing look for the location service row. Tapping opens the system location
        // settings through openLocationSetting.
        if (context == null) {
            return;
        }
        if (mLocationServer != null) {
            mLocationServer.setVisibility(View.VISIBLE);
            mLocationServer.setOnClickListener(v -> openLocationSetting(context));
        }
        if (mLocationServerTip != null) {
            mLocationServerTip.setVisibility(View.VISIBLE);
        }
        if (mLocationServerArrow != null) {
            mLocationServerArrow.setVisibility(View.VISIBLE);
        }
        if (mLocationServerOpen != null) {
            mLocationServerOpen.setVisibility(View.GONE);
        }
        if (mLocationServerImageBack != null) {
            mLocationServerImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);
        }
    }

    /**
     * 打开定位权限
     */
    public void openLocationPermiss() {
        // Granted look: tip and arrow hidden, tick shown, green background. The row stays visible
        // and keeps any click action set earlier.
        if (mLocationTip != null) {
            mLocationTip.setVisibility(View.GONE);
        }
        if (mLoactionArrow != null) {
            mLoactionArrow.setVisibility(View.GONE);
        }
        if (mLocationOpen != null) {
            mLocationOpen.setVisibility(View.VISIBLE);
        }
        if (mLocationImageBack != null) {
            mLocationImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_green_back);
        }
    }


    /**
     * 打开定位
     */
    public void openLocationServer() {
        // Granted look for the location service row, with the same green background as the
        // permission row.
        if (mLocationServerTip != null) {
            mLocationServerTip.setVisibility(View.GONE);
        }
        if (mLocationServerArrow != null) {
            mLocationServerArrow.setVisibility(View.GONE);
        }
        if (mLocationServerOpen != null) {
            mLocationServerOpen.setVisibility(View.VISIBLE);
        }
        if (mLocationServerImageBack != null) {
            mLocationServerImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_green_back);
        }
    }

    /**
     * 打开存储权限
     */
    public void openStoragePermiss() {
        // Only tip, arrow and tick change, since the storage row has no background view.
        if (mStorageTip != null) {
            mStorageTip.setVisibility(View.GONE);
        }

        if (mStorageArrow != null) {
            mStorageArrow.setVisibility(View.GONE);
        }

        if (mStorageOpen != null) {
            mStorageOpen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭Sdcard权限
     */
    public void closeStoragePermiss(Activity activity) {

        // No activity check here. openStorage skips the request when the activity captured by the
        // click action is null.
        if (mStorage != null) {
            mStorage.setVisibility(View.VISIBLE);
            mStorage.setOnClickListener(v -> openStorage(activity));
        }
        if (mStorageTip != null) {
            mStorageTip.setVisibility(View.VISIBLE);
        }
        if (mStorageArrow != null) {
            mStorageArrow.setVisibility(View.VISIBLE);
        }
        if (mStorageOpen != null) {
            mStorageOpen.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭蓝牙功能
     */
    public void closeBleFunction(Context context) {
        // Tapping calls openBlue, which opens the Bluetooth settings only when BreezeUtil.enable
        // returns false.
        if (mBle != null) {
            mBle.setVisibility(View.VISIBLE);
            mBle.setOnClickListener(v -> openBlue(context));
        }
        if (mBleTip != null) {
            mBleTip.setVisibility(View.VISIBLE);
        }
        if (mBleArrow != null) {
            mBleArrow.setVisibility(View.VISIBLE);
        }
        if (mBleOpen != null) {
            mBleOpen.setVisibility(View.GONE);
        }
        if (mBleImageBack != null) {
            mBleImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);
        }
    }

    /**
     * 打开蓝牙功能
     */
    public void openBleFunction() {
        // Bluetooth rows use the blue background drawable, where the location rows use the green
        // one.
        if (mBleTip != null) {
            mBleTip.setVisibility(View.GONE);
        }
        if (mBleArrow != null) {
            mBleArrow.setVisibility(View.GONE);
        }
        if (mBleOpen != null) {
            mBleOpen.setVisibility(View.VISIBLE);
        }
        if (mBleImageBack != null) {
            mBleImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_blue_back);
        }
    }

    /**
     * 关闭蓝牙主动扫描权限
     */
    public void closeBlePermissionFunction(Activity activity) {
        // Tapping opens the app's permission page through PermissionPageUtils rather than showing
        // a runtime prompt.
        if (mBlePermission != null) {
            mBlePermission.setVisibility(View.VISIBLE);
            mBlePermission.setOnClickListener(v -> jumpPermissionPage(activity));
        }
        if (mBlePermissionTip != null) {
            mBlePermissionTip.setVisibility(View.VISIBLE);
        }
        if (mBlePermissionArrow != null) {
            mBlePermissionArrow.setVisibility(View.VISIBLE);
        }
        if (mBlePermissionOpen != null) {
            mBlePermissionOpen.setVisibility(View.GONE);
        }
        if (mBlePermissionImageBack != null) {
            mBlePermissionImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);
        }

    }

    /**
     * 打开蓝牙主动扫描权限
     */
    public void openBlePermissionFunction() {
        // Shows the tick and the blue background and hides the tip and the arrow. Called from
        // polling and from the result branches for codes 3 and 4.
        if (mBlePermission != null) {
            mBlePermissionTip.setVisibility(View.GONE);
        }
        if (mBlePermissionArrow != null) {
            mBlePermissionArrow.setVisibility(View.GONE);
        }
        if (mBlePermissionOpen != null) {
            mBlePermissionOpen.setVisibility(View.VISIBLE);
        }
        if (mBlePermissionImageBack != null) {
            mBlePermissionImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_blue_back);
        }
    }
    /**
     * 打开相机权限
     */
    public void openCameraFunction() {
        // Granted look for the camera row. Called from polling and from the camera result branch.
        if (mCameraTip != null) {
            mCameraTip.setVisibility(View.GONE);
        }
        if (mCameraArrow != null) {
            mCameraArrow.setVisibility(View.GONE);
        }
        if (mCameraOpen != null) {
            mCameraOpen.setVisibility(View.VISIBLE);
        }
        if (mCameraImageBack != null) {
            mCameraImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_blue_back);
        }
    }

    /**
     * 关闭悬浮窗权限
     */
    public void closeFloatViewFunction(Activity activity) {
        // Tapping opens the system overlay permission screen for this package through
        // openFloatView.
        if (mFloatView!= null) {
            mFloatView.setVisibility(View.VISIBLE);
            mFloatView.setOnClickListener(v -> openFloatView(activity));
        }
        if (mFloatViewTip!= null) {
            mFloatViewTip.setVisibility(View.VISIBLE);
        }
        if (mFloatViewArrow!= null) {
            mFloatViewArrow.setVisibility(View.VISIBLE);
        }
        if (mFloatViewOpen!= null) {
            mFloatViewOpen.setVisibility(View.GONE);
        }
        if (mFloatViewImageBack!= null) {
            mFloatViewImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);
        }
    }

    /**
     * 关闭通知栏权限
     */
    public void closeNotifyViewFunction(Activity activity) {
        // Tapping shows the POST_NOTIFICATIONS prompt with code 6. The row only exists as needed
        // on API 33 and up.
        if (mNotifyView!= null) {
            mNotifyView.setVisibility(View.VISIBLE);
            mNotifyView.setOnClickListener(v -> openNotifyView(activity));
        }
        if (mNotifyViewTip!= null) {
            mNotifyViewTip.setVisibility(View.VISIBLE);
        }
        if (mNotifyViewArrow!= null) {
            mNotifyViewArrow.setVisibility(View.VISIBLE);
        }
        if (mNotifyViewOpen!= null) {
            mNotifyViewOpen.setVisibility(View.GONE);
        }
        if (mNotifyViewImageBack!= null) {
            mNotifyViewImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);
        }
    }
    /**
     * 关闭相机权限
     */
    public void closeCameraFunction(Activity context) {
        // Tapping shows the camera runtime prompt with code 5. Its result is handled in the last
        // branch of onRequestPermissionsResult.
        if (mCamera != null) {
            mCamera.setVisibility(View.VISIBLE);
            mCamera.setOnClickListener(v -> openCamera(context));
        }
        if (mCameraTip != null) {
            mCameraTip.setVisibility(View.VISIBLE);
        }
        if (mCameraArrow != null) {
            mCameraArrow.setVisibility(View.VISIBLE);
        }
        if (mCameraOpen != null) {
            mCameraOpen.setVisibility(View.GONE);
        }
        if (mCameraImageBack != null) {
            mCameraImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_back);
        }

    }
    /**
     * 打开悬浮窗功能
     */
    public void openFloatViewFunction() {
        // Granted look for the overlay row. Called only from polling, since the overlay screen
        // returns no permission result.
        if (mFloatViewTip != null) {
            mFloatViewTip.setVisibility(View.GONE);
        }
        if (mFloatViewArrow != null) {
            mFloatViewArrow.setVisibility(View.GONE);
        }
        if (mFloatViewOpen != null) {
            mFloatViewOpen.setVisibility(View.VISIBLE);
        }
        if (mFloatViewImageBack != null) {
            mFloatViewImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_blue_back);
        }
    }
    /**
     * 打开通知栏功能
     */
    private void openNotifyViewFunction() {
        // Private, and reached from polling and from the code 6 result branch.
        if (mNotifyViewTip != null) {
            mNotifyViewTip.setVisibility(View.GONE);
        }
        if (mNotifyViewArrow != null) {
            mNotifyViewArrow.setVisibility(View.GONE);
        }
        if (mNotifyViewOpen != null) {
            mNotifyViewOpen.setVisibility(View.VISIBLE);
        }
        if (mNotifyViewImageBack != null) {
            mNotifyViewImageBack.setBackgroundResource(R.drawable.ilop_component_jurisdict_blue_back);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The flag and the catch keep a second call from failing.
     */
    private void unregisterReceiver(Context context) {
        try {
            if (context != null && mIsRegiste) {
                context.unregisterReceiver(mReceiver);
                mIsRegiste = false;
            }
        } catch (Exception e) {
            ILog.e(TAG, e.getMessage());
        }
    }

    /**
     * The callback runs before dismissal. dismiss fires the dismiss listener, which stops the poll
     * and unregisters the receiver, and clearView then tries to unregister again, which the flag
     * turns into nothing.
     */
    private void closeDialog(Activity activity, CheckCallBack callBack) {
        if (callBack != null) {
            callBack.onClose();
        }
        if (mLinkAlertBlankDialog != null) {
            mLinkAlertBlankDialog.dismiss();
            mLinkAlertBlankDialog = null;
        }
        clearView(activity);
    }

    /**
     * Only the location, location service, Bluetooth and storage row fields are nulled, so later
     * polls skip those rows. The other rows keep their references until the next show rebinds
     * them.
     */
    private void clearView(Context context) {
        mLocationImageBack = null;
        mLocationTip = null;
        mLoactionArrow = null;
        mLocationOpen = null;
        mLocation = null;

        mLocationServerImageBack = null;
        mLocationServerTip = null;
        mLocationServerArrow = null;
        mLocationServerOpen = null;
        mLocationServer = null;

        mBleImageBack = null;
        mBleTip = null;
        mBleArrow = null;
        mBleOpen = null;
        mBle = null;

        mStorageTip = null;
        mStorageArrow = null;
        mStorageOpen = null;
        mStorage = null;
        unregisterReceiver(context);
    }

   /**
    * Applies the timing gate, because mustCheck is false.
    */
   public boolean checkJurisdict(WeakReference<Activity> activity) {
       return checkJurisdict(activity,false);
   }

    /**
     * Checks the Bluetooth switch, scan and connect permissions, location service and location
     * permission. Camera and overlay are not checked.
     */
    public boolean checkJurisdict(WeakReference<Activity> activity,boolean mustCheck) {
        return checkJurisdict(activity,true,true,true,true,true,false,false,mustCheck);
    }


    /**
     * 检测开关（根据弹窗间隔判断）
     */
    public boolean checkJurisdict(WeakReference<Activity> activity,boolean isCheckBlue,boolean isCheckBleScan,boolean isCheckBleConnect,boolean isCheckLocationServer,boolean isCheckLocation,boolean isCheckCamera,boolean isCheckFloatView,boolean mustCheck) {
        // Does nothing and returns true unless the activity is still alive and either the gate in
        // isCheck passes or mustCheck forces the check.
        if (activity != null && activity.get()!= null && (isCheck()|| mustCheck)) {//如果activity不为null  并且弹窗间隔已经过了

            boolean mIslocationServerOpen = true;//是否开此定位服务
            if (isCheckLocationServer && !LocationUtil.isLocationEnabled(activity.get())) {
                mIslocationServerOpen = false;
            }
            boolean mIsLocationCompetence = true;//是否开此定位权限
            if (isCheckLocation && !LocationUtil.checkLocationCompetence(activity.get())) {
                mIsLocationCompetence = false;
            }

            boolean mIsCameraCompetence = true;//是否开此相机权限
            if (isCheckCamera && !LocationUtil.checkCamera(activity.get())) {
                mIsCameraCompetence = false;
            }


            boolean isBluOpen = true;//是否开启蓝牙开关
            if (isCheckBlue &&!checkBlue()) {
                isBluOpen = false;
            }

            boolean isBleScanOpen = true;//是否开启蓝牙扫描权限
            if (isCheckBleScan && !PermissionCheckerUtils.hasBleScanPermission(AApplication.getInstance().getApplicationContext())) {
                isBleScanOpen = false;
            }

            boolean isBleConnOpen = true;//是否开启蓝牙连接权限
            if (isCheckBleConnect && !PermissionCheckerUtils.hasBleConnectPermission(AApplication.getInstance().getApplicationContext())) {
                isBleConnOpen = false;
            }

            boolean hasFloatViewPermission = true;//是否开启悬浮窗
            if (isCheckFloatView && !LocationUtil.checkFloatView(activity.get())) {
                hasFloatViewPermission = false;
            }
            // Any unmet item shows the dialog and returns false. Receiver and storage are passed
            // as met, so the storage row stays hidden.
            if (!mIsLocationCompetence || !mIslocationServerOpen || !isBluOpen || !isBleScanOpen || !isBleConnOpen || !mIsCameraCompetence || !hasFloatViewPermission) {
                showDialogJursidict(activity.get(),mIslocationServerOpen,mIsLocationCompetence,isBluOpen,mIsCameraCompetence,true,true,isBleScanOpen,isBleConnOpen,isBleScanOpen&&isBleConnOpen,hasFloatViewPermission, null);
                return false;
            }
            // Reached only when everything passes, so the count and time record passing checks.
            // Example: the third pass stores a count of 3, after which isCheck waits a week.
            int showCount = SpUtil.getInt(AApplication.getInstance().getApplicationContext(), SHOW_COUNT, 0);
            SpUtil.putInt(AApplication.getInstance().getApplicationContext(), SHOW_COUNT, ++showCount);
            SpUtil.putLong(AApplication.getInstance().getApplicationContext(), SHOW_TIME,System.currentTimeMillis());

        }
        return true;
    }

    public void destroyDialog() {
    }

    /**
     * Delegates to AppUtils to open the system location source settings. A null context does
     * nothing.
     */
    private void openLocationSetting(Context context) {
        if (context != null) {
            AppUtils.startLocaionSourceSetting(context);
        }
    }

    /**
     * Opens the system Wi-Fi settings. A SecurityException from the start is logged instead of
     * thrown.
     */
    private void openWiFi(Context context) {
        try {
            AppUtils.startSystemAction(new Intent(Settings.ACTION_WIFI_SETTINGS), context);
        } catch (SecurityException e) {
            ALog.d(TAG, "star wifi setting error");
            e.printStackTrace();
        }
    }

    /**
     * Tries BreezeUtil.enable first, and falls back to the system Bluetooth settings only when it
     * returns false.
     */
    private void openBlue(Context context) {
        if (!BreezeUtil.enable()) {
            try {
                AppUtils.startSystemAction(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to requesStroge, which also checks that the activity is not finishing.
     */
    private void openStorage(Activity activity) {
        if (activity != null) {
            requesStroge(activity);
        }
    }


    /**
     * 跳转到本应用系统设置
     */
    public void toSystemPermission(Activity activity) {
        // activity must be non-null, because getPackageName is called before the try block. The
        // action string opens this app's details page in system settings.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            AppUtils.startSystemAction(localIntent, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera(Activity activity){
        if (activity != null && !activity.isFinishing()){
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,}, REQUEST_CAMERA_CONNECT_PERMISSION);
        }
    }
    /**
     * Starts the overlay screen only on API 23 and up, and only while overlay drawing is not yet
     * allowed. The result arrives in the host's onActivityResult with request code 0.
     */
    public void openFloatViewPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            if (!Settings.canDrawOverlays(activity)) {
                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())),
                        0);
            }
        }
    }

    /**
     * Opens the overlay screen without checking the current state. The poll picks up the change
     * after the user returns.
     */
    private void openFloatView(Activity activity) {
        if (activity != null && !activity.isFinishing()){
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())),
                    0);
        }
    }
    /**
     * Only reached from the notification row's click action. That row is shown only when
     * needNotifyPermission is true, which is only set on API 33 and up.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void openNotifyView(Activity activity){
            ActivityCompat.requestPermissions(activity, new String[]{
            android.Manifest.permission.POST_NOTIFICATIONS,
            }, REQUEST_NOTIFY_CONNECT_PERMISSION);
    }
    /**
     * 跳转到权限设置页
     */
    public void jumpPermissionPage(Activity activity) {
        // Any exception from building or starting the permission page is printed and swallowed.
        try {
            PermissionPageUtils permissionPageUtils = new PermissionPageUtils(activity);
            permissionPageUtils.jumpPermissionPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when both the target SDK and the running system are API 31 or higher, the same
     * condition under which checkBle*Competence ask the package manager.
     */
    public boolean isTarget31SdkVersion(){
        return AApplication.getInstance().getApplicationContext().getApplicationInfo().targetSdkVersion >=31
                && Build.VERSION.SDK_INT >= 31;
    }
    /**
     * Must be called by the host activity with its own permission result. Every branch updates the
     * shared instance's rows through getIntance(). Most branches look only at the first result.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (REQUEST_PERMISSION == requestCode) {
            // The first requested entry (fine location) decides. An empty result array, which
            // Android can deliver when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getIntance().openLocationPermiss();//如果授予此权限
            } else {
                // For this one manufacturer string a denial does nothing. Otherwise a dialog
                // offers to open the permission page.
                if("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {

                } else {
                    String title = activity.getResources().getString(R.string.component_unopened_location_service);
                    String message = activity.getResources().getString(R.string.deviceadd_location_permission_deny_text);
                    // Customized builds get a different denial message. The title and buttons stay
                    // the same.
                    if (Customize.getInstance().isCustomized()) {
                        message = activity.getResources().getString(R.string.deviceadd_location_permission_deny_text_app_factory);
                    }
                    LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(activity).setTitle(title).setMessage(message);
                    builder.setPositiveButton(
                            activity.getResources().getString(R.string.component_set_up),
                            AApplication.getInstance().getResources().getColor(R.color.color_custom_action),
                            new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    dialog.dismiss();
                                    PermissionPageUtils permissionPageUtils = new PermissionPageUtils(activity);
                                    permissionPageUtils.jumpPermissionPage();
                                }
                            });
                    builder.setNegativeButton(
                            activity.getResources().getString(R.string.component_cancel),
                            AApplication.getInstance().getResources().getColor(R.color.color_custom_action),
                            new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        }else if(REQUEST_BLE_SCAN_PERMISSION == requestCode){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getIntance().openBlePermissionFunction();//如果授予此权限
            }
        }else if(REQUEST_BLE_CONNECT_PERMISSION == requestCode){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getIntance().openBlePermissionFunction();//如果授予此权限
            }
        }else if(REQUEST_NOTIFY_CONNECT_PERMISSION == requestCode){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getIntance().openNotifyViewFunction();
            }
        }else if(REQUEST_CAMERA_CONNECT_PERMISSION == requestCode) {
            // Only the CAMERA entry is examined. Denied with no rationale to show (the prompt will
            // not appear again) sends the user to the permission page, and granted shows the tick.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        jumpPermissionPage(activity);
                    }else{
                        if( grantResults[i] == PackageManager.PERMISSION_GRANTED){
                            getIntance().openCameraFunction();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by closeDialog before the dialog is dismissed. checkJurisdict passes null, so its
     * dialogs give no close callback.
     */
    public interface CheckCallBack {
       void  onClose();
    }


    /**
     * On API 33 and up, only READ_MEDIA_IMAGES is checked. Below that, both read and write
     * external storage must be granted.
     */
    public boolean getReadPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            return LocationUtil.checkPermission(activity, android.Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            boolean isRead = LocationUtil.checkPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean isWrite = LocationUtil.checkPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return isRead && isWrite;
        }
    }







    /**
     * Marks every item as met except storage, which follows b. With b true, every flag is true, so
     * showDialogJursidict only registers the receiver and returns. With b false, only the storage
     * row is offered.
     */
    public void showDialogStorage(Activity activity, boolean b) {
        showDialogJursidict(  activity, true, true,true,true,true,b,true,true, true,true, null);
    }
}
