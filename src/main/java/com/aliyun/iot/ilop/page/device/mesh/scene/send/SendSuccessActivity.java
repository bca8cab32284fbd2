/*
 * Final screen of a scene send or switch bind, chosen by the TYPE_KEY extra. Type 1 (bind) shows
 * bind texts and a back arrow, and closing just finishes. Any other value shows send texts without
 * the arrow, and closing first posts a code-200 SendResultBean on EventBus. Opening the screen
 * also clears MeshScenesLocalDataManage.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.send;

import android.os.Bundle;
import android.widget.TextView;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.MeshScenesLocalDataManage;
import com.aliyun.iot.ilop.page.device.mesh.data.SendResultBean;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import de.greenrobot.event.EventBus;

/**
 * mesh 发送任务到设备成功结果界面
 */
public class SendSuccessActivity extends BaseActivity {

    public static final String HEAD_TITLE_KEY = "head_title";
    public static final String TYPE_KEY = "TYPE_KEY";
    public static final int TYPE_SUCCESS_BIND = 1;
    public static final int TYPE_SUCCESS_DEVCIE = 2;


    public UINavigationBar top_bar;
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actviity_send_task_to_device_success_layout);

        setAppBarColorWhite();

        findViewById(R.id.send_task_to_device_success_ok).setOnClickListener(v -> back());

        type = getIntent().getIntExtra(TYPE_KEY, 0);

        // Local scene data is cleared as soon as this screen opens, before the user confirms
        // anything.
        MeshScenesLocalDataManage.getInstance().clear();

        TextView contentTv = findViewById(R.id.content_tv);

        top_bar = findViewById(R.id.top_bar);

        top_bar.setTitle(getString(type == TYPE_SUCCESS_BIND?R.string.mesh_scenes_device_synchronous:R.string.mesh_scenes_pre_sent_task_to_device_success_title));

        contentTv.setText(getString(type==TYPE_SUCCESS_BIND?R.string.mesh_scenes_setting_save_success:R.string.mesh_scenes_pre_sent_task_to_device_success_tips));

        top_bar.setNavigationBackAction(v -> back());

        // The navigation back arrow is shown only for the bind type. The OK button and the system
        // back key still work for every type.
        top_bar.setDisplayNavBackEnabled(type == TYPE_SUCCESS_BIND);
    }

    /**
     * 返回处理区分绑定和发送
     */
    private void back() {
        // Type 2 and a missing extra (0) both take the else branch and post the code-200 event
        // that the send flow uses.
        if (type == TYPE_SUCCESS_BIND) {
            finish();
        } else {
            SendResultBean resultBean = new SendResultBean();
            resultBean.setCode(200);
            EventBus.getDefault().post(resultBean);
            finish();
        }
    }

    //返回键处理
    @Override
    public void onBackPressed() {
        back();
    }
}
