// Stand-in for aliuser's LoginApprearanceExtensions: the app's customisations of the login
// pages (fragments to use instead of the SDK's own).
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    private Class<?> fullyCustomizedLoginFragment;
    private Class<?> fullyCustomizedVerificationFragment;

    public Class<?> getFullyCustomizedLoginFragment() { return fullyCustomizedLoginFragment; }
    public void setFullyCustomizeLoginFragment(Class<?> fragment) { fullyCustomizedLoginFragment = fragment; }
    public Class<?> getFullyCustomizedVerificationFragment() { return fullyCustomizedVerificationFragment; }
    public void setFullyCustomizedVerificationFragment(Class<?> fragment) { fullyCustomizedVerificationFragment = fragment; }
}
