package b2b.tao.LoginActivity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

class Reminder {
	int minutes = 60;
	Timer timer;
	TextView textView;
	TimerInterface timerInterface;

	public Reminder(int seconds, TextView mTextView, TimerInterface mtimerInterface) {
		timer = new Timer();
		textView = mTextView;
		this.timerInterface = mtimerInterface;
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
			if (minutes == 0) {
				textView.setText("重新获取");
				timer.cancel();
				timerInterface.timedone();
			} else {
				minutes--;
				textView.setText(new StringBuilder().append(minutes).append("秒后重新获取"));
			}
		};
	};
}
