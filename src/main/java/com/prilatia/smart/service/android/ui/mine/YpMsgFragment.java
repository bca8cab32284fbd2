/*
 * Shows a paged list of messages with pull-to-refresh and load-more, backed by YpMessageViewModel.
 * The view model's LiveData is observed from onCreate, before any view exists, and the list and
 * adapter are built later in onViewCreated, so the callbacks check for null views. The first load
 * starts from onViewCreated. Swipe, load-more and error-footer events come back through this
 * fragment's listener methods and go to the view model's refresh and loadMore. The view model's
 * first-page flag decides whether a result replaces the list or is appended to it.
 */
package com.prilatia.smart.service.android.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.mtop.dto.MessagePage;
import com.prilatia.smart.service.framework.BaseFragment;
import com.prilatia.smart.service.framework.ResultData;
import com.prilatia.smart.service.framework.ResultObserver;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.List;

public class YpMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener, RecyclerArrayAdapter.OnErrorListener {

    public YpMessageViewModel mMsgVM;

    public EasyRecyclerView mMsgRecyclerView;
    public YpMessageAdapter mMsgAdapter;

    public static YpMsgFragment newInstance() {
        return new YpMsgFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMsgVM = new ViewModelProvider(this).get(YpMessageViewModel.class);
        // The observer is tied to the fragment lifecycle rather than the view lifecycle, so it
        // stays registered across view re-creation.
        mMsgVM.getMessageLV().observe(this, new ResultObserver<List<MessagePage.Item>>() {
            @Override
            public void onChanged(ResultData<List<MessagePage.Item>> data) {
                // The spinner is stopped for every result, success or failure, before the base
                // observer handles the data.
                if (mMsgRecyclerView != null) {
                    mMsgRecyclerView.setRefreshing(false);
                }
                super.onChanged(data);
            }

            @Override
            public void onError(Throwable e) {
                // With an empty adapter the empty view is shown even on error. A failed later page
                // pauses the load-more footer, so the error footer can offer a retry through
                // onErrorClick.
                if (mMsgAdapter != null) {
                    if (mMsgAdapter.getCount() == 0) {
                        mMsgRecyclerView.showEmpty();
                    }
                    if (!mMsgVM.isFirstPage()) {
                        mMsgAdapter.pauseMore();
                    }
                }
                // The toast text comes from IoTResponseUtils.getCommonMsg, which is given the
                // exception and a fallback message.
                ToastUtils.show(IoTResponseUtils.getCommonMsg(e, "获取消息失败, 请稍后重试"));
            }

            @Override
            public void onSuccess(@Nullable List<MessagePage.Item> data) {
                // A first-page result replaces the old rows. An empty or null first page shows the
                // empty view and returns before addAll is reached.
                if (mMsgVM.isFirstPage()) {
                    mMsgAdapter.clear();
                    if (data == null || data.isEmpty()) {
                        mMsgRecyclerView.showEmpty();
                        return;
                    }
                }
                mMsgAdapter.addAll(data);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMsgRecyclerView = (EasyRecyclerView) view.findViewById(R.id.msgRecyclerView);
        mMsgRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mMsgRecyclerView.setRefreshListener(this);
        mMsgRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.theme_color);

        mMsgAdapter = new YpMessageAdapter(view.getContext());
        // This fragment is registered as both the load-more listener and the error listener, which
        // routes footer events to onLoadMore and onErrorClick.
        mMsgAdapter.setMore(R.layout.layout_recycle_view_more, this);
        mMsgAdapter.setNoMore(R.layout.layout_recycle_view_nomore);
        mMsgAdapter.setError(R.layout.layout_recycle_view_error, this);
        mMsgRecyclerView.setAdapter(mMsgAdapter);

        // 进入页面进行加载
        mMsgRecyclerView.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The null check guards against a refresh that arrives before onCreate has created the
        // view model.
        if (mMsgVM != null) {
            mMsgVM.refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (mMsgVM != null) {
            mMsgVM.loadMore();
        }
    }

    @Override
    public void onErrorShow() {

    }

    @Override
    public void onErrorClick() {
        // Tapping the error footer resumes the paused footer so that paging can try again.
        if (mMsgAdapter != null) {
            mMsgAdapter.resumeMore();
        }
    }
}
