package com.taobao.hotfix;

import android.app.Application;

import com.taobao.hotfix.aidl.IPatchStatusCallback;

/**
 * The hot-fix module's shared state: the application its preferences are kept in and the
 * manager's own patch status callback, which HotFixUtils also tells every status.
 */
public class HotFixManager {
    /**
     * Created when the class loads, so getInstance never returns null; the public fields stay null
     * until set.
     */
    private static final HotFixManager instance = new HotFixManager();

    public Application mApp;
    public IPatchStatusCallback mPatchLoadStatusStub;

    public static HotFixManager getInstance() {
        return instance;
    }
}
