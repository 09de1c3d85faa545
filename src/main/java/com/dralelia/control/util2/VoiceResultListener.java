/*
 * Callback that receives one result string.
 */
package com.dralelia.control.util2;

public interface VoiceResultListener {
	abstract void onResult(String sRet);
}
