/*
 * Small replacement for afinal's AjaxCallBack: what an afinal HTTP request reports: started, the
 * result on success, or the error (with or without a number) on failure. Each step does nothing
 * unless the app overrides it; a failure with a number is also passed to the two-argument form, so
 * an override of either sees it.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        onFailure(t, strMsg);
    }

    public void onFailure(Throwable t, String strMsg) {
    }
}
