// Stand-in for the linksdk thing model's connect listener: a request's answer or its error.
package com.aliyun.alink.linksdk.tmp.connect;

import com.aliyun.alink.linksdk.tmp.connect.entity.a_2;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;

public interface c_2 {
    void a(d_2 request, a_2 response);

    void a(d_2 request, ErrorInfo error);
}
