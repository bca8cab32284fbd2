/*
 * Assigns an int ID to each page and container event passed as eventType to the listener
 * interfaces. IDs are grouped by thousands and no two share a value, so a switch over them has no
 * clashing cases.
 */
package com.aliyun.sdk.lighter.event;

public class BHAEventID {

   /**
    * 1000 range: events around page loading, request interception and load errors, numbered 1001
    * to 1008.
    */
   public static final int BHA_PAGE_Started = 1001;
   public static final int BHA_PAGE_Finished = 1002;
   public static final int BHA_PAGE_OverrideUrlLoading = 1003;
   public static final int BHA_PAGE_InterceptRequest = 1004;
   public static final int BHA_PAGE_ReceivedError = 1005;
   public static final int BHA_PAGE_ReceivedSslError = 1006;
   public static final int BHA_PAGE_onLoadResource = 1007;
   public static final int BHA_PAGE_InterceptRequestWithHeaders = 1008;

   /**
    * 2000 range: JavaScript dialogs, console messages, progress, title and window opening or
    * closing, numbered 2001 to 2008.
    */
   public static final int BHA_PAGE_onConsoleMessage = 2001;
   public static final int BHA_PAGE_onJsConfirm = 2002;
   public static final int BHA_PAGE_onJsPrompt = 2003;
   public static final int BHA_PAGE_onProgressChanged = 2004;
   public static final int BHA_PAGE_onReceivedTitle = 2005;
   public static final int BHA_PAGE_onCreateWindow = 2006;
   public static final int BHA_PAGE_onCloseWindow = 2007;
   public static final int BHA_PAGE_onJsAlert = 2008;


   //容器相关事件
   public static final int BHA_PAGE_onPause = 3001;
   public static final int BHA_PAGE_onResume = 3002;
   public static final int BHA_PAGE_destroy = 3003;
   public static final int BHA_PAGE_back = 3004;
   public static final int BHA_H5TONATIVE_EVENT = 3005;
   public static final int BHA_NATIVETOH5_EVENT = 3006;
   public static final int BHA_NATIVENOTIFYH5TOLOGIN = 3007;
   public static final int BHA_WEBVIEW_ONCREATE = 3008;
   public static final int BHA_APP_ONCREATE = 3009;
   public static final int BHA_WEBVIEW_LOADURL = 3010;

   /**
    * JavaScript callback results, fire events and the screen event continue the 3000 range up to
    * 3014 rather than opening a new range.
    */
   public static final int BHA_JSCALLBAK_SUCCESS = 3011;
   public static final int BHA_JSCALLBAK_ERROR = 3012;
   public static final int BHA_JSFIRE_EVENT = 3013;
   public static final int BHA_SCREEN_SHORT_EVENT = 3014;
}
