/*
 * ARouter path replacement service that changes nothing: every path string and Uri is returned as
 * given, so routes resolve exactly as requested.
 */
package com.prilatia.smart.service.framework.arouter;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;

@Route(path = "/service/pathReplaceService")
public class PathReplaceServiceImpl implements PathReplaceService {
    @Override
    public String forString(String s) {
        return s;
    }

    @Override
    public Uri forUri(Uri uri) {
        return uri;
    }

    @Override
    public void init(Context context) {

    }
}
