/*
 * Holds a shared list of discovered devices and hands it out with duplicates removed by MAC
 * address. A caller stores the list with setData, reads it back through getData's callback, and
 * calls clean when the screen no longer needs it.
 */
package com.aliyun.iot.utils;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.data.find.DeviceFindData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MeshBatchDataCenter {
    /**
     * Created lazily on the first getInstance call.
     */
    public static MeshBatchDataCenter center ;
    public List<DeviceFindData> data;
    public static MeshBatchDataCenter  getInstance(){
        if(center==null){
            center = new MeshBatchDataCenter();
        }
        return center;
    }

    /**
     * 告诉 MeshBatchDataCenter 某界面不会再使用 ，请清理内存数据
     */
    public void clean(){
        if(data != null){
            data.clear();
            data = null;
        }
    }

    /**
     * 获取数据
     * @param centerCallBack
     */
    public void getData(final  MeshBatchDataCenterCallBack centerCallBack){
        // With no data, the callback gets an empty list at once, on the caller's thread.
        if(data == null){
            if(centerCallBack != null){
                centerCallBack.dataCallBack(new ArrayList<DeviceFindData>());
            }
        }

        else{
            ThreadTools.submitTask(new Runnable() {
                @Override
                public void run() {
                    // A non-null but empty list ends the task without any callback.
                    if(data != null && data.size() > 0){
                        //mac 去重 ，利用TreeSet特性
                        Set<DeviceFindData> dataSet = new TreeSet<>((data, t1) -> data.getMac().compareTo(t1.getMac()));
                        dataSet.addAll(data);
                        // The result is delivered on the UI thread.
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(centerCallBack != null){
                                    centerCallBack.dataCallBack( new ArrayList<DeviceFindData>(dataSet));
                                }
                            }
                        });

                    }
                }
            },false);

        }
    }

    /**
     * 查看是否需要进度条
     * @return
     */
    public boolean isNeedShowLoading(){
        // Loading is shown only above 20 entries: 21 entries give true, 20 give false.
        if(data!= null && data.size()> 20){
            return true;
        }else {
            return false;
        }
    }
    public interface MeshBatchDataCenterCallBack{
        void dataCallBack(List<DeviceFindData> dataList);
    }

    public void setData(List<DeviceFindData> list){
        // Keeps the caller's list itself, so clean also empties that list.
        data = list;
    }
}
