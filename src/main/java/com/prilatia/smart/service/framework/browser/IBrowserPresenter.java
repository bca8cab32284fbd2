/*
 * Receives page titles from BrowserFragment, already stripped of empty and image-file titles.
 */
package com.prilatia.smart.service.framework.browser;

public interface IBrowserPresenter {

    void setTitle(String title);
}
