/*
 * Shows the two fence trigger choices, leaving or arriving somewhere, as rows in a RecyclerView.
 * initView creates the adapter over mDataList and binds it, sets a click handler that only shows a
 * toast, then calls initData, which fills the list from string resources and notifies the adapter.
 */
package com.aliyun.iot.ilop.page.scene.condition.fence;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FenceTypeFragment extends SceneBaseFragment {

    public RecyclerView mRecyclerView;
    public TextWithArrowRvAdapter<String> mAdapter;
    /**
     * Created once per fragment instance, so each initData call appends both labels again.
     */
    public List<String> mDataList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_fence_type;
    }

    @Override
    public void initView(View root) {
        mRecyclerView = root.findViewById(R.id.fragment_geographical_fence_rv);
        mAdapter = new TextWithArrowRvAdapter<String>(mDataList) {
            @Override
            public void convert(BaseViewHolder helper, String item, TextView tvLabel, ImageView ivArrow) {
                tvLabel.setText(item);//设置名字
            }
        };
        // Binding comes before initData, so the notify in initData reaches an attached adapter.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showToast("todo");
            }
        });
        initData();
    }

    private void initData() {
        // The order of these strings sets the row order and positions, with leaving first.
        List<String> tempList = Arrays.asList(getString(R.string.leave_somewhere),
                getString(R.string.arrive_somewhere));
        mDataList.addAll(tempList);
        mAdapter.notifyDataSetChanged();
    }
}
