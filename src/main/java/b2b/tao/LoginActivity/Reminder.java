/*
 * Counts down from 60 on a label and then calls timedone() on its TimerInterface. Each Timer tick
 * is posted to a Handler, so the label changes on the thread that built the Reminder.
 */
package b2b.tao.LoginActivity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

class Reminder {
	int secondsLeft = 60;
	Timer timer;
	TextView textView;
	TimerInterface timerInterface;

	public Reminder(int seconds, TextView mTextView, TimerInterface mtimerInterface) {
		timer = new Timer();
		textView = mTextView;
		this.timerInterface = mtimerInterface;
		// With seconds = 1 the label reads 59 after one second and 0 after 60; tick 61 shows the
		// retry text, cancels the timer and calls timedone().
		timer.schedule(new RemindTask(), seconds * 1000, 1000);
	}

	class RemindTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			handler.sendMessage(message);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (secondsLeft == 0) {
				textView.setText("重新获取");
				timer.cancel();
				timerInterface.timedone();
			} else {
				secondsLeft--;
				textView.setText(new StringBuilder().append(secondsLeft).append("秒后重新获取"));
			}
		};
	};
}
