// Stand-in for the PHA SDK's IDowngradeHandler (opens a page as a plain web page instead).
package com.taobao.pha.core.tabcontainer;

import android.content.Context;
import android.net.Uri;

public interface IDowngradeHandler {
    boolean downgrade(Uri uri, Context context, Boolean noDowngrade);
}
