/*
 * Stand-in for Umeng update's UpdateResponse: the update server's answer to a check. Nothing in the
 * app runs a check, so the type exists for UmengUpdateListener.
 */
package com.umeng.update;

public class UpdateResponse {
}
