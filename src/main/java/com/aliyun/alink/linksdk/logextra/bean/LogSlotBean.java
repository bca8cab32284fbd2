/*
 * Holds one log entry: a timestamp taken when it is constructed, a priority, a tag and a message,
 * which toString joins into one space-separated line with placeholders for empty parts.
 */
package com.aliyun.alink.linksdk.logextra.bean;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.logextra.utils.ConstUtils;

import java.util.Date;

/**
 *  Log日志对象
 **/
public class LogSlotBean{

    public String date;
    public int priority;
    public String tag;
    public String message;

    public LogSlotBean(int priority,String tag,String message){
        // If formatting throws, date stays null and toString prints "date null" in its place.
        try {
            date = ConstUtils.DATE_FORMAT.get().format(new Date());
        }catch (Exception e){

        }
        this.priority = priority;
        this.tag = tag;
        this.message = message;

    }
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(date) ? "date null":date).append(" ");
        sb.append(priority).append(" ");
        sb.append(TextUtils.isEmpty(tag)?"tag null":tag).append(" ");
        sb.append(TextUtils.isEmpty(message)?"message null":message);
        return sb.toString();
    }
}
