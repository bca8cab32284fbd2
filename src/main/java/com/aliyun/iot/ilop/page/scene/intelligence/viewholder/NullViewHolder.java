/*
 * Holder for a blank row with a fixed layout id. Its update only logs the received data. It binds
 * no views and, unlike the other holders in this package, does not call super.update.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.viewholder;

import android.util.Log;
import android.view.View;

import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.scene.R;

import java.io.Serializable;

public class NullViewHolder extends BaseViewHolder {
    public static final String TAG = "NullViewHolder";

    public NullViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_base_list_recycle_null_item;
    }

    @Override
    public void update(Serializable data, int position) {
        Log.d(TAG, "update() called with: data = [" + data + "]");
        boolean empty = data instanceof EmptyData;
    }
}
