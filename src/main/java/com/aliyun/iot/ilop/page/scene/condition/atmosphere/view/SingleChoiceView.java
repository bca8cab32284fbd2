/*
 * Shows a list of strings as a RecyclerView in which one row is checked, using a
 * TextWithChoiceRvAdapter whose convert only sets each row's text. The options and the default
 * checked row must be set before createView, because neither setter touches an adapter that
 * already exists. getSelectedIndex reads the adapter, so it needs createView to have run first.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithChoiceRvAdapter;
import com.aliyun.iot.ilop.scene.R;

import java.util.List;

/**
 * @description 大气质量类型和环境亮度类型 选择方式 Yes or false
 */
public class SingleChoiceView implements AtmosphereQualityView {
    public TextWithChoiceRvAdapter<String> adapter;
    public List<String> mDataList;
    /**
     * Defaults to the first row.
     */
    public int defaultCheckIndex = 0;

    public SingleChoiceView() {
    }

    @Override
    public View createView(Context context) {
        RecyclerView rv = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.scene_view_rv, null);

        adapter = new TextWithChoiceRvAdapter<String>(mDataList) {
            @Override
            public void convert(String item, TextView tv, ImageView img) {
                tv.setText(item);
            }
        };
        adapter.bindToRecyclerView(rv);
        // The default row is checked only after the adapter is bound to the RecyclerView.
        adapter.setChecked(defaultCheckIndex, true);
        return rv;
    }

    /**
     * 获取选内容下标
     */
    public int getSelectedIndex() {
        return adapter.getCheckedItemPosition();
    }

    /**
     * 设置选项内容
     */
    public void setDataList(List<String> dataList) {
        // Only stored; an adapter already built keeps its old list.
        mDataList = dataList;
    }

    /**
     * 设置默认选中行
     */
    public void setDefaultCheckIndex(int defaultCheckIndex) {
        this.defaultCheckIndex = defaultCheckIndex;
    }
}
