// Stand-in for aliuser's registration request: the registration session and the slide
// verification's session, signature and token.
package com.ali.user.mobile.register.model;

public class OceanRegisterParam {
    public String sessionId;
    public String ncSessionId;
    public String ncSignature;
    public String ncToken;
}
