/*
 * Static helpers for the scene-editing screens. They turn unit and comparison codes into display
 * text and render scene cron strings as readable times and weekdays. They also convert between a
 * cron time range and a ConditionTimeRange, show or hide the soft keyboard, and check whether a
 * device's only network type is Bluetooth. Most helpers load localized strings through
 * getApplication(), so the application holder must be set up before they are called.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.request.GateWayResponse;
import com.aliyun.alink.linksdk.tmp.device.request.other.GetDeviceNetTypesSupportedRequest;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.ilop.page.scene.data.ConditionTimeRange;
import com.aliyun.iot.ilop.scene.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Util {

    public static Application mApplication;

    /**
     * Maps the unit code "C" or "F" to the single Unicode degree-Celsius or degree-Fahrenheit
     * sign; null, empty or any other code gives an empty string.
     */
    public static String TempUnitTypeToString(String type) {
        String ret = "";
        if( TextUtils.isEmpty( type ) ){
            return ret;
        }else {
            switch (type){
                case "C":
                    ret = "\u2103";
                    break;
                case "F":
                    ret = "\u2109";
                    break;
            }
        }
        return ret ;
    }

    /**
     * Maps ">", "<" and "==" to their localized phrases; null, empty or any other symbol gives an
     * empty string.
     */
    public static String compareSymbolToString(String symbol) {
        String ret = "";
        if( TextUtils.isEmpty( symbol ) ){
            return ret;
        }else {
            switch (symbol){
                case ">":
                    ret = getApplication().getResources().getString( R.string.scene_create_scene_compare_greater_than );
                    break;
                case "<":
                    ret = getApplication().getResources().getString( R.string.scene_create_scene_compare_less_than );
                    break;
                case "==":
                    ret = getApplication().getResources().getString( R.string.scene_create_scene_compare_equal );
                    break;
            }
        }
        return ret ;
    }

    /**
     * Returns "" for null so callers can concatenate or display the result without a null check.
     */
    public static String stringValueOf(Object object) {
        if (object == null) {
            return "";
        }

        return object.toString();
    }

    /**
     * A null or empty cron gives null, while a field count other than 5 or 7 gives an empty
     * string. A non-numeric time field makes Integer.parseInt throw out of this method.
     */
    public static String timeCronToString( String dateCron ){

        StringBuilder ret = new StringBuilder();

        if( TextUtils.isEmpty( dateCron )){
            return null;
        }

        String[] date = dateCron.split(" ");

        // Seven fields are read as seconds, minutes, hours and so on, so field 2 is the hour and
        // field 1 the minute: "0 30 8 ..." becomes "08:30" plus the run-once text, and the weekday
        // field is not consulted.
        if( date.length == 7  ){
            String[] once =  dateCron.split(" ");
            int[] onceDate = { Integer.parseInt( once[2] ) , Integer.parseInt( once[1] ) };
            ret.append( String.format( "%02d:%02d" ,onceDate[0], onceDate[1] ));
            ret.append( " " );
            ret.append( getApplication().getResources().getString( R.string.scene_execute_once ) );

        }else if( date.length == 5 ) {

            String[][] time;
            boolean isSolo;

            // A dash in the minute field marks a time range: "0-30 8-18 * * *" yields begin
            // minutes/end minutes {0,30} and begin hours/end hours {8,18}.
            if( date[0].contains("-" ) ){
                String[] one = dateCron.split(" ")[0].split("-");
                String[] two = dateCron.split(" ")[1].split("-");
                time = new String[][]{
                        {one[0], one[1]},
                        {two[0], two[1]},
                };
                isSolo = false;
            }else{
                // A single time stores hour then minute, so "30 8 * * *" prints "08:30".
                time = new String[][]{
                        {date[1], date[0]},
                };
                isSolo = true;
            }

            if( isSolo ){
                ret.append( String.format( "%02d:%02d",Integer.parseInt(time[0][0]) , Integer.parseInt(time[0][1])  ));
            }else {
                // time[0] holds the minutes, time[1] the hours
                ret.append( String.format( "%02d:%02d - %02d:%02d",
                        Integer.parseInt(time[1][0]), Integer.parseInt(time[0][0]), Integer.parseInt(time[1][1]), Integer.parseInt(time[0][1])));
            }

            // A "*" weekday means run once for a single time but every day for a range.
            if( date[4].equals( "*" ) ){
                if( isSolo ){
                    ret.append(" ");
                    ret.append( getApplication().getResources().getString( R.string.scene_execute_once ) );
                }else {
                    ret.append(" ");
                    ret.append(getApplication().getResources().getString(R.string.scene_everyday));
                }
            }else {
                String[] reSet = date[4].split(",");
                // The match is by exact text, so "1,2,3,4,5" is labelled workdays but "5,4,3,2,1"
                // falls through to the per-day list. Any seven entries count as every day.
                if ( reSet.length == 7) {
                    ret.append(" ");
                    ret.append(getApplication().getResources().getString(R.string.scene_everyday));
                } else if (date[4].equals("1,2,3,4,5")) {
                    ret.append(" ");
                    ret.append(getApplication().getResources().getString(R.string.scene_workday));
                } else if (date[4].equals("6,7") ) {
                    ret.append(" ");
                    ret.append(getApplication().getResources().getString(R.string.scene_weekend));
                }else {
                    /**
                     * 任意组合 星期1 - 星期日
                     */
                    ret.append(" ");
                    // Cron weekday numbers here run 1 = Monday to 7 = Sunday. Each name is
                    // followed by a space, so the result ends with a trailing space, and tokens
                    // outside 1..7 are skipped.
                    for( String st: reSet ){
                        if( st.equals("1") ){
                            ret.append( getApplication().getResources().getString(R.string.scene_week_monday));
                            ret.append( " " );
                        }else if( st.equals("2") ){
                            ret.append( getApplication().getResources().getString(R.string.scene_week_tuesday));
                            ret.append( " " );
                        }else if( st.equals("3") ){
                            ret.append( getApplication().getResources().getString(R.string.scene_week_wednesday));
                            ret.append( " " );
                        }else if( st.equals("4") ){
                            ret.append( getApplication().getResources().getString(R.string.scene_week_thursday));
                            ret.append( " " );
                        }else if( st.equals("5") ){
                            ret.append( getApplication().getResources().getString(R.string.scene_week_friday));
                            ret.append( " " );
                        }else if( st.equals("6") ){
                            ret.append( getApplication().getResources().getString(R.string.scene_week_saturday));
                            ret.append( " " );
                        }else if( st.equals("7") ){
                            ret.append( getApplication().getResources().getString(R.string.scene_week_sunday));
                            ret.append( " " );
                        }
                    }
                }
            }
        }

        return ret.toString();
    }

    /* MM/dd followed by the weekday name */
    public static String getTitleDateText(Context context, Long timeStamp) {
        String str;
        // The pattern uses the default locale, and the timestamp is in milliseconds and must be
        // non-null because it is unboxed into Date.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        Calendar cal = Calendar.getInstance();
        Date date = new Date(timeStamp);
        cal.setTime(date);
        str = sdf.format(cal.getTime()) + " " + context.getString(getWeekStr(cal.get(Calendar.DAY_OF_WEEK)));
        return str;
    }

    /**
     * Takes Calendar.DAY_OF_WEEK numbering (1 = Sunday to 7 = Saturday), unlike the cron numbering
     * above; any value outside 1..7 falls back to Sunday.
     */
    public static int getWeekStr(int week) {
        int weekRet = R.string.scene_week_sunday;
        switch (week) {
            case 1:
                weekRet = R.string.scene_week_sunday;
                break;
            case 2:
                weekRet = R.string.scene_week_monday;
                break;
            case 3:
                weekRet = R.string.scene_week_tuesday;
                break;
            case 4:
                weekRet = R.string.scene_week_wednesday;
                break;
            case 5:
                weekRet = R.string.scene_week_thursday;
                break;
            case 6:
                weekRet = R.string.scene_week_friday;
                break;
            case 7:
                weekRet = R.string.scene_week_saturday;
                break;
        }
        return weekRet;
    }

    public static void showKeyBoard(View et) {
        try {
            // Focus is requested first so the soft keyboard attaches to this view; any exception
            // raised here is caught and ignored.
            et.requestFocus();
            final InputMethodManager inputManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(et, 0);
            }
        } catch (Exception e) {

        }
    }

    public static void hideKeyBoard(View view) {
        // Hides the keyboard for the window the view is attached to; the view must be non-null.
        hideKeyBoard(view.getWindowToken());
    }

    public static void hideKeyBoard(IBinder token) {
        InputMethodManager im = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is only attempted while the input method is active.
        if (im != null && im.isActive()) {
            im.hideSoftInputFromWindow(token, 0);
        }
    }

    public static Application getApplication() {
        // Every resource lookup and system-service call in this class goes through this holder.
        return BaseModelAppHolder.getInstance().getApplication();
    }

    /**
     * 用于检测一段文本是否是一个浮点数。
     *
     * @param str
     * @return boolean
     */
    public static boolean isDoubleOrFloat(String str) {
        // Accepts an optional leading sign followed by any run of digits and dots, including none;
        // a null argument throws from matcher.
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 条件约束
     */
    public static ConditionTimeRange cronToConditionTimeRange( String cron ) {

        if( TextUtils.isEmpty( cron )){
            return null;
        }

        ConditionTimeRange conditionTimeRange = null;

        // Only 5-field crons are accepted; anything else returns null before an object is built.
        String[] data = cron.split( " " );
        if( data.length != 5 ){
            return null;
        }

        conditionTimeRange = new ConditionTimeRange();

        // Date Time
        if ( data[0].contains( "-" )) {
            String[] one = data[0].split("-");
            String[] two = data[1].split("-");
            conditionTimeRange.setFormat("HH:mm");
            conditionTimeRange.setBeginDate(String.format(Locale.US, "%02d:%02d", Integer.parseInt(two[0]), Integer.parseInt(one[0])));
            conditionTimeRange.setEndDate(String.format(Locale.US, "%02d:%02d", Integer.parseInt(two[1]), Integer.parseInt(one[1])));
        }
        // repeat
        if( !data[4].equals( "*" ) ){
            conditionTimeRange.setRepeat( data[4] );
        }
        return conditionTimeRange;
    }

    /**
     * Inverse of cronToConditionTimeRange: begin "08:00", end "18:30" and repeat "6,7" give "00-30
     * 08-18 * * 6,7", and parseInt reads the zero-padded fields back. Begin and end must be
     * non-null "HH:mm" strings; a null range gives null.
     */
    public static String timeRangeToCron(ConditionTimeRange conditionTimeRange) {
        if (conditionTimeRange != null) {
            String[] one;
            String[] two;
            String[][] time = new String[2][2];

            String beginTime = conditionTimeRange.getBeginDate();
            String endTime = conditionTimeRange.getEndDate();
            String repeat = conditionTimeRange.getRepeat();
            one = beginTime.split(":");
            time[0][0] = one[1];
            time[0][1] = one[0];
            two = endTime.split(":");
            time[1][0] = two[1];
            time[1][1] = two[0];
            StringBuilder builder = new StringBuilder();
            builder.append(time[0][0]);
            builder.append("-");
            builder.append(time[1][0]);
            builder.append(" ");
            builder.append(time[0][1]);
            builder.append("-");
            builder.append(time[1][1]);
            builder.append(" ");
            builder.append("* *");
            if (TextUtils.isEmpty(repeat)) {
                builder.append(" *");
            } else {
                builder.append(" ");
                builder.append(repeat);
            }
            return builder.toString();
        }
        return null;
    }

    public static boolean querIsBleDevice(String mIotId) {
        // Reads the supported network types that the device shadow holds for this iotId as JSON;
        // an empty answer means false.
        String result = DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId( mIotId );
        if (!TextUtils.isEmpty(result)) {
            try {
                GateWayResponse response = JSON.parseObject(result, GetDeviceNetTypesSupportedRequest.GetDeviceNetTypesSupportedResponse.class);
                if (response != null && response.data != null) {
                    int netType = TmpEnum.DeviceNetType.formatDeviceNetType((List) response.data);
                    // formatDeviceNetType folds the type list into a bit mask, and the result is
                    // true only when the Bluetooth bit is set and it is the sole entry, so a
                    // Bluetooth-plus-Wi-Fi device gives false.
                    if ((netType & TmpEnum.DeviceNetType.NET_BT.getValue()) > 0 && ((List) response.data).size() == 1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // A parse failure is logged and the method falls through to false.
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getDisplayName(String iotName, String productName) {
        // Falls back to the product name when the device has no name of its own, whether it is
        // null or empty.
        return TextUtils.isEmpty(iotName) ? productName : iotName;
    }
}
