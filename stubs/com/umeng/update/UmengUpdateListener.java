/*
 * Stand-in for Umeng update's UmengUpdateListener: told the outcome of an update check (a status
 * code and the server's answer).
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse updateResponse);
}
