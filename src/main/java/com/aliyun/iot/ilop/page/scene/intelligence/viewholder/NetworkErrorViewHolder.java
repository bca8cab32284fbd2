/*
 * Holder for the network-unavailable row. It reports a fixed layout id and, on update, only runs
 * the base binding and logs the data, setting no views itself.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.viewholder;

import android.util.Log;
import android.view.View;

import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.scene.R;

import java.io.Serializable;

public class NetworkErrorViewHolder extends BaseViewHolder {
    public static final String TAG = "NetworkErrorViewHolder";

    public NetworkErrorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return  R.layout.scene_list_item_network_unavaliable;
    }

    @Override
    public void update(Serializable data, int position) {
        super.update(data, position);
        Log.d(TAG, "update() called with: data = [" + data + "]");
    }
}
