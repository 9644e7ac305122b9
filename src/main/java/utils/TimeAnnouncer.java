package utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import ui.MainCanvas;

/**
 * This class reads a predefined time and if it is matched
 * with this device's time, it calls {@link MainCanvas#playMelody()}
 * to ring
 * 
 *
 */
public final class TimeAnnouncer {

	MainCanvas screen;

	int sound = -1;

	int mode = -1;

	int meridiem = 0;

	int hour = 0;

	int minute = 0;

	int weekday = Calendar.SUNDAY;

	StringBuffer timeBuffer; // hh:mm
	
	TimerTask task;
	Timer timer;
	
	int slot;
	/**
	 * Create a new alarm
	 * @param screen the main canvas
	 * @param slot alarm index
	 */
	public TimeAnnouncer(MainCanvas screen, int slot) {
		this.screen = screen;
		this.slot = slot;
	}

	/**
	 * Sets the alarm time
	 * @param time the predefined time to ring
	 */
	public final void setTime(StringBuffer time) {
		this.timeBuffer = time;
		char[] c = new char[2];
		// Expects "hh:mm", with the hour in characters 0-1 and the minute in 3-4. For example,
		// "07:45" gives hour 7 and minute 45. Non-digits throw NumberFormatException, and text
		// under 5 characters throws.
		time.getChars(0, 2, c, 0);
		hour = Integer.parseInt(new String(c));

		c = new char[2];
		time.getChars(3, 5, c, 0);
		minute = Integer.parseInt(new String(c));
	}
	
	/**
	 * @return the alarm time
	 */
	public final StringBuffer getTime() {
		return timeBuffer;
	}

	/**
	 * Sets the AM/PM meridiem (0 for AM, 1 for PM)
	 * @param meridiem 0 for AM, 1 for PM
	 */
	public final void setMeridiem(int meridiem) {
		this.meridiem = meridiem;
	}

	/**
	 * @return AM or PM
	 */
	public final String getMeridiemLabel() {
		return meridiem == 0 ? "AM" : "PM";
	}

	/**
	 * Sets the alarm mode 
	 * <ul>
	 * <li>0 for once</li>
	 * <li>1 for daily</li>
	 * <li>2 for weekly</li>
	 * </ul>
	 * @param mode 0 for once, 1 for daily, 2 for weekly
	 */
	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Sets the alarm sound
	 * @param sound the sound's index, from 0
	 */
	public final void setSound(int sound) {
		this.sound = sound;
	}

	public final int getSound() {
		return sound;
	}

	/**
	 * Sets the weekday (Sunday is 1)
	 * @param day the week day (from 1 to 7)
	 */
	public final void setWeekday(int day) {
		weekday = day;
	}

	boolean started = false;
	
	/**
	 * Starts the alarm
	 */
	public final void start() 
	{
		// Only the first call creates a timer; later calls return at once.
		if (started) return;
		task = new TimerTask() {

			Calendar c = null;

			long h, m, mer, day;

			// The minute (since 1970) of the last daily or weekly ring, so that it rings once in it.
			long rungMinute = -1;

			public final void run() 
			{
				c = Calendar.getInstance();
				// device time shifted by half an hour
				c.setTime(new Date(System.currentTimeMillis() + 1800000));
				h = c.get(Calendar.HOUR); // hours range [0..11]
				if (h == 0) h = 12;
				m = c.get(Calendar.MINUTE); // minutes
				mer = c.get(Calendar.AM_PM); // am/pm (0 or 1 resp)
				day = c.get(Calendar.DAY_OF_WEEK); // 1-7, sunday is 1
				long thisMinute = c.getTime().getTime() / 60000;
				if (h == hour && m == minute && mer == meridiem && thisMinute != rungMinute) 
				{
					// Only modes 0, 1 and 2 ring; the default of -1 never does.
					switch (mode) 
					{
						case 0:
							// Mode 0 rings on the first match and then removes itself through
							// stop().
							screen.playMelody();
							stop();
							break;

						case 1:
							screen.playMelody();
							rungMinute = thisMinute;
							break;

						case 2:
							if (day == weekday) {
								screen.playMelody();
								rungMinute = thisMinute;
							}
							break;
					}

				}
			}
		};
		timer = new Timer();
		// Checks the clock every second from now; modes 1 and 2 ring on the first tick of the
		// matching minute only.
		timer.schedule(task, 0, 1000);
		started = true;
	}
	/**
	 * Stops the alarm
	 */
	public final void stop() {
		// The alarm's slot is removed from the canvas before the timer is cancelled.
		screen.deleteAlarm(slot);
		timer.cancel();
	}
}
