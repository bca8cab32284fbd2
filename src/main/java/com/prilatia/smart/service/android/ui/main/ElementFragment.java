/*
 * Shows the current home's devices in a two-column grid, with a count label and an empty state
 * that leads to adding a device. Loading is done by a fragment-scoped ElementViewModel, whose
 * LiveData result toggles the empty and list views, fills the adapter and stops the parent
 * UserHomeFragment's refresh indicator. Tapping a device opens its control panel through the
 * router by product key, and a flag set then makes the next onResume reload the list once. Tapping
 * the empty state needs a logged-in user, otherwise a login prompt is shown.
 */
package com.prilatia.smart.service.android.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.utils.ListUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.sdk.lighter.context.BHAEnvironment;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.dialog.CommonDialog;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.HomeElement;
import com.prilatia.smart.service.android.ui.view.ElementView;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.BaseFragment;
import com.prilatia.smart.service.framework.ResultData;
import com.prilatia.smart.service.framework.ResultObserver;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.NetworkUtils;
import com.prilatia.smart.service.framework.utils.ResourceUtils;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.List;

public class ElementFragment extends BaseFragment implements ElementView.OnHomeElementClickListener {
    /**
     * The page index is stored under "extra_index", and the view model reads it in setArgs so that
     * only PageRefreshEvents for this page trigger a reload.
     */
    public static ElementFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt("extra_index", pageIndex);
        ElementFragment fragment = new ElementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ElementViewModel mViewModel;
    public RecyclerView elementRecyclerView;
    public View elementEmptyView;
    public ElementAdapter elementAdapter;
    public TextView tvElementCount;
    /**
     * Set to true after a device panel is opened. onResume uses it to reload the device list once
     * on return and then clears it.
     */
    public boolean fromBHA = false;
    private ResultObserver<List<HomeElement>> mElementObserver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the fragment keeps the view model, and its running query, alive across view
        // recreation. setArgs passes in the page index from newInstance.
        mViewModel = new ViewModelProvider(this).get(ElementViewModel.class);
        mViewModel.setArgs(getArguments());
        // Observed in onViewCreated with the view as owner, so each new view gets the latest
        // result and no callback reaches a destroyed view.
        mElementObserver = new ResultObserver<List<HomeElement>>() {
            @Override
            public void onChanged(ResultData<List<HomeElement>> listResultData) {
                // The parent's refresh indicator is stopped for every result, success or error,
                // before the result goes to the base observer. The isAdded check skips a parent
                // that is no longer attached.
                Fragment fragment = getParentFragment();
                if (fragment instanceof UserHomeFragment) {
                    UserHomeFragment homeFragment = (UserHomeFragment) fragment;
                    if (homeFragment.isAdded()) {
                        homeFragment.setRefreshing(false);
                    }
                }
                super.onChanged(listResultData);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(@Nullable List<HomeElement> data) {
                // A null or empty result shows the empty view instead of the grid. The count label
                // and the adapter are still updated in both cases.
                if (data == null || data.isEmpty()) {
                    elementEmptyView.setVisibility(View.VISIBLE);
                    elementRecyclerView.setVisibility(View.GONE);
                }else {
                    elementEmptyView.setVisibility(View.GONE);
                    elementRecyclerView.setVisibility(View.VISIBLE);
                }
                tvElementCount.setText("我的设备: " + ListUtils.getSize(data));
                elementAdapter.setElements(data);
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure only a toast is shown, and the list already displayed is left
                // unchanged. The text comes from the response, with a fixed fallback message.
                ToastUtils.show(IoTResponseUtils.getCommonMsg(throwable, "获取设备信息失败, 请稍后重试"));
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_element, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tvElementCount = view.findViewById(R.id.tvElementCount);
        elementRecyclerView = view.findViewById(R.id.elementRecyclerView);
        // Two columns with 15dp spacing, converted to pixels for the decoration.
        elementRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        elementRecyclerView.addItemDecoration(new SpaceDecoration(ResourceUtils.dip2px(15)));
        // A new adapter is made for each view. It gets this fragment as its listener, so taps on a
        // device cell arrive in onClickHomeElement.
        elementAdapter = new ElementAdapter(this);
        elementRecyclerView.setAdapter(elementAdapter);

        elementEmptyView = view.findViewById(R.id.elementEmptyView);
        View emptyAddLayout = view.findViewById(R.id.emptyAddLayout);
        emptyAddLayout.setOnClickListener(this);
        mViewModel.getElementListLD().observe(getViewLifecycleOwner(), mElementObserver);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.emptyAddLayout) {
            // A user who is not logged in gets a confirmation dialog instead of going to the
            // device discovery route.
            if (!isLogin()) {
                showLoginDialog();
            } else {
                ARouter.getInstance().build("/page/device/find").navigation(getContext());
            }
        }
    }

    /**
     * The positive button calls gotoLogin. The dialog is shown with the child fragment manager so
     * that it is tied to this fragment.
     */
    public final void showLoginDialog() {
        new CommonDialog.Builder()
                .setTitle("设备绑定需要先进行登录\r\n是否前往登录")
                .setPositive("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoLogin();
                    }
                })
                .setNegative("再看看", null)
                .build()
                .show(getChildFragmentManager(), "user_home_login_dialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before querying, so only the first resume after a panel is opened
        // reloads. Resumes for any other reason do nothing here.
        if (mViewModel != null && fromBHA) {
            fromBHA = false;
            mViewModel.queryAllElement();
        }
    }

    @Override
    public void onClickHomeElement(HomeElement homeElement) {
        // Elements without an id are ignored. With no network a toast is shown and no panel is
        // opened.
        if (homeElement == null || TextUtils.isEmpty(homeElement.getElementId())) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("网络异常,请检查网络");
            return;
        }
        String iotId = homeElement.getElementId();
        Logger.d("IoTControl", "open " + iotId
                + " panel with env = " + BHAEnvironment.getBHAEnvironment(AppContext.getApplication()));
        String url = "link://router/" + homeElement.getProductKey();
        Bundle bundle = new Bundle();
        bundle.putString("iotId", iotId);
        Router.getInstance().toUrlForResult(getActivity(), url,
                1, bundle);
        fromBHA = true;
    }

    @Override
    public String getTitle() {
        return "设备";
    }
}
