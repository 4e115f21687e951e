/*
 * Lets the user pick a daily time window and switch time limiting on or off, sharing the result
 * through the static timemap and isChecked fields that GetTimeMap and GetTogbuttonstate return.
 * onCreate loads the six window values and the switch state from the "settime" preferences,
 * defaulting to 0:00 through 23:59. Tapping the start or end field chooses which end the
 * TimePicker edits. Each picker change writes that end into timemap and relabels its field. While
 * the switch is on, a window that ends before or at its start turns the switch off with a toast.
 * onDestroy writes timemap and the switch state back to the preferences.
 */
package b2b.tao.wherefunction;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.widget.SlipSwitchView;

import java.util.HashMap;
import java.util.Map;

public class LocationTimeSting extends Activity {
	//静态的时间字串
	static Map<String,Object> timemap = new HashMap<String,Object>();
	//定位时间设置
	private EditText timestarttext = null; 
	private EditText timeendtext = null; 
	private TimePicker timepicker = null;
	private Button backbutton;
	private SlipSwitchView togbutton = null;
	/**
	 * Static copy of the switch state; set to false whenever the window is rejected.
	 */
	public static Boolean isChecked = false;
	/**
	 * True while the picker edits the start time, false while it edits the end; set by tapping the
	 * fields.
	 */
	Boolean testseleter = true;
	public static AppContext appContext;
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitylocationtimesting);
		sharedPreferences = getSharedPreferences("settime", Activity.MODE_PRIVATE);
		appContext = (AppContext)getApplication();
		togbutton = (SlipSwitchView)findViewById(R.id.where_config_cb_location);
		togbutton.setImageResource(R.drawable.slip_on_off, R.drawable.slip_on_off,
                    R.drawable.slip_bar);
		togbutton.setSwitchState(false);
		timestarttext = (EditText)findViewById(R.id.where_config_begin_time);
		backbutton = (Button)findViewById(R.id.common_back);
		// The tags let the shared click listener tell the two fields apart; the end tag is spelled
		// "tiemend" and must match the listener's check.
		timestarttext.setTag("timestart");
		timeendtext = (EditText)findViewById(R.id.where_config_end_time);
		timeendtext.setTag("tiemend");
		timepicker = (TimePicker)findViewById(R.id.timePicker);
		timepicker.setIs24HourView(true);
		//get the sharedpreferences
		timemap.put("AMPMofstart", sharedPreferences.getString("AMPMofstart","上午"));
		timemap.put("hoursofstart", sharedPreferences.getString("hoursofstart","0"));
		timemap.put("minutesofstart", sharedPreferences.getString("minutesofstart","0"));
		timestarttext.setText("开始时间:"+timemap.get("AMPMofstart")+
				timemap.get("hoursofstart")+"点"+timemap.get("minutesofstart")+"分");
		timemap.put("AMPMofend", sharedPreferences.getString("AMPMofend","下午"));
		timemap.put("hoursofend", sharedPreferences.getString("hoursofend","23"));
		timemap.put("minutesofend", sharedPreferences.getString("minutesofend","59"));
		timeendtext.setText("结束时间:"+timemap.get("AMPMofend")+
				timemap.get("hoursofend")+"点"+timemap.get("minutesofend")+"分");
		// The switch is set from storage only when a value was saved; the next statement treats an
		// empty value as off.
		if(!sharedPreferences.getString("settimeoff","").equals("")){
			if(sharedPreferences.getString("settimeoff","").equals("yes"))
				togbutton.setSwitchState(true);
			else
				togbutton.setSwitchState(false);
		}
		isChecked = sharedPreferences.getString("settimeoff","").equals("yes");
		backbutton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				LocationTimeSting.this.finish();
			}
		});
		timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// Uses the 24-hour hour: 13 to 23 get the afternoon prefix and 0 to 12 the morning
				// one, so 13:05 shows as 下午13点5分 with the minute unpadded.
				Integer time = view.getCurrentHour();
				if(time > 12 && testseleter){
					timemap.put("AMPMofstart", "下午");
					timemap.put("hoursofstart", view.getCurrentHour().toString());
					timemap.put("minutesofstart", view.getCurrentMinute().toString());
				}
				else if(testseleter){
					timemap.put("AMPMofstart", "上午");
					timemap.put("hoursofstart", view.getCurrentHour().toString());
					timemap.put("minutesofstart", view.getCurrentMinute().toString());
				}
				if(time > 12 && !testseleter){
					timemap.put("AMPMofend", "下午");
					timemap.put("hoursofend", view.getCurrentHour().toString());
					timemap.put("minutesofend", view.getCurrentMinute().toString());
				}
				else if(!testseleter){
					timemap.put("AMPMofend", "上午");
					timemap.put("hoursofend", view.getCurrentHour().toString());
					timemap.put("minutesofend", view.getCurrentMinute().toString());
				}
				if(testseleter)
					timestarttext.setText("开始时间:"+timemap.get("AMPMofstart")+
					timemap.get("hoursofstart")+"点"+timemap.get("minutesofstart")+"分");
				else if(!testseleter)
					timeendtext.setText("结束时间:"+timemap.get("AMPMofend")+
							timemap.get("hoursofend")+"点"+timemap.get("minutesofend")+"分");
				// Rejects an empty or inverted window only while limiting is on. Start 9:30 with
				// end 9:15 fails the minute test, and start 22:00 with end 6:00 fails the hour
				// test, so a window cannot cross midnight.
				if(isChecked){
					if(timemap.get("hoursofend")!=null&&timemap.get("hoursofstart")!=null)
					{
						if(Integer.parseInt(timemap.get("hoursofend").toString()) 
								== Integer.parseInt(timemap.get("hoursofstart").toString())
							&& Integer.parseInt(timemap.get("minutesofstart").toString()) >= 
								Integer.parseInt(timemap.get("minutesofend").toString()))
						{
							isChecked =false;
							togbutton.setSwitchState(false);
							Toast.makeText(LocationTimeSting.this, "时间范围设置不正确", Toast.LENGTH_SHORT).show();
						}
						else if(Integer.parseInt(timemap.get("hoursofend").toString()) 
								< Integer.parseInt(timemap.get("hoursofstart").toString())) {
							isChecked =false;
							togbutton.setSwitchState(false);
							Toast.makeText(LocationTimeSting.this, "时间范围设置不正确", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		View.OnClickListener tetlistner = new View.OnClickListener()
		{
			@Override
			public void onClick(View text)
			{
				// The tag strings set during setup decide which end the picker writes next.
				String timetag = text.getTag().toString();
				if(timetag.equals("timestart"))
					testseleter = true;
				else if(timetag.equals("tiemend"))
					testseleter = false;
			}
		};
		timestarttext.setOnClickListener(tetlistner);
		timeendtext.setOnClickListener(tetlistner);
		togbutton.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				isChecked = isSwitchOn;
				// On the first switch change after the preferences were created, settimetag is
				// empty, so the window is reset to 0:00–23:59 and the tag is saved, making this
				// reset happen once.
				if(sharedPreferences.getString("settimetag","").equals("")){
					timemap.put("AMPMofstart", "上午");
					timemap.put("hoursofstart", "0");
					timemap.put("minutesofstart", "0");
					timemap.put("AMPMofend","下午");
					timemap.put("hoursofend", "23");
					timemap.put("minutesofend", "59");
					timestarttext.setText("开始时间:"+timemap.get("AMPMofstart")+
							timemap.get("hoursofstart")+"点"+timemap.get("minutesofstart")+"分");
					timeendtext.setText("结束时间:"+timemap.get("AMPMofend")+
							timemap.get("hoursofend")+"点"+timemap.get("minutesofend")+"分");
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("settimetag", "yes");
					editor.commit();
				}
				// Same window check as in the picker listener, run when the switch changes; a
				// stored value that does not parse as a number is ignored and the switch stays as
				// set.
				try{
					if(isChecked && timemap.get("hoursofend")!=null&&timemap.get("hoursofstart")!=null)
					{
						if(Integer.parseInt(timemap.get("hoursofend").toString()) 
								== Integer.parseInt(timemap.get("hoursofstart").toString())
							&& Integer.parseInt(timemap.get("minutesofstart").toString()) >= 
								Integer.parseInt(timemap.get("minutesofend").toString()))
						{
							isChecked =false;
							togbutton.setSwitchState(false);
							Toast.makeText(LocationTimeSting.this, "时间范围设置不正确", Toast.LENGTH_SHORT).show();
						}
						else if(Integer.parseInt(timemap.get("hoursofend").toString()) 
								< Integer.parseInt(timemap.get("hoursofstart").toString())) {
							isChecked =false;
							togbutton.setSwitchState(false);
							Toast.makeText(LocationTimeSting.this, "时间范围设置不正确", Toast.LENGTH_SHORT).show();
						}
					}
					else if(isChecked && timemap.get("hoursofend") == null||timemap.get("hoursofstart") == null){
						isChecked =false;
						togbutton.setSwitchState(false);
						Toast.makeText(LocationTimeSting.this, "时间范围设置无效", Toast.LENGTH_SHORT).show();
					}
				}catch(NumberFormatException e){
				}			
			}
		});
		Timertransfrom.starttimer();
	}
	/**
	 * Returns the live static map, so callers see later edits.
	 */
	public static Map<String,Object> GetTimeMap(){
		return timemap;
	}
	public static Boolean GetTogbuttonstate(){
		return isChecked;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{		
		// Relies on all six keys being in timemap, which onCreate puts. The switch is stored as
		// "yes" or "no", which onCreate reads back.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("AMPMofend", timemap.get("AMPMofend").toString());
		editor.putString("hoursofend", timemap.get("hoursofend").toString());
		editor.putString("minutesofend", timemap.get("minutesofend").toString());
		editor.putString("AMPMofstart", timemap.get("AMPMofstart").toString());
		editor.putString("hoursofstart", timemap.get("hoursofstart").toString());
		editor.putString("minutesofstart", timemap.get("minutesofstart").toString());
		editor.putString("settimeoff",isChecked?"yes":"no");
		editor.commit();
		super.onDestroy();
	}
}
