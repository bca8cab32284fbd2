// Stand-in for SecurityGuard's IDynamicDataEncryptComponent: encrypts data for this device.
package com.alibaba.wireless.security.open.dynamicdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataEncryptComponent {
    String dynamicEncryptDDp(String input) throws SecException;

    String dynamicDecryptDDp(String input) throws SecException;
}
