/*
 * Counts down on its own thread, once per second, posting an ArrivedCardUpdater to the UI thread
 * with the remaining time and a tip. The loop ends when the activity enters MODE_TRIP, or when
 * countingDown turns false, which this task does itself once the count reaches zero.
 */
package com.dralelia.android.activity;

// Five-minute countdown shown after the driver has arrived at the pickup point.
class CountdownTask implements Runnable {
	final BaseMapActivity activity;
	final int mode;

	CountdownTask(BaseMapActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		int s = 5 * 60;
		while (activity.mode != activity.MODE_TRIP && activity.countingDown) {
			// Example: 125 seconds gives min 2 and sec 05, shown as 02 min 05 s; the literal 0
			// before min fits because min never exceeds 5.
			int min = s / 60;
			int sec = s - min * 60;
			String secStr = sec < 10 ? ("0" + sec) : (sec + "");

			String cardTime = null;
			String tipTime = null;
			int next = 0;
			// At zero the task clears countingDown and posts the final message, so the loop ends
			// after this tick.
			if (s <= 0) {
				activity.countingDown = false;
				cardTime = "您已超过5分钟未上车，司机可以无责取消订单";
				tipTime = "司机已达到，请上车。您已超过5分钟未上车，司机可以无责取消订单。";
			} else {
				cardTime = "司机已到达，请在" + "<font color='#FFAC1E'>0" + min + "</font>"
						+ "分" + "<font color='#FFAC1E'>" + secStr + "</font>"
						+ "秒内上车";
				next = s;
				tipTime = "司机已达到，请尽快上车。若您未在"
						+ "<font color='#22A82C'>5</font>"
						+ "分钟内上车，司机可以无责取消订单。";
			}
			activity.runOnUiThread(new ArrivedCardUpdater(CountdownTask.this,
					cardTime, tipTime));
			try {
				Thread.sleep(1000);
				// next drops by one per completed sleep; an interrupted sleep skips the decrement,
				// so that second is shown again.
				next--;
				if (next % 20 == 0) {
					System.gc();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			s = next;
		}
	}
}
