/*
 * Keeps one eagerly created instance that records a main thread ID along with lists and maps for
 * timing data. It builds a device description string from the OS release, the model and that ID.
 * sortMapByValue turns a name-to-time map into an insertion-ordered copy, sorted from the largest
 * value to the smallest.
 */
package com.aliyun.iot.vital;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InitSDKTimeUtil {
    private static InitSDKTimeUtil instance = new InitSDKTimeUtil();
    public static InitSDKTimeUtil getInstance(){
        return  instance;
    }
    private long mainThreadID;
    /**
     * mainThreadID reads 0 until setMainThreadID is called.
     */
    public String phoneType(){
        return "系统版本："+Build.VERSION.RELEASE+" 手机型号："+Build.MODEL +" 主线程ID :"+ mainThreadID;
    }
    public void setMainThreadID(long id){
        mainThreadID = id;
    }
    public List<String> timeList = new ArrayList<>();
    private long totalTime = 0 ;
    private Map<String,Long> mapTime = new HashMap<>();
    private Map<String,String> mapThreadID = new HashMap<>();
    private List<String> methodList = new ArrayList<>();


    public  String getCurrentThreadID(){
        return ""+Thread.currentThread().getId();
    }

    public  void countSDKTime(){

    }

    private Map<String,Long> vitalTime = new HashMap<>();

    /**
     * Returns null, not an empty map, for null or empty input. Otherwise a LinkedHashMap keeps the
     * descending order; for example, {a=5, b=9} comes back as b=9, a=5.
     */
    private Map<String, Long> sortMapByValue(Map<String, Long> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<String, Long> sortedMap = new LinkedHashMap<String, Long>();
        List<Map.Entry<String, Long>> entryList = new ArrayList<Map.Entry<String, Long>>(
                oriMap.entrySet());
        Collections.sort(entryList, new MapValueComparator());

        Iterator<Map.Entry<String, Long>> iter = entryList.iterator();
        Map.Entry<String, Long> tmpEntry = null;
        while (iter.hasNext()) {
            tmpEntry = iter.next();
            sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
        }
        return sortedMap;
    }

    public void markTime(String method){

    }

}
