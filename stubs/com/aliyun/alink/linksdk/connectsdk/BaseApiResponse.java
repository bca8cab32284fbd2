// Stand-in for the linksdk connectsdk's response base; subclasses are filled from the answer's data.
package com.aliyun.alink.linksdk.connectsdk;

import java.io.Serializable;

public class BaseApiResponse implements Serializable {
}
