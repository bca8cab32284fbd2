/*
 * Hosts a BrowserFragment for the url in the "extra_url" extra, in a FrameLayout container built
 * in code. It registers itself as the fragment's presenter so the page can set the activity title.
 */
package com.prilatia.smart.service.framework.browser;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.R;
import com.prilatia.smart.service.framework.RouterConstant;

/**
 * The web container page (RouterConstant.PAGE_WEB_CONTAINER): shows extra_url in a BrowserFragment
 * and the page's title as its own.
 */
@Route(path = RouterConstant.PAGE_WEB_CONTAINER)
public class BrowserActivity extends BaseActivity implements IBrowserPresenter {
    public static final String FRAGMENT_TAG = "com.prilatia.browser.fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs a view id to place the fragment; without it replace has
        // no container.
        container.setId(R.id.browser_container);
        setContentView(container);
        String url = getIntent().getStringExtra("extra_url");
        // All extras are passed on along with the url, so the fragment sees everything the caller
        // set.
        BrowserFragment fragment = BrowserFragment.newInstance(url, getIntent().getExtras());
        fragment.setPresenter(this);
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }
}
