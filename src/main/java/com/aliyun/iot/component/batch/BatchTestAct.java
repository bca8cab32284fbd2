/*
 * Shows a test screen for batch device binding. It reads a list of discovered devices from the
 * launching Intent, lists their product keys and MACs, and drives one ComboBatchBind, created on
 * first use, from buttons. Start queues every device, stop shuts the worker pool down, and two
 * retry buttons queue the first or second device again. Each callback appends a timestamped line
 * for its event to a shared StringBuilder and redraws the whole log in the TextView, so the text
 * only grows while the activity lives.
 */
package com.aliyun.iot.component.batch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.component.R;

import java.util.Date;
import java.util.List;

/**
 *
 * 批量添加测试页面
 *
 */
public class BatchTestAct extends BaseActivity {

  /**
   * Extra key the launching Intent must use to pass a parcelable ArrayList of DeviceFindData to
   * this screen.
   */
  public static final String BEATCH_COMBO_BIND_DATA_KEY = "BEATCH_COMBO_BIND__DATA_KEY";

  public TextView testTv ;

  public Button startBindBtn,stopBindBtn;
  /**
   * Accumulated log text; every event appends to it and the full contents are written back into
   * testTv, so earlier lines stay visible.
   */
  public StringBuilder showString;

  /**
   * Created on the first start click and reused afterwards, so the retry and stop buttons do
   * nothing until start has been pressed once.
   */
  public ComboBatchBind comboBatchBind;
 public List<DeviceFindData> batchData ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.batch_test_act_layout);
    // getParcelableArrayList gives null when the key is absent; the header is then skipped, and
    // batchData stays null for the button handlers.
    batchData = getIntent().getExtras().getParcelableArrayList(BEATCH_COMBO_BIND_DATA_KEY);
    testTv = (TextView)findViewById(R.id.test_tv);
    startBindBtn = (Button)findViewById(R.id.startBindBtn);
    stopBindBtn =(Button)findViewById(com.aliyun.iot.ilop.component.R.id.stopBindBtn);
    showString = new StringBuilder();
    // Writes a header line plus one pk/mac line per device, so two devices give three lines before
    // any bind event.
    if(batchData!=null && batchData.size()>0){
      showString.append("批量添加测试设备:");
      for(DeviceFindData deviceFindData: batchData){
        showString.append("\n pk:").append(deviceFindData.getProductKey()).append(" mac:")
            .append(deviceFindData.getMac());
      }
      testTv.setText(showString.toString());
    }
    startBindBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Reusing the same binder keeps its queue and its record of seen MACs, so a second click
        // queues the list again and devices already bound successfully are queued with BLE binding
        // turned off.
        if(comboBatchBind ==null) {
          comboBatchBind = new ComboBatchBind("TP-LINK_08E4", "your-wifi-password");
        }
        // The callbacks only log: each appends the current time in epoch milliseconds, the event
        // name with no separator before it, and the device MAC where there is one.
        comboBatchBind.startComboBatchBind(batchData, new ComboBatchCallBack() {
          @Override public void singleBindSuccess(DeviceFindData serverDeviceInfoEntity) {
            showString.append("\n time:").append(new Date().getTime()).append("singleBindSuccess").append(" mac:")
                .append(serverDeviceInfoEntity.getMac());
            testTv.setText(showString.toString());
          }

          @Override public void singleBindFail(DeviceFindData serverDeviceInfoEntity, String errorCode,
              String errorMessage) {
            showString.append("\n time:").append(new Date().getTime()).append("singleBindFail").append(" mac:")
                .append(serverDeviceInfoEntity.getMac());
            testTv.setText(showString.toString());

          }

          @Override public void comboBatchComplete() {
            showString.append("\n time:").append(new Date().getTime()).append("comboBatchComplete");
            testTv.setText(showString.toString());
          }

          @Override public void singleBindStart(DeviceFindData serverDeviceInfoEntity) {
            showString.append("\n time:").append(new Date().getTime()).append("singleBindStart").append(" mac:")
                .append(serverDeviceInfoEntity.getMac());
            testTv.setText(showString.toString());
          }
        });
      }
    });

    stopBindBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // stopAllBind discards the pool but the binder object is kept, so a later start builds a
        // fresh pool and an empty record of devices.
        if(comboBatchBind!=null)
          comboBatchBind.stopAllBind();
      }
    });

    findViewById(com.aliyun.iot.ilop.component.R.id.retryBtn0).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(comboBatchBind!=null){
          // Queues only the first device again, so the list must be non-empty; the binder checks
          // its record of this MAC to decide whether BLE binding is needed.
          comboBatchBind.startSingleBind(batchData.get(0),new ComboBatchCallBack() {
            @Override public void singleBindSuccess(DeviceFindData serverDeviceInfoEntity) {
              showString.append("\n time:").append(new Date().getTime()).append("singleBindSuccess").append(" mac:")
                  .append(serverDeviceInfoEntity.getMac());
              testTv.setText(showString.toString());
            }

            @Override public void singleBindFail(DeviceFindData serverDeviceInfoEntity, String errorCode,
                String errorMessage) {
              showString.append("\n time:").append(new Date().getTime()).append("singleBindFail").append(" mac:")
                  .append(serverDeviceInfoEntity.getMac());
              testTv.setText(showString.toString());

            }

            @Override public void comboBatchComplete() {
              showString.append("\n time:").append(new Date().getTime()).append("comboBatchComplete");
              testTv.setText(showString.toString());
            }

            @Override public void singleBindStart(DeviceFindData serverDeviceInfoEntity) {
              showString.append("\n time:").append(new Date().getTime()).append("singleBindStart").append(" mac:")
                  .append(serverDeviceInfoEntity.getMac());
              testTv.setText(showString.toString());
            }
          });
        }
      }
    });

    findViewById(com.aliyun.iot.ilop.component.R.id.retryBtn1).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(comboBatchBind!=null){
          // Same as the first retry but for the second device, so the list must hold at least two
          // entries.
          comboBatchBind.startSingleBind(batchData.get(1),new ComboBatchCallBack() {
            @Override public void singleBindSuccess(DeviceFindData serverDeviceInfoEntity) {
              showString.append("\n time:").append(new Date().getTime()).append("singleBindSuccess").append(" mac:")
                  .append(serverDeviceInfoEntity.getMac());
              testTv.setText(showString.toString());
            }

            @Override public void singleBindFail(DeviceFindData serverDeviceInfoEntity, String errorCode,
                String errorMessage) {
              showString.append("\n time:").append(new Date().getTime()).append("singleBindFail").append(" mac:")
                  .append(serverDeviceInfoEntity.getMac());
              testTv.setText(showString.toString());

            }

            @Override public void comboBatchComplete() {
              showString.append("\n time:").append(new Date().getTime()).append("comboBatchComplete");
              testTv.setText(showString.toString());
            }

            @Override public void singleBindStart(DeviceFindData serverDeviceInfoEntity) {
              showString.append("\n time:").append(new Date().getTime()).append("singleBindStart").append(" mac:")
                  .append(serverDeviceInfoEntity.getMac());
              testTv.setText(showString.toString());
            }
          });
        }
      }
    });
  }
}
