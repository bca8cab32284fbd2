/*
 * Runs device binds one at a time for a given Wi-Fi ssid and password. Each request becomes a
 * ComboBatchBindTask submitted to a single-thread executor with an unbounded queue, so tasks
 * execute in submission order. The executor and a list of seen devices are created together on the
 * first request and dropped by stopAllBind, after which the next request starts both afresh. A
 * wrapping callback forwards each event to the caller, clears the wait-for-AP flag after a
 * success, and reports batch completion when the queue is empty after a success or a failure.
 */
package com.aliyun.iot.component.batch;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.data.find.DeviceFindData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ComboBatchBind implements ComboBatchContract{

  /**
   * Devices already submitted, one entry per MAC; the isBindSuccess flag of an entry decides
   * whether a later request for the same MAC skips BLE binding.
   */
  public List<DeviceFindData> listData;

  public ThreadPoolExecutor bindTaskPool ;

  public static final int BATCH_MAX_COUNT = 200;
  public static final String TAG = "COMBO_BATCH_BIND";

  /**
   * 第一次添加需要等待连接ap
   * */
  public boolean needWaitApConnect = true;

  public String ssid ;
  public String password;

  /**
   * Only stores the credentials; the pool and the device list are built by the first start call.
   */
  public ComboBatchBind(String ssid,String password){
    this.ssid = ssid;
    this.password = password;
    ALog.d(TAG,"ssid->"+ssid);
  }

  private void addList(DeviceFindData deviceFindData){
    // listData is null before the first start, so nothing is recorded then; a repeated MAC is
    // ignored, keeping the first entry.
    if(listData !=null && !isContainsList(deviceFindData)){
      listData.add(deviceFindData);
    }
  }

  private void fristStartInit(){
    listData = new ArrayList<>();
    // One core and one maximum thread with a LinkedBlockingQueue: tasks never run in parallel, and
    // extra tasks wait in the queue without limit.
    bindTaskPool = new ThreadPoolExecutor(1,1, 0L, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());

  }

  /**
   *
   * 该设备之前是否已经被添加
   * */
  private boolean isContainsList(DeviceFindData deviceFindData){
    // Matches by MAC alone, so each stored entry and the argument need a non-null MAC.
    if(listData!=null && listData.size()>0){
      for(DeviceFindData data:listData){
        if(data.getMac().equals(deviceFindData.getMac()))
          return true;
      }
    }
    return false;
  }
  /**
   * 判断该设备是否需要蓝牙绑定
   */
  private boolean isNeedBleBind(DeviceFindData deviceFindData){
    //1.如果已经被添加过,那么该设备已经被绑了，并且成功了。
    if(listData!=null && listData.size()>0){
      // The first entry with a matching MAC decides: a successful bind gives false, otherwise the
      // loop stops and true is returned. An unseen MAC, or one seen but not yet bound, gives true.
      for(int i = 0;i<listData.size();i++){
        if(listData.get(i).getMac().equals(deviceFindData.getMac())){
          if(listData.get(i).isBindSuccess()){
            return false;
          }else{
            break;
          }
        }
      }
    }
    return true;
  }
  private void startComboBatchBindImp(List<DeviceFindData> deviceFindDatas,ComboBatchCallBack comboBatchCallBack){
      // Null or empty input submits nothing and fires no callback, not even comboBatchComplete.
      if(deviceFindDatas==null || deviceFindDatas.size() <=0){
        return;
      }
      if(bindTaskPool == null){
        fristStartInit();
      }
      // Each device becomes its own task, and all of them share the caller's callback.
      for(int i =0;i<deviceFindDatas.size();i++) {
        startSingleBind(deviceFindDatas.get(i), comboBatchCallBack);
      }

  }

  private void startSingleBindImp(DeviceFindData deviceFindData,ComboBatchCallBack callBack){
    if(bindTaskPool == null){
      fristStartInit();
    }
    ALog.d(TAG,"startSingleBindImp mac->"+deviceFindData.getMac());
    // Checked before addList, so the first request for a MAC finds no entry and answers true.
    boolean isNeedBleBind = isNeedBleBind(deviceFindData);
    addList(deviceFindData);
    // needWaitApConnect is copied into the task when it is submitted, so tasks queued before the
    // first success still hold true; the success handler below updates the head of the queue.
    bindTaskPool.execute(new ComboBatchBindTask(deviceFindData, needWaitApConnect, isNeedBleBind, ssid, password, new ComboBatchCallBack() {
      @Override public void singleBindSuccess(DeviceFindData serverDeviceInfoEntity) {
        needWaitApConnect = false;
        // Only the next waiting task is updated; later queued tasks keep the value they were built
        // with. An empty queue means this was the last task, so completion is reported before the
        // success itself is forwarded.
        Runnable runnable = bindTaskPool.getQueue().peek();
        if(runnable!=null && runnable instanceof  ComboBatchBindTask){
          ALog.d(TAG,"updata needWaitApConnect->"+needWaitApConnect);
          ((ComboBatchBindTask)runnable).setNeedWaitAPConnect(false);
        }else{
          ALog.d(TAG,"peek null");
          comboBatchComplete();
        }
        ALog.d(TAG,"singleBindSuccess queu size->"+bindTaskPool.getQueue().size()+" mac->"+serverDeviceInfoEntity.getMac());
        if(callBack!=null)
          callBack.singleBindSuccess(serverDeviceInfoEntity);
      }

      @Override public void singleBindFail(DeviceFindData serverDeviceInfoEntity, String errorCode,
          String errorMessage) {
        ALog.d(TAG,"singleBindFail queu size->"+bindTaskPool.getQueue().size()+" mac->"+serverDeviceInfoEntity.getMac()+" code:"
        +errorCode+" message:"+errorMessage);
        if(callBack!=null)
          callBack.singleBindFail(serverDeviceInfoEntity,errorCode,errorMessage);
        // After a failure the caller hears the failure first, then completion if nothing is left
        // waiting.
        if(bindTaskPool.getQueue()==null || bindTaskPool.getQueue().size() == 0){
          comboBatchComplete();
        }
      }

      @Override public void comboBatchComplete() {
        ALog.d(TAG,"comboBatchComplete");
        if(callBack!=null)
          callBack.comboBatchComplete();
      }

      @Override public void singleBindStart(DeviceFindData serverDeviceInfoEntity) {
        ALog.d(TAG,"singleBindStart queu size->"+bindTaskPool.getQueue().size()+" mac->"+serverDeviceInfoEntity.getMac());
        if(callBack!=null)
          callBack.singleBindStart(serverDeviceInfoEntity);
      }
    }));
  }

  @Override public void startComboBatchBind(List<DeviceFindData> deviceFindDatas,
      ComboBatchCallBack comboBatchCallBack) {
    startComboBatchBindImp(deviceFindDatas,comboBatchCallBack);
  }
  @Override public void startSingleBind(DeviceFindData deviceFindData,ComboBatchCallBack callBack){
    startSingleBindImp(deviceFindData,callBack);
  }
  @Override public void stopAllBind(){
    if(bindTaskPool!=null){
      ALog.d(TAG,"stopAllBind");
      // shutdownNow interrupts the running task's thread and drops queued tasks; nulling the field
      // makes the next start call fristStartInit, which also empties listData.
      bindTaskPool.shutdownNow();
      bindTaskPool = null;
    }
  }
}
