/*
 * Fragment that shows one web page inside a container. onCreate reads the serialized
 * BHAContainerModel from the arguments, sets the activity title, and asks the global container
 * adaptor's web view factory for an IBHAWebView. onCreateView wraps that web view in a reusable
 * FrameLayout, merges the activity's intent extras into the options, and loads the model's URL.
 * The fragment forwards lifecycle and activity results to the web view. It also toggles the web
 * view's visibility and posts "pageAppear" and "pageDisappear" runtime events as the fragment
 * becomes shown or hidden.
 */
package com.aliyun.sdk.lighter.runtime.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.R;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.context.adaptor.BHAContainerAdaptor;
import com.aliyun.sdk.lighter.protocol.IBHAWebViewFactory;
import com.aliyun.sdk.lighter.runtime.BHAContainerModel;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;
import com.aliyun.tg.runtime.event.RuntimeEvent;
import com.aliyun.tg.runtime.event.RuntimeEventCenter;

public class BHAPageFragment extends Fragment implements IBHAPageFragment{

    public final static String TAG = "BHAPageFragment";
    /**
     * Built once and returned again on later onCreateView calls, so the web view survives view
     * re-creation.
     */
    public ViewGroup mRootView;
    /**
     * Set only from the "key_bha_model" argument; stays null when no such argument exists.
     */
    public BHAContainerModel mContainrModel;
    /**
     * Null when no adaptor, factory or instance is available, and after destroy. Every caller
     * checks for null first.
     */
    public IBHAWebView mPageWebView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model must be read before createPageWebView because the factory receives
        // mContainrModel.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_bha_model")) {
                mContainrModel = (BHAContainerModel) bundle.getSerializable("key_bha_model");
            }
        }

        if(mContainrModel != null){
            if(!TextUtils.isEmpty(mContainrModel.title) && getActivity() != null){
                getActivity().setTitle(mContainrModel.title);
            }
        }

        BHAContainerAdaptor containerAdaptor = BHAGlobal.instance().containerAdapter();
        if(containerAdaptor != null){
            IBHAWebViewFactory webViewFactory = containerAdaptor.getWebViewFactory();
            if(webViewFactory != null){
                createPageWebView(webViewFactory);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused root may still be attached to the old container. endViewTransition and
        // removeAllViews on that parent free it, so Android does not reject adding a view that
        // already has a parent.
        if(mRootView != null){
            ViewParent parent = mRootView.getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup)parent).endViewTransition(mRootView);
                ((ViewGroup)parent).removeAllViews();
            }
            return mRootView;
        }

        mRootView = new FrameLayout(getContext());
        mRootView.setId(R.id.bha_view_page_root_view);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //init main frame
        if(mPageWebView != null){
            long startTime = System.currentTimeMillis();
            String pageUrl = mContainrModel != null ? mContainrModel.url : null;
            View webView = mPageWebView.instanceWebView(getContext(), pageUrl,
                    pageUrl, "main", true);

            // The activity's intent extras are copied over the fragment arguments, so an extra
            // replaces an argument with the same key. The arguments bundle itself is changed.
            Bundle args = getArguments();
            if (args != null) {
                if ((getActivity() != null) && (getActivity().getIntent() != null)) {
                    Bundle extras = getActivity().getIntent().getExtras();
                    if (extras != null) {
                        args.putAll(extras);
                    }
                }
            }
            mPageWebView.setOptions(args);

            ALog.i(TAG, "PageFragment init webView cost ="+(System.currentTimeMillis()-startTime));

            // Without a model the root stays empty and nothing is loaded.
            if(mContainrModel != null){
                mRootView.addView(webView);
                mPageWebView.loadUrl(mContainrModel.url);
            }
        }
        return mRootView;
    }

    /**
     * Appear and disappear events are sent only while the fragment is both user-visible and not
     * hidden, so fragments in the background stay silent. Show and hide switches are reported by
     * onHiddenChanged.
     */
    @Override
    public void onResume() {
        if(mPageWebView != null){
            mPageWebView.onResume();
        }
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            JSONObject data = new JSONObject();
            if(mContainrModel != null){
                data.put("url",mContainrModel.url);
            }
            data.put("type","web");
            RuntimeEvent event = new RuntimeEvent();
            event.setType("pageAppear");
            event.setData(JSON.parseObject(data.toString()));
            RuntimeEventCenter.getInstance().sendEvent(event);
        }
    }

    /**
     * On show, the web view is made visible before "pageAppear" is posted. On hide,
     * "pageDisappear" is posted before the view is made invisible, so listeners always see the
     * page as it is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JSONObject data = new JSONObject();
        if(mContainrModel != null){
            data.put("url",mContainrModel.url);
        }
        data.put("type","web");
        // Both branches send the same url and type payload and differ only in event type.
        if (!hidden) {
            setWebViewVisible();
            RuntimeEvent event = new RuntimeEvent();
            event.setType("pageAppear");
            event.setData(JSON.parseObject(data.toString()));
            RuntimeEventCenter.getInstance().sendEvent(event);
        } else {
            RuntimeEvent event = new RuntimeEvent();
            event.setType("pageDisappear");
            event.setData(JSON.parseObject(data.toString()));
            RuntimeEventCenter.getInstance().sendEvent(event);
            setWebViewInVisible();
        }
    }

    /**
     * Mirrors onResume: pauses the web view, then posts "pageDisappear" under the same visibility
     * condition.
     */
    @Override
    public void onPause() {
        if( mPageWebView != null){
            mPageWebView.onPause();
        }
        super.onPause();
        if (getUserVisibleHint() && !isHidden()) {
            JSONObject data = new JSONObject();
            if(mContainrModel != null){
                data.put("url",mContainrModel.url);
            }
            data.put("type","web");
            RuntimeEvent event = new RuntimeEvent();
            event.setType("pageDisappear");
            event.setData(JSON.parseObject(data.toString()));
            RuntimeEventCenter.getInstance().sendEvent(event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Visibility follows start and stop, independent of the hidden state.
        setWebViewVisible();
    }

    @Override
    public void onStop() {
        super.onStop();

        setWebViewInVisible();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the base fragment is, while the fragment still has its
        // activity.
        destroy();
        super.onDestroy();
        ALog.i(TAG, "Page Fragment destroy");
    }

    /**
     * Does nothing when the web view was never created or was already destroyed.
     */
    public void evaluateSourceCodeToPage(String code) {
        if(mPageWebView != null){
            mPageWebView.evaluateJavascript(code);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mPageWebView != null){
            mPageWebView.onActivityResult(requestCode,resultCode,data);
        }
    }

    public IBHAWebView getWebView(){
        return mPageWebView;
    }

    public BHAContainerModel getContainerModel(){
        return mContainrModel;
    }

    /**
     * Clearing the reference makes repeated calls, and every later forwarded call, a no-op.
     */
    public void destroy(){
        if(mPageWebView != null){
            mPageWebView.onDestroy();
            mPageWebView = null;
        }

    }


    /**
     * Returns whatever the web view reports as handled, and false when there is no web view.
     */
    public boolean onBackPressed() {
        if(mPageWebView != null) {
            return mPageWebView.onBackPressed();
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ALog.i(TAG,"PageFragment setUserVisibleHint "+isVisibleToUser);
    }

    @Override
    public void setWebViewVisible() {
        if(mPageWebView != null && mPageWebView.getWebView() != null){
            ALog.i(TAG,"PageFragment setWebViewVisible ");
            mPageWebView.getWebView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setWebViewInVisible() {
        if(mPageWebView != null && mPageWebView.getWebView() != null){
            ALog.i(TAG,"PageFragment setWebViewInVisible ");
            mPageWebView.getWebView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The current web view is replaced only when the factory returns one. Otherwise mPageWebView
     * keeps its old value, which is null on the first call.
     */
    public final void createPageWebView(IBHAWebViewFactory webViewFactory){
        IBHAWebView webView = webViewFactory.newInstance(mContainrModel);
        if(webView != null){
            mPageWebView = webView;
            mPageWebView.setWebViewListener(new IBHAWebView.BHAAbstractWebViewListener(){
                @Override
                public void onProgressChanged(View view, int newProgress) {
                }

                @Override
                public void onReceivedError(View view) {
                }

                @Override
                public void onPageFinished(View view, String url) {
                }

                @Override
                public void onPageStarted(View view, String url, Bitmap favicon) {
                }

                // Non-empty page titles are saved into the model and become the activity title.
                // Empty titles are ignored.
                @Override
                public void onReceivedTitle(String title) {
                    if(getActivity() != null && !TextUtils.isEmpty(title)){
                        mContainrModel.title = title;
                        getActivity().setTitle(title);
                    }
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent motionEvent) {
                    return super.dispatchTouchEvent(motionEvent);
                }

                @Override
                public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
                }
            });
        }
    }
}
