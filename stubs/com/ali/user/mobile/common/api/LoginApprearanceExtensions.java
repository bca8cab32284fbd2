// Stand-in for aliuser's LoginApprearanceExtensions: the app's customisations of the login
// pages (the app gives none).
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
}
