/*
 * Runnable queued by the form callback's retry path; it resends the same FormBody.Builder through
 * the fragment's postForm.
 */
package com.dralelia.android.fragment;

 class HomeFragment$10$2 implements Runnable
{
    final HomeFragment$10 callback;

    HomeFragment$10$2(HomeFragment$10 callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.fragment.postForm(callback.formBuilder);
    }
}
