/*
 * Inflates the fence screen and looks up its text field and list. The text watcher's three
 * callbacks have empty bodies, so typing in the field runs no code of its own.
 */
package com.aliyun.iot.ilop.page.scene.condition.fence;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.scene.R;

public class FenceMapFragment extends SceneBaseFragment {
    public EditText mEditText;
    public RecyclerView mRecyclerView;
    public TextWithArrowRvAdapter mAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_fence;
    }

    @Override
    public void initView(View root) {
        // Both ids must exist in scene_fragment_fence, otherwise mEditText is null and attaching
        // the watcher fails.
        mEditText = root.findViewById(R.id.scene_fence_et);
        mRecyclerView = root.findViewById(R.id.rv);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
