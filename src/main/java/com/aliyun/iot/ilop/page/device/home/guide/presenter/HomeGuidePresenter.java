/*
 * Drives the home guide screen: counting homes, creating a first home when there are none, and
 * renaming a home. getHomeNum starts a round of home-list queries. A main-thread Handler repeats
 * the query every 5 seconds until a response arrives. Only the first success in a round decides
 * between showing home info and creating a default home. Every result is reported back through
 * mPresenterView, which may be null.
 */
package com.aliyun.iot.ilop.page.device.home.guide.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.modules.api.home.response.AddHomeResponse;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.push.utils.ALog;

import java.util.concurrent.atomic.AtomicReference;

public class HomeGuidePresenter extends IHomeGuidePresenter {

    /**
     * Marks the current home list check; only the first successful answer for it is handled.
     */
    private final AtomicReference<Object> mHomeListRound = new AtomicReference<>();

    /**
     * Every message re-runs the query, and each run schedules the next message, so queries repeat
     * until a callback cancels them.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            getHomeListData();
        }
    };

    @Override
    public void getHomeNum() {

        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }
        // A fresh token starts a new round, so any success still pending from an earlier round
        // fails the compareAndSet and is dropped.
        mHomeListRound.set(new Object());
        getHomeListData();
    }

    /**
     * Queries the home list again after 5 seconds unless a response arrives first.
     */
    private void getHomeListData() {

        // Queued before the request is sent, so a request that never answers is retried after 5000
        // ms.
        handler.sendEmptyMessageDelayed(0, 5000);
        ALog.d("[PageDevice]AbstractPresenter", " getHomeNum ");
        // Captured per call, so overlapping retries in one round share a token and only the first
        // one to succeed wins.
        final Object round = mHomeListRound.get();

        HomeManagerModel.getInstance().getHomeListData(new ApiCallBack<HomeListQueryResponse>() {
            @Override
            public void onFail(int i, String s) {
                // A failure cancels the pending retry without clearing the round token, so
                // retrying stops after the first failure.
                handler.removeMessages(0);
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                }

            }

            @Override
            public void onSuccess(HomeListQueryResponse response) {
                // Clearing the token to null makes every later success in this round return early.
                if (round == null || !mHomeListRound.compareAndSet(round, null)) {
                    return;
                }
                handler.removeMessages(0);
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();

                    if (response != null) {

                        // An empty list means the user has no home yet, so one is created with the
                        // localized default name.
                        if (response.getData().size() == 0) {
                            //再添加家庭
                            addHomeInfo(AApplication.getInstance().getString(R.string.device_home_myhome));
                        } else {
                            mPresenterView.showHomeInfo();
                        }

                    }
                }
            }
        });
    }

    @Override
    public void addHomeInfo(String name) {
        // Called both from the list check and directly; it hides loading on every outcome that
        // reaches the view.
        HomeManagerModel.getInstance().addHomeInfo(name, new ApiCallBack<AddHomeResponse>() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showErrorView();
                }
            }

            @Override
            public void onSuccess(AddHomeResponse response) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    if (response != null) {
                        String homeId = response.getHomeId();
                        // An empty homeId counts as failure and goes through onFail(0, ""), which
                        // shows the error view. A null response only hides loading.
                        if (!TextUtils.isEmpty(homeId)) {
                            mPresenterView.addHomeSuccess(homeId);
                        } else {
                            onFail(0, "");
                        }

                    }


                }

            }
        });
    }


    @Override
    public void updateHomeName(String id, String name) {
        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }
        // On failure the server's message s is shown as a toast.
        HomeManagerModel.getInstance().updateHomeName(id, name, new ApiCallBack() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(s);
                }

            }

            @Override
            public void onSuccess(Object data) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // Passes back the requested name rather than anything read from the response.
                    mPresenterView.updateNameSuccess(name);
                }
            }
        });

    }
}
