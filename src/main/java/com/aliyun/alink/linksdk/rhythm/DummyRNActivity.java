package com.aliyun.alink.linksdk.rhythm;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.alink.linksdk.rhythm.utils.ActivityHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;

/**
 * 用于启动 Link RN 应用
 */
public class DummyRNActivity extends AppCompatActivity {
    
    public static final String ARGS_PK = ".rhythm.DummyRNActivity.pk";
    public static final String ARGS_IOT_ID = ".DummyRNActivity.iot_id";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getIntent() != null) {
            String pk = getIntent().getStringExtra(ARGS_PK);
            String iotId = getIntent().getStringExtra(ARGS_IOT_ID);
            
            // Missing or empty extras only log a warning, and nothing is opened.
            if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(iotId)) {
                ALog.w(RhythmBusiness.DEBUG_TAG, "iotId or pk shouldn't be null");
            } else if (ActivityHelper.isRNActivityAtTop(iotId)) {
                // 之前打开的面板还在栈顶,把应用带到前台
                ALog.w(RhythmBusiness.DEBUG_TAG, "之前打开的面板还在栈顶,把应用带到前台");
            } else {
                Bundle args = new Bundle();
                args.putString("iotId", iotId);
                Router.getInstance().toUrl(this, "link://router/" + pk, args);
            }
        }
        
        // Finishing in every branch with zero animations keeps this relay from ever showing or
        // staying behind.
        finish();
        overridePendingTransition(0, 0);
    }
}
