/*
 * A MIDP talking clock and alarm screen: one full-screen Canvas that runs a state machine over the
 * static screen byte. A TimerTask refreshes the shared static time fields every second and
 * triggers the spoken chime. A separate thread calls repaint every 100 ms. paint dispatches on
 * screen to a draw method, and keyPressed dispatches on the same byte to move between states. List
 * screens are built lazily: setScreen stores the target with built false, and the next paint's
 * draw method creates that screen's ListForm and focuses the remembered row. Alarm slots live in a
 * three-element TimeAnnouncer array indexed by alarmPos, which the settings, time, AM/PM, sound,
 * repeat and weekday screens edit in turn.
 */
package ui;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import utils.AudioTimeSpeaker;
import utils.TimeAnnouncer;

public final class MainCanvas extends Canvas implements Runnable {

	/**
	 * Starting state. paint stays here until its second call, so the real full-screen size is
	 * known before the layers are built, and then moves to WELCOME_SCREEN.
	 */
	public static final byte INIT_SCREEN = -1;

	public static final byte SPLASH_SCREEN = 1;

	public static final byte MAIN_MENU_SCREEN = 2;

	public static final byte ALARM_MENU_SCREEN = 3;

	public static final byte ALARM_SETTING_SCREEN = 4;

	public static final byte TIME_SETTER_SCREEN = 5;

	public static final byte SOUND_MENU_SCREEN = 6;

	public static final byte REPEAT_MENU_SCREEN = 7;

	public static final byte SETTING_SCREEN = 8;

	public static final byte CLOCK_SCREEN = 9;

	public static final byte COLOUR_SCREEN = 10;

	public static final byte CHIME_SCREEN = 12;

	public static final byte WELCOME_SCREEN = 13;

	public static final byte HELP_SCREEN = 14;

	public static final byte AMPM_SCREEN = 15;

	public static final byte WEEKDAY_SCREEN = 16;

	/**
	 * paint draws only the white clear in this state, and only the left soft key leaves it,
	 * returning to prev.
	 */
	public static final byte CLOCK_SCREEN_PLAYING = 17;

	/**
	 * Static, so every instance shares it; setScreen writes it through this, and both paint and
	 * keyPressed switch on it.
	 */
	public static byte screen = INIT_SCREEN;

	SmartMIDlet midlet;

	Resources resources;

	ListCanvas popup;

	ListForm ampmList;

	ListForm alarmMenu;

	ListForm alarmSettings;

	ListForm repeatList;

	ListForm soundList;

	ListForm chimeList;

	ListForm colorList;

	ListForm clockTypeList;

	ListForm clockSettings;

	/**
	 * Pen position for drawHelp, reset on every paint; y advances 20 px per text segment.
	 */
	int x;

	int y;

	String helpText;

	/**
	 * Paint counter shared by INIT_SCREEN, which waits for its second paint, and by the welcome
	 * blink. The INIT branch resets it to 0 so the blink starts in black.
	 */
	int counter;

	/**
	 * Cleared by every setScreen. The current screen's draw method then rebuilds its list and sets
	 * it true, so a list keeps its focus and checks only while its screen stays current.
	 */
	boolean built;

	/**
	 * Screen to return to from SPLASH_SCREEN or CLOCK_SCREEN_PLAYING. nextBuilt is the built value
	 * restored with it; handleMenuAction sets that to true so the screen left behind is reused
	 * with its state instead of being rebuilt.
	 */
	byte prev = SPLASH_SCREEN;

	boolean nextBuilt = false;

	/**
	 * Picks which of the two about images drawLogo centres.
	 */
	boolean showCompanyLogo;

	Calendar calendar;

	/**
	 * Three slots, where null means unused. A slot gets a TimeAnnouncer when it is opened from the
	 * alarm menu. It returns to null when the settings screen is left without a time, or through
	 * deleteAlarm.
	 */
	TimeAnnouncer alarm[];

	/**
	 * Remembered row positions. Each list's draw method focuses the row at its position when it
	 * rebuilds the list, so each value must stay within that list's row count.
	 */
	int ampPos = 0;

	int repeatListPos = 0;

	int weekDayPos = 0;

	int soundListPos = 0;

	/**
	 * 0 draws the analog face and 1 the digital text on the main menu; any other value draws
	 * neither. Also the focused row of clockTypeList.
	 */
	int clockType = 0;

	/**
	 * Row of the colour list; drawDigitalTime maps it to the pen colour.
	 */
	int colourPos = 0;

	/**
	 * Row of the chime list; keyPressed derives chimeMode as chimePos + 1.
	 */
	int chimePos = 0;

	/**
	 * Reused buffer for drawTimeSetter's live clock text, emptied on every paint.
	 */
	StringBuffer time = new StringBuffer(10);

	/**
	 * Digit slot 0..3 of the HH:MM editor. Slots 0 and 1 are timeInput chars 0 and 1, and slots 2
	 * and 3 are chars 3 and 4, skipping the colon at index 2.
	 */
	static int cursor;

	/**
	 * 1, 2 or 3: the number of hour boundaries counted by hourCounter between spoken chimes.
	 */
	static int chimeMode = 1;

	/**
	 * The run loop continues while this is true. It is set in the constructor before the repaint
	 * thread starts.
	 */
	boolean running = false;

	TimerTask timerTask;

	Timer timer;

	/**
	 * The repeat row's label of each alarm slot.
	 */
	String[] repeatText = new String[3];

	/**
	 * Static time fields written each second by the timer task and read by drawDigitalTime. hour
	 * holds 10 only until the task's first run, which has no delay.
	 */
	static int hour = 10;

	static int min;

	static int second;

	static int day;

	static int month;

	static int year;

	static int date;

	/**
	 * 0 for AM and 1 for PM, as Calendar.AM_PM returns. drawTimeSetter also writes it from the
	 * paint thread.
	 */
	static int ampm;

	/**
	 * Centre of the time editor, set from the screen size when the time row is chosen in the alarm
	 * settings.
	 */
	public int centerX;

	public int centerY;

	/**
	 * Pixel position of the editor's underline. It is computed once while cursorInit is true, then
	 * moved by the widths of '0' and ':' as the cursor slot changes.
	 */
	private int cursorX;

	private int cursorY;

	/**
	 * Five characters in HH:MM form, edited in place. handleTimeKey parses chars 0-1 and 3-4, so
	 * the colon must stay at index 2.
	 */
	StringBuffer timeInput;

	int tempHour;

	int tempSecond;

	Calendar localCalendar;

	ListForm weekdayList = null;

	/**
	 * At most one announcer runs; speakTime stops the previous one before starting a new one.
	 */
	AudioTimeSpeaker speaker;

	TiledLayer topStrip;

	TiledLayer back;

	TiledLayer bottomStrip;

	/**
	 * Player for the sound preview; playMelody closes it before creating the next one.
	 */
	Player melodyPlayer = null;

	public MainCanvas(SmartMIDlet midlet, Resources resources) {
		this.midlet = midlet;
		this.resources = resources;
		setFullScreenMode(true);
		running = true;
		alarm = new TimeAnnouncer[3];
		// The layers are built here from whatever size Resources holds at this point.
		// INIT_SCREEN's second paint builds them again from getWidth and getHeight once
		// full-screen mode has taken effect.
		initLayers();
		resources.buildLayers();
		timerTask = new TimerTask() {
			public final void run() {
				// Refresh the shared date and time fields
				calendar = Calendar.getInstance();
				// Shift the time by 30 minutes
				calendar.setTime(new Date(System.currentTimeMillis() + 30 * 60 * 1000));
				// Calendar.HOUR runs 0 to 11. A 0 is 12 o'clock, so hour stays within 1..12. The
				// analog and time-setter paths apply the same rule.
				hour = calendar.get(Calendar.HOUR);
				if (hour == 0) {
					hour = 12;
				}
				min = calendar.get(Calendar.MINUTE);
				second = calendar.get(Calendar.SECOND);
				ampm = calendar.get(Calendar.AM_PM);
				day = calendar.get(Calendar.DAY_OF_WEEK);
				date = calendar.get(Calendar.DATE);
				month = calendar.get(Calendar.MONTH);
				year = calendar.get(Calendar.YEAR);

				// Counts hour boundaries: only a tick that reads minute 0 and second 0 adds one.
				if (second == 0 && min == 0) {
					hourCounter++;
				}

				// Speaks when the count reaches chimeMode, then restarts the count. With chimeMode
				// 2, at 1:00:00 the count becomes 1 and nothing is said; at 2:00:00 it becomes 2,
				// the time is spoken and the count returns to 0. Because && binds tighter than ||,
				// each mode/count pair is tested on its own.
				if (chimeMode == 1 && hourCounter == 1 || chimeMode == 2 && hourCounter == 2
						|| chimeMode == 3 && hourCounter == 3) {
					hourCounter = 0;
					speakTime();
				}
			}
		};
		timer = new Timer();
		// A delay of 0 fills the time fields at once, and a period of 1000 ms refreshes them each
		// second.
		timer.schedule(timerTask, 0, 1000);
		// The repaint thread starts last, after the layers and fields it draws exist.
		new Thread(this).start();
	}

	/**
	 * Although it is declared after the constructor, field initializers run before the constructor
	 * body, so it is already 0 when the timer starts.
	 */
	byte hourCounter = 0;

	/**
	 * Every frame starts with a white clear. Most screens then draw the tiled background and their
	 * own content over it.
	 */
	public final void paint(Graphics g) {
		clearBackground(g);

		switch (screen) {
		case INIT_SCREEN:
			g.setColor(0x006fece6);
			g.fillRect(0, 0, getWidth(), getHeight());
			counter++;
			// Waits for the second paint so the canvas reports its full-screen size. It then
			// stores that size in Resources, rebuilds the layers and resources for it, and moves
			// on to the welcome screen.
			if (counter > 1) {
				Resources.screenWidth = getWidth();
				Resources.screenHeight = getHeight();
				initLayers();
				resources.buildLayers();
				screen = WELCOME_SCREEN;
				built = false;
				counter = 0;
			}
			break;
		case SPLASH_SCREEN:
			drawBackground(g);
			drawLogo(g);
			break;
		case MAIN_MENU_SCREEN:
			drawBackground(g);
			drawMainMenu(g);
			break;
		case ALARM_MENU_SCREEN:
			drawBackground(g);
			drawAlarmMenu(g);
			break;
		case ALARM_SETTING_SCREEN:
			drawBackground(g);
			drawAlarmSettings(g);
			break;
		case TIME_SETTER_SCREEN:
			drawBackground(g);
			drawTimeSetter(g);
			break;
		case SOUND_MENU_SCREEN:
			drawBackground(g);
			drawSoundMenu(g);
			break;
		case REPEAT_MENU_SCREEN:
			drawBackground(g);
			drawRepeatMenu(g);
			break;
		case SETTING_SCREEN:
			drawBackground(g);
			drawClockSettings(g);
			break;
		case CLOCK_SCREEN:
			drawBackground(g);
			drawClockTypeMenu(g);
			break;
		case COLOUR_SCREEN:
			drawBackground(g);
			drawColorMenu(g);
			break;

		case CHIME_SCREEN:
			drawBackground(g);
			drawChimeMenu(g);
			break;
		case WELCOME_SCREEN:
			// No tiled background here; drawWelcome draws its splash images on the white clear.
			drawWelcome(g);
			break;

		case HELP_SCREEN:
			drawBackground(g);
			drawHelp(g);
			break;

		case AMPM_SCREEN:
			drawBackground(g);
			drawAmPmMenu(g);
			break;

		case WEEKDAY_SCREEN:
			drawBackground(g);
			drawWeekdayMenu(g);
			break;
		case CLOCK_SCREEN_PLAYING:
			break;

		}

	}

	/**
	 * Requests a repaint every 100 ms until running is false. repaint only requests a paint, so
	 * the draw methods are not called from this loop.
	 */
	public final void run() {
		while (running) {
			repaint();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// Raw key codes: -6 left soft key, -7 right soft key, -5 select,
	// -1 up, -2 down, -3 left, -4 right
	public final void keyPressed(int code) {
		// Each screen reacts only to the raw codes it lists; it ignores any other code.
		switch (screen) {
		case MAIN_MENU_SCREEN:
			// While the Опции popup is open, every key goes to it, and handleKey returns the
			// chosen item or null. Only -6 and -5 act on that item. Labels are compared as literal
			// strings, so renaming an item in drawMainMenu must be mirrored here.
			if (popup.isLeftExpanded()) {
				MenuItem item = popup.handleKey(code);
				switch (code) {
				case -6:
				case -5:
					if (item != null && item.getLabel().equals("Голос")) {
						// Speak the current time
						speakTime();
					} else if (item != null && item.getLabel().equals("Будильник")) {
						// Select alarm menu
						setScreen(ALARM_MENU_SCREEN, false);
					} else if (item != null && item.getLabel().equals("Установки")) {
						setScreen(SETTING_SCREEN, false);
					} else if (item != null && item.getLabel().equals("Другие приложения")) {
						openWebsite();
					} else {
						// Unmatched labels, including a null item, go to handleMenuAction, which
						// ignores null and any label it does not know.
						handleMenuAction(item);
					}
					break;

				}
			} else {
				switch (code) {
				case -7:
					// A null Displayable asks MIDP to put the application in the background; it
					// does not exit.
					Display.getDisplay(midlet).setCurrent(null);
					break;
				case -6:
					// With the popup closed, -6 opens it.
					popup.handleKey(code);
					break;
				case -2:
				case -1:
					popup.handleKeyEvent(code);
					break;
				}
			}
			break;

		// Rows 0, 1 and 2 of the repeat list map to alarm modes 0 (once), 1 (daily) and 2
		// (weekly). Weekly goes on to the weekday chooser; the others return to the alarm
		// settings.
		case REPEAT_MENU_SCREEN:
			switch (code) {
			case -7:
				setScreen(ALARM_SETTING_SCREEN, false);
				break;
			case -6:
				alarm[alarmPos].setMode(repeatList.getSelectedIndex());
				if (repeatList.getSelectedIndex() == 0) {
					repeatText[alarmPos] = "Один раз";
					// Row 2 of alarmSettings is the repeat row. Its label is changed in place, and
					// repeatText keeps the text for the next rebuild of that form.
					alarmSettings.getItem(2).setLabel(repeatText[alarmPos]);
					alarm[alarmPos].setMode(0);
					setScreen(ALARM_SETTING_SCREEN, false);
				} else if (repeatList.getSelectedIndex() == 1) {
					repeatText[alarmPos] = "Ежедневно";
					alarmSettings.getItem(2).setLabel(repeatText[alarmPos]);
					alarm[alarmPos].setMode(1);
					setScreen(ALARM_SETTING_SCREEN, false);
				} else {
					repeatText[alarmPos] = "Еженедельно";
					alarmSettings.getItem(2).setLabel(repeatText[alarmPos]);
					alarm[alarmPos].setMode(2);
					setScreen(WEEKDAY_SCREEN, false);
				}
				break;
			case -5:

				// -5 first lets the list act on the key, then reads the selection the same way -6
				// does.
				repeatList.handleKeyEvent(code);
				alarm[alarmPos].setMode(repeatList.getSelectedIndex());
				if (repeatList.getSelectedIndex() == 0) {
					repeatText[alarmPos] = "Один раз";
					alarmSettings.getItem(2).setLabel(repeatText[alarmPos]);
					alarm[alarmPos].setMode(0);
					setScreen(ALARM_SETTING_SCREEN, false);
				} else if (repeatList.getSelectedIndex() == 1) {
					repeatText[alarmPos] = "Ежедневно";
					alarmSettings.getItem(2).setLabel(repeatText[alarmPos]);
					alarm[alarmPos].setMode(1);
					setScreen(ALARM_SETTING_SCREEN, false);
				} else {
					repeatText[alarmPos] = "Еженедельно";
					alarmSettings.getItem(2).setLabel(repeatText[alarmPos]);
					alarm[alarmPos].setMode(2);
					setScreen(WEEKDAY_SCREEN, false);
				}

				break;
			case -2:
			case -1:
				repeatList.handleKeyEvent(code);
				break;
			}
			break;

		case CLOCK_SCREEN_PLAYING:
			if (code == -6) {
				// Returns to the screen left behind and restores its built flag, so that screen's
				// list is not rebuilt.
				screen = prev;
				built = nextBuilt;
			}
			break;

		case ALARM_MENU_SCREEN:
			if (alarmMenu.isLeftExpanded()) {
				MenuItem item = alarmMenu.handleKey(code);
				switch (code) {
				case -6:
				case -5:
					// Any item other than Открыть is a general menu action; Открыть opens the
					// focused slot, as -5 does below.
					if (item == null || !item.getLabel().equals("Открыть")) {
						handleMenuAction(item);
						break;
					}
					// alarmPos selects the slot that every later alarm screen edits.
					alarmPos = alarmMenu.getSelectedIndex();
					if (alarm[alarmPos] != null) {
						setScreen(ALARM_SETTING_SCREEN, false);
						// entryExist decides whether drawAlarmSettings adds the Сброс row; a newly
						// created slot has nothing to reset.
						entryExist = true;
					} else {
						entryExist = false;
						// Create one alarm
						alarm[alarmPos] = new TimeAnnouncer(this, alarmPos);
						setScreen(ALARM_SETTING_SCREEN, false);
					}
					break;
				}
			} else {
				switch (code) {
				case -7:
					setScreen(MAIN_MENU_SCREEN, false);
					break;
				case -6:
					alarmMenu.handleKey(code);
					break;
				case -5:
					alarmPos = alarmMenu.getSelectedIndex();
					if (alarm[alarmPos] != null) {
						setScreen(ALARM_SETTING_SCREEN, false);
						entryExist = true;
					} else {
						entryExist = false;
						// Create one alarm
						alarm[alarmPos] = new TimeAnnouncer(this, alarmPos);
						setScreen(ALARM_SETTING_SCREEN, false);
					}
					break;
				case -2:
				case -1:
					alarmMenu.handleKeyEvent(code);
					break;
				}
			}
			break;

		case COLOUR_SCREEN:
			switch (code) {
			case -7:
				setScreen(SETTING_SCREEN, false);
				break;
			case -6:
			case -5:
				colorList.handleKeyEvent(code);
				// After the list has taken the key, the first checked row becomes colourPos. If no
				// row is checked, the old value stays.
				for (int i = 0; i < colorList.size(); i++) {
					if (((CheckItem) colorList.getItem(i)).isChecked()) {
						colourPos = i;
						break;
					}
				}
				setScreen(SETTING_SCREEN, false);
				break;
			case -2:
			case -1:
				colorList.handleKeyEvent(code);
				break;
			}
			break;
		case CHIME_SCREEN:
			switch (code) {
			case -7:
				setScreen(SETTING_SCREEN, false);
				break;
			case -6:
			case -5:
				chimeList.handleKeyEvent(code);
				for (int i = 0; i < chimeList.size(); i++) {
					if (((CheckItem) chimeList.getItem(i)).isChecked()) {
						chimePos = i;
						break;
					}
				}
				// Rows 0..2 give chimeMode 1..3, the number of hours between chimes.
				chimeMode = chimePos + 1;
				setScreen(SETTING_SCREEN, false);
				break;
			case -2:
			case -1:
				chimeList.handleKeyEvent(code);
				break;
			}
			break;

		case WELCOME_SCREEN:

			// Any key leaves the welcome screen.
			setScreen(MAIN_MENU_SCREEN, false);
			break;


		case AMPM_SCREEN:
			switch (code) {
			case -7:
				setScreen(TIME_SETTER_SCREEN, false);
				break;
			case -6:
			case -5:
				// Stores the typed HH:MM and the chosen meridiem (row 0 AM, row 1 PM) on the slot.
				// It then shows them on the time row, for example 07:30PM.
				ampmList.handleKeyEvent(code);
				alarm[alarmPos].setTime(timeInput);
				alarm[alarmPos].setMeridiem(ampmList.getSelectedIndex());
				String timeTxt = timeInput.toString();
				if (ampmList.getSelectedIndex() == 0) {
					timeTxt += "AM";
				} else {
					timeTxt += "PM";
				}
				alarmSettings.getItem(0).setLabel(timeTxt);
				setScreen(ALARM_SETTING_SCREEN, false);
				break;
			default:
				ampmList.handleKeyEvent(code);
				break;
			}
			break;

		case WEEKDAY_SCREEN:
			switch (code) {
			case -7:
				setScreen(ALARM_SETTING_SCREEN, false);
				break;
			case -6:
				// -6 uses the focused row, and that row's label becomes the repeat text.
				repeatText[alarmPos] = ((CheckItem) weekdayList.getItem(weekdayList.getSelectedIndex())).getLabel();
				weekDayPos = weekdayList.getSelectedIndex();
				// The rows start at Sunday, so weekDayPos + 1 gives 1..7. This matches
				// Calendar.DAY_OF_WEEK, where SUNDAY is 1.
				alarm[alarmPos].setWeekday(weekDayPos + 1);
				setScreen(ALARM_SETTING_SCREEN, false);
				break;
			case -5:
				weekdayList.handleKeyEvent(code);
				weekDayPos = weekdayList.getSelectedIndex();
				alarm[alarmPos].setWeekday(weekDayPos + 1);
				repeatText[alarmPos] = ((CheckItem) weekdayList.getItem(weekdayList.getSelectedIndex())).getLabel();
				setScreen(ALARM_SETTING_SCREEN, false);
				break;
			case -2:
			case -1:
				weekdayList.handleKeyEvent(code);
				break;
			}
			break;
		case ALARM_SETTING_SCREEN:
			switch (code) {
			case -7:
				// A slot left without a time goes back to null, so the alarm menu shows it as
				// unused. A slot with a time is started before returning.
				if (alarm[alarmPos].getTime() == null) {
					alarm[alarmPos] = null;
					setScreen(ALARM_MENU_SCREEN, false);
				} else {
					// Start the alarm that has its time set and return to the alarm menu
					alarm[alarmPos].start();
					setScreen(ALARM_MENU_SCREEN, false);
				}
				break;

			case -6:
			case -5:
				// While the form shows a message, the key only dismisses it.
				if (alarmSettings.isShowingMessage()) {
					alarmSettings.showMessage(null, false);
				} else {
					if (alarmSettings.getSelectedIndex() == 0) {
						// A slot without a time starts the editor at 00:00. A slot with a time
						// keeps whatever timeInput held from the last edit.
						if (alarm[alarmPos].getTime() == null) {
							timeInput = new StringBuffer("00:00");
						}

						// cursorInit makes drawTimeSetter place the underline under the first
						// digit on its next paint, matching cursor slot 0.
						cursorInit = true;
						cursor = 0;
						centerX = Resources.screenWidth / 2;
						centerY = Resources.screenHeight / 2;
						setScreen(TIME_SETTER_SCREEN, false);

					} else if (alarmSettings.getSelectedIndex() == 1) {
						setScreen(SOUND_MENU_SCREEN, false);
					} else if (alarmSettings.getSelectedIndex() == 2) {
						setScreen(REPEAT_MENU_SCREEN, false);
					} else if (alarmSettings.getSelectedIndex() == 3) {
						// The Сброс row stops the slot's alarm but leaves the slot object in
						// place.
						stopAlarm(alarmPos);
						setScreen(ALARM_MENU_SCREEN, false);
					}
				}
				break;
			default:
				alarmSettings.handleKeyEvent(code);
				break;
			}
			break;
		case SOUND_MENU_SCREEN:
			if (soundList.isLeftExpanded()) {
				MenuItem item = soundList.handleKey(code);
				switch (code) {
				case -6:
				case -5:
					// Whichever popup item was chosen, the first checked row is recorded in
					// soundListPos first, so Проиграть plays the sound that is currently checked.
					for (int i = 0; i < soundList.size(); i++) {
						CheckItem ci = (CheckItem) soundList.getItem(i);
						if (ci.isChecked()) {
							soundListPos = i;
							break;
						}
					}
					if (item != null && item.getLabel().equals("Принять")) {
						// Only Принять stores the sound on the slot.
						alarm[alarmPos].setSound(soundListPos);
						setScreen(ALARM_SETTING_SCREEN, false);
					} else if (item != null && item.getLabel().equals("Проиграть")) {
						// playMelody relabels popup child 1 as Стоп, so choosing that same item
						// next time calls stopMelody.
						playMelody();
					} else if (item != null && item.getLabel().equals("Стоп")) {
						stopMelody();
					}
					break;
				}
			} else {
				switch (code) {
				case -7:
					setScreen(ALARM_SETTING_SCREEN, false);
					break;
				case -6:
					soundList.handleKey(code);
					break;
				case -5:
				// With the popup closed, -5 lets the list check a row, which the popup items then
				// read.
				case -2:
				case -1:
					soundList.handleKeyEvent(code);
					break;
				}
			}
			break;
		case SETTING_SCREEN:
			switch (code) {
			case -7:
				// Leaving the settings screen saves them before returning to the main menu.
				saveSettings();
				setScreen(MAIN_MENU_SCREEN, false);
				break;
			case -6:
			case -5:
				if (clockSettings.getSelectedIndex() == 0) {
					setScreen(CLOCK_SCREEN, false);
				} else if (clockSettings.getSelectedIndex() == 1) {
					setScreen(COLOUR_SCREEN, false);
				} else if (clockSettings.getSelectedIndex() == 2) {
					setScreen(CHIME_SCREEN, false);
				}
				break;
			case -2:
			case -1:
				clockSettings.handleKeyEvent(code);
				break;
			}
			break;

		case CLOCK_SCREEN:
			switch (code) {
			case -7:
				setScreen(SETTING_SCREEN, false);
				break;
			case -6:
			case -5:
				clockTypeList.handleKeyEvent(code);
				for (int i = 0; i < clockTypeList.size(); i++) {
					CheckItem ci = (CheckItem) clockTypeList.getItem(i);
					if (ci.isChecked()) {
						clockType = i;
						break;
					}
				}
				setScreen(SETTING_SCREEN, false);
				break;
			case -2:
			case -1:
				clockTypeList.handleKeyEvent(code);
				break;
			}
			break;

		case TIME_SETTER_SCREEN:
			handleTimeKey(code);
			break;
		case SPLASH_SCREEN:
			// Any key closes the about image and restores the previous screen with its built flag.
			screen = prev;
			built = nextBuilt;
			break;

		default:
			break;

		}

	}

	private void clearBackground(Graphics g) {
		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Wraps a CheckItem and sets its row index. Throughout this class, type 1 is used for icon
	 * rows and type 5 for choice rows.
	 */
	private Widget createEntry(byte type, Image img, String label, int row, int height) {
		CheckItem ci = new CheckItem(resources, img, label, type, height);
		ci.setRow(row);
		return ci;
	}

	private MenuItem createMenuItem(String name, int kind, int depth) {
		return new MenuItem(resources, name, kind, depth);
	}

	/**
	 * Centres two splash images and blinks a prompt. counter counts paints: 0..9 draw the prompt
	 * in black, 10..20 in white, then it wraps to 0. One blink cycle is therefore 21 paints, about
	 * 2.1 s at the 100 ms repaint rate.
	 */
	private void drawWelcome(Graphics g) {

		g.drawImage(Resources.splashTop, Resources.screenWidth / 2 - Resources.splashTop.getWidth() / 2, 10, 0);
		g
				.drawImage(Resources.splashCenter, Resources.screenWidth / 2 - Resources.splashCenter.getWidth() / 2,
						Resources.screenHeight / 2 - Resources.splashCenter.getHeight() / 2, 0);
		g.setFont(Resources.underlinedFont);

		if (counter >= 0 && counter < 10) {
			g.setColor(0x00000000);
		} else if (counter >= 10 && counter <= 20) {
			g.setColor(0x00ffffff);
		}
		// The prompt starts 40 px left of centre and sits 2 px above the bottom edge.
		g.drawString("Нажмите Любую Кнопку", Resources.screenWidth / 2 - 40,
				(Resources.screenHeight - g.getFont().getHeight()) - 2, 0);
		counter++;
		if (counter > 20) {
			counter = 0;
		}

	}

	/**
	 * Builds the Опции popup tree once each time the screen is entered. Its item labels are the
	 * strings that keyPressed and handleMenuAction compare against.
	 */
	private void drawMainMenu(Graphics g) {
		if (!built) {
			popup = new ListCanvas(resources, null);
			MenuItem p = createMenuItem("Опции", -6, 0);
			p.addChild(createMenuItem("Выход", 1, 1));
			p.addChild(createMenuItem("Помощь", 1, 2));
			MenuItem sub4 = createMenuItem("О программе", 1, 3);
			sub4.addChild(createMenuItem("Migital", 3, 1));
			sub4.addChild(createMenuItem("Приложение", 3, 2));
			p.addChild(sub4);
			p.addChild(createMenuItem("Другие приложения", 1, 4));
			p.addChild(createMenuItem("Сообщить другу", 1, 5));
			p.addChild(createMenuItem("Установки", 1, 6));
			p.addChild(createMenuItem("Будильник", 1, 7));
			p.addChild(createMenuItem("Голос", 1, 8));
			// Called after all children are added, so the layout covers every item.
			p.layoutChildren();
			popup.setCommand(p, (byte) -6);
			popup.setCommand(createMenuItem("Свернуть", -7, 0), (byte) -7);
			built = true;
		}

		// The clock is drawn before the popup, so an open popup paints on top of it.
		if (clockType == 0) {
			drawAnalogClock(g);
		} else if (clockType == 1) {
			drawDigitalTime(g);
		}
		popup.paint(g);
	}

	/**
	 * Rebuilt on each entry, so a row label reads включен for any slot whose time was set on the
	 * settings screen.
	 */
	private void drawAlarmMenu(Graphics g) {
		if (!built) {
			alarmMenu = new ListForm(resources, null, null);
			if (alarm[0] != null && alarm[0].getTime() != null) {
				alarmMenu.addItem(createEntry((byte) 1, Resources.alarmSelect, "Будильник 1 включен", 0, 32));
			} else {
				alarmMenu.addItem(createEntry((byte) 1, Resources.alarmIcon, "Будильник 1", 0, 32));
			}
			if (alarm[1] != null && alarm[1].getTime() != null) {
				alarmMenu.addItem(createEntry((byte) 1, Resources.alarmSelect, "Будильник 2 включен", 1, 32));
			} else {
				alarmMenu.addItem(createEntry((byte) 1, Resources.alarmIcon, "Будильник 2", 1, 32));
			}
			if (alarm[2] != null && alarm[2].getTime() != null) {
				alarmMenu.addItem(createEntry((byte) 1, Resources.alarmSelect, "Будильник 3 включен", 2, 32));
			} else {
				alarmMenu.addItem(createEntry((byte) 1, Resources.alarmIcon, "Будильник 3", 2, 32));
			}

			alarmMenu.setVisibleCount(3);
			MenuItem p = createMenuItem("Опции", -6, 0);
			p.addChild(createMenuItem("Выход", 1, 1));
			p.addChild(createMenuItem("Помощь", 1, 2));
			MenuItem sub4 = createMenuItem("О программе", 1, 3);
			sub4.addChild(createMenuItem("Migital", 2, 1));
			sub4.addChild(createMenuItem("Приложение", 2, 2));
			p.addChild(sub4);
			p.addChild(createMenuItem("Открыть", 1, 4));
			alarmMenu.setCommand(p, (byte) -6);
			alarmMenu.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);
			built = true;
		}
		alarmMenu.paint(g);
	}

	/**
	 * Row indexes are fixed: 0 time, 1 sound, 2 repeat, and 3 Сброс only for an existing slot.
	 * keyPressed relies on these indexes.
	 */
	private void drawAlarmSettings(Graphics g) {
		if (!built) {
			alarmSettings = new ListForm(resources, null, null);
			if (alarm[alarmPos] != null && alarm[alarmPos].getTime() != null) {
				alarmSettings.addItem(createEntry((byte) 1, Resources.timeSelect, alarm[alarmPos].getTime()
						.toString()
						+ "  " + alarm[alarmPos].getMeridiemLabel(), 0, 32));
			} else {
				alarmSettings.addItem(createEntry((byte) 1, Resources.timeIcon, "Установить время", 0, 32));
			}
			// A sound of -1 shows the prompt row. Otherwise the label shows the 1-based number,
			// so sound 0 reads as Звук1.
			if (alarm[alarmPos] != null && alarm[alarmPos].getSound() != -1) {
				alarmSettings.addItem(createEntry((byte) 1, Resources.ringtoneIcon, "Звук"
						+ Integer.toString(alarm[alarmPos].getSound() + 1), 1, 32));
			} else {
				alarmSettings.addItem(createEntry((byte) 1, Resources.ringtoneIcon, "Установить звук", 1, 32));
			}
			// A mode of -1 shows the Повтор prompt; otherwise the row shows the slot's stored
			// repeatText.
			if (alarm[alarmPos] != null && alarm[alarmPos].getMode() != -1) {
				alarmSettings.addItem(createEntry((byte) 1, Resources.occurrenceIcon, repeatText[alarmPos], 2, 32));
			} else {
				alarmSettings.addItem(createEntry((byte) 1, Resources.occurrenceIcon, "Повтор", 2, 32));
			}
			if (entryExist) {
				alarmSettings.addItem(createEntry((byte) 1, Resources.occurrenceIcon, "Сброс", 3, 32));
				alarmSettings.setVisibleCount(4);
			} else {
				alarmSettings.setVisibleCount(3);
			}
			MenuItem p = createMenuItem("Выбрать", -6, 0);
			alarmSettings.setCommand(p, (byte) -6);
			alarmSettings.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);
			built = true;
		}

		alarmSettings.paint(g);
	}

	/**
	 * Draws the HH:MM editor centred at centerX, centerY. The title sits above a 100 px wide box
	 * two font lines high; the box holds the ЧЧ:ММ mask on line one, timeInput in red on line two,
	 * and the underline cursor below. Near the top it also draws the live time as hh:mm:ssAM, for
	 * example 09:05:07PM, with the same 30-minute shift the timer task uses.
	 */
	private void drawTimeSetter(Graphics g) {
		g.setFont(Resources.regularFont);
		g.setColor(0, 0, 0);
		g.drawString("ВВЕДИТЕ ВРЕМЯ", centerX, centerY - Resources.regularFont.getHeight(), Graphics.TOP
				| Graphics.HCENTER);
		g.setColor(255, 255, 255);
		g.fillRect(centerX - 50, centerY, 100, Resources.regularFont.getHeight() * 2);
		g.setColor(0, 0, 0);
		g.drawRect(centerX - 50, centerY, 100, Resources.regularFont.getHeight() * 2);
		g.setColor(0, 0, 0);
		g.drawString("ЧЧ:ММ", centerX - Resources.regularFont.stringWidth("ЧЧ:ММ") / 2, centerY, Graphics.TOP
				| Graphics.LEFT);
		g.setColor(255, 0, 0);

		g.drawString(timeInput.toString(), centerX - Resources.regularFont.stringWidth(timeInput.toString()) / 2,
				centerY + Resources.regularFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		if (cursorInit) {
			// The text is centred, so its left edge is centerX minus half its width; the cursor
			// starts there, under digit 0.
			cursorX = centerX - Resources.regularFont.stringWidth(timeInput.toString()) / 2;
			cursorY = centerY + Resources.regularFont.getHeight() * 2;
			cursorInit = false;
		}
		g.setColor(0, 0, 255);
		// The underline is drawn 2 px above cursorY and is as wide as a '0'.
		g.drawLine(cursorX, cursorY - 2, cursorX + Resources.regularFont.charWidth('0'), cursorY - 2);
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		localCalendar = Calendar.getInstance();
		localCalendar.setTime(new Date(System.currentTimeMillis() + 30 * 60 * 1000));
		time.delete(0, time.length());
		tempHour = localCalendar.get(Calendar.HOUR);
		if (tempHour == 0) {
			tempHour = 12;
		}
		if (tempHour < 10) {
			time.append("0" + String.valueOf(tempHour));
		} else {
			time.append(String.valueOf(tempHour));

		}
		time.append(":");
		// min and ampm are the shared static fields, so this paint also changes what the digital
		// clock draws until the timer task overwrites them on its next tick.
		min = localCalendar.get(Calendar.MINUTE);
		if (min < 10) {
			time.append("0" + String.valueOf(min));
		} else {
			time.append(String.valueOf(min));
		}
		time.append(":");

		tempSecond = localCalendar.get(Calendar.SECOND);
		if (tempSecond < 10) {
			time.append("0" + String.valueOf(tempSecond));
		} else {
			time.append(String.valueOf(tempSecond));
		}

		ampm = localCalendar.get(Calendar.AM_PM);
		if (ampm == 0) {
			time.append("AM");
		} else {
			time.append("PM");
		}
		g.drawString(time.toString(), Resources.screenWidth / 2 - 20, 20, 0);
		g.setFont(Resources.underlinedFont);
		g.setColor(0xff0000);
		g.drawString("12-ти часовой формат времени", 0, (Resources.screenHeight - 23 - g.getFont().getHeight()) - 2,
				0);
		g.setFont(Resources.regularFont);
		g.setColor(0, 0, 0);
		// Soft key labels: Ok at the left, Отмена 45 px from the right edge.
		Resources.drawText(g, "Ok", 1, Resources.screenHeight - 11 - g.getFont().getHeight() / 2);
		Resources.drawText(g, "Отмена", Resources.screenWidth - 45, Resources.screenHeight - 11 - g.getFont().getHeight() / 2);
	}

	private void drawAmPmMenu(Graphics g) {
		if (!built) {
			ampmList = new ListForm(resources, null, null);
			ampmList.addItem(createEntry((byte) 5, null, "AM", 0, 30));
			ampmList.addItem(createEntry((byte) 5, null, "PM", 1, 30));
			ampmList.getItem(ampPos).setFocused(true);
			ampmList.setVisibleCount(2);
			MenuItem p = createMenuItem("выбрать", -6, 0);
			ampmList.setCommand(p, (byte) -6);
			ampmList.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);
			built = true;
		}
		ampmList.paint(g);
	}

	private void drawRepeatMenu(Graphics g) {
		if (!built) {
			repeatList = new ListForm(resources, null, null);
			repeatList.addItem(createEntry((byte) 5, null, "Один раз", 0, 25));
			repeatList.addItem(createEntry((byte) 5, null, "Ежедневно", 1, 25));
			repeatList.addItem(createEntry((byte) 5, null, "Еженедельно", 2, 25));
			repeatList.getItem(repeatListPos).setFocused(true);
			repeatList.setVisibleCount(3);
			MenuItem p = createMenuItem("Принять", -6, 0);
			repeatList.setCommand(p, (byte) -6);
			repeatList.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);
			built = true;
		}
		repeatList.paint(g);
	}

	/**
	 * Seven rows with a visible count of 6, so one row is reached by scrolling.
	 */
	private void drawWeekdayMenu(Graphics g) {
		if (!built) {
			weekdayList = new ListForm(resources, null, null);
			weekdayList.addItem(createEntry((byte) 5, null, "Воскресенье", 0, 25));
			weekdayList.addItem(createEntry((byte) 5, null, "Понедельник", 1, 25));
			weekdayList.addItem(createEntry((byte) 5, null, "TuesDay", 2, 25));
			weekdayList.addItem(createEntry((byte) 5, null, "WednesDay", 3, 25));
			weekdayList.addItem(createEntry((byte) 5, null, "ThursDay", 4, 25));
			weekdayList.addItem(createEntry((byte) 5, null, "Пятница", 5, 25));
			weekdayList.addItem(createEntry((byte) 5, null, "Суббота", 6, 25));

			weekdayList.getItem(weekDayPos).setFocused(true);
			weekdayList.setVisibleCount(6);
			MenuItem p = createMenuItem("Принять", -6, 0);
			weekdayList.setCommand(p, (byte) -6);
			weekdayList.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);
			built = true;
		}
		weekdayList.paint(g);
	}

	/**
	 * Set by the alarm menu just before the settings screen is entered, and read when
	 * drawAlarmSettings rebuilds.
	 */
	boolean entryExist;

	/**
	 * Index into alarm and repeatText, 0..2, taken from the alarm menu row.
	 */
	int alarmPos = 0;

	/**
	 * Popup child 1 is Проиграть. playMelody and stopMelody relabel it by that index, so the order
	 * of the children matters.
	 */
	private void drawSoundMenu(Graphics g) {
		if (!built) {
			soundList = new ListForm(resources, null, null);
			soundList.addItem(createEntry((byte) 5, null, "Звук 1", 0, 25));
			soundList.addItem(createEntry((byte) 5, null, "Звук 2", 1, 25));
			soundList.addItem(createEntry((byte) 5, null, "Звук 3", 2, 25));
			soundList.getItem(soundListPos).setFocused(true);
			soundList.setVisibleCount(3);
			MenuItem p = createMenuItem("Опции", -6, 0);
			p.addChild(createMenuItem("Принять", 1, 1));
			p.addChild(createMenuItem("Проиграть", 1, 2));
			soundList.setCommand(p, (byte) -6);
			soundList.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);
			built = true;
		}
		soundList.paint(g);
	}

	/**
	 * True until drawTimeSetter has placed the cursor; the alarm settings screen sets it again on
	 * each entry to the editor.
	 */
	boolean cursorInit = true;

	/**
	 * Rows 0..2 lead to CLOCK_SCREEN, COLOUR_SCREEN and CHIME_SCREEN in keyPressed.
	 */
	private void drawClockSettings(Graphics g) {
		if (!built) {
			clockSettings = new ListForm(resources, null, null);
			clockSettings.addItem(createEntry((byte) 1, Resources.displayImage, "Часы", 0, 33));
			clockSettings.addItem(createEntry((byte) 1, Resources.foregroundImage, "Цвет шрифта", 1, 33));
			clockSettings.addItem(createEntry((byte) 1, Resources.speakClockIcon, "Проговаривать время",
					2, 33));

			clockSettings.setVisibleCount(4);
			MenuItem p = createMenuItem("выбрать", -6, 0);
			clockSettings.setCommand(p, (byte) -6);
			clockSettings.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);
			built = true;
		}
		clockSettings.paint(g);
	}

	private void drawClockTypeMenu(Graphics g) {
		if (!built) {
			clockTypeList = new ListForm(resources, null, null);
			clockTypeList.addItem(createEntry((byte) 5, null, "Аналоговые", 0, 30));
			clockTypeList.addItem(createEntry((byte) 5, null, "Цифровые", 1, 30));
			clockTypeList.getItem(clockType).setFocused(true);
			clockTypeList.setVisibleCount(2);
			MenuItem p = createMenuItem("выбрать", -6, 0);
			clockTypeList.setCommand(p, (byte) -6);
			clockTypeList.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);
			built = true;
		}
		clockTypeList.paint(g);
	}

	/**
	 * keyPressed stores the index of the checked item as colourPos, and drawDigitalTime maps 0 to
	 * black, 1 to a blue, 2 to green and 3 to red, in the order the items are added here.
	 */
	private void drawColorMenu(Graphics g) {
		if (!built) {
			colorList = new ListForm(resources, null, null);
			colorList.addItem(createEntry((byte) 5, null, "Чёрный", 0, 25));
			colorList.addItem(createEntry((byte) 5, null, "Голубой", 2, 25));
			colorList.addItem(createEntry((byte) 5, null, "Зелёный", 3, 25));
			colorList.addItem(createEntry((byte) 5, null, "Красный", 4, 25));
			colorList.getItem(colourPos).setFocused(true);
			colorList.setVisibleCount(5);
			MenuItem p = createMenuItem("выбрать", -6, 0);
			colorList.setCommand(p, (byte) -6);
			colorList.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);

			built = true;
		}
		colorList.paint(g);
	}

	private void drawChimeMenu(Graphics g) {
		if (!built) {
			chimeList = new ListForm(resources, null, null);
			chimeList.addItem(createEntry((byte) 5, null, "Каждый час", 0, 25));
			chimeList.addItem(createEntry((byte) 5, null, "Каждые 2 часа", 1, 25));
			chimeList.addItem(createEntry((byte) 5, null, "Каждые 3 часа", 2, 25));
			chimeList.getItem(chimePos).setFocused(true);
			chimeList.setVisibleCount(3);
			MenuItem p = createMenuItem("выбрать", -6, 0);
			chimeList.setCommand(p, (byte) -6);
			chimeList.setCommand(createMenuItem("Назад", -7, 0), (byte) -7);
			built = true;
		}
		chimeList.paint(g);
	}

	/**
	 * Edits timeInput one digit at a time. -7 cancels, -6 and -5 validate, and -3 and -4 move the
	 * cursor. Any other code writes Resources.digitChar(code) at the cursor slot and advances,
	 * crossing the colon between slots 1 and 2.
	 */
	private void handleTimeKey(int code) {
		if (code == -7) {
			setScreen(ALARM_SETTING_SCREEN, false);

		} else if (code == -6 || code == -5) {
			char hrArr[] = new char[2];
			timeInput.getChars(0, 2, hrArr, 0);
			// Parses HH from chars 0-1 and MM from chars 3-4.
			int hourValue = Integer.parseInt(new String(hrArr));
			char tempMinArr[] = new char[2];
			timeInput.getChars(3, 5, tempMinArr, 0);
			int minuteValue = Integer.parseInt(new String(tempMinArr));

			// Accepts hours 0..12 and minutes 0..59, but not 00:00. For example, 12:45 goes on to
			// the AM/PM choice, while 13:10 or 07:75 raise the error alert.
			if (hourValue <= 12 && minuteValue <= 59 && !(hourValue == 0 && minuteValue == 0)) {
				setScreen(AMPM_SCREEN, false);
			} else {
				Alert al = new Alert("Сигнал", "Время установлено не верно", null, AlertType.ERROR);
				al.setTimeout(Alert.FOREVER);
				// An Alert set without a next displayable shows over this canvas, and the canvas
				// becomes current again when the alert is dismissed, with the editor unchanged.
				Display.getDisplay(midlet).setCurrent(al);
			}
		} else if (code == -3) { // left

			// Moving left from slot 2 crosses the colon, so the x step is one digit width plus one
			// colon width.
			if (cursor == 2) {
				cursor = 1;
				cursorX -= (Resources.regularFont.charWidth('0') + Resources.regularFont.charWidth(':'));
				repaint();
			} else if (cursor > 0) {
				cursor--;
				cursorX -= Resources.regularFont.charWidth('0');
				repaint();
			}

		} else if (code == -4) { // right
			// Moving right from slot 1 crosses the colon the same way; slot 3 is the last, so the
			// cursor goes no further right.
			if (cursor == 1) {
				cursor = 2;
				cursorX += (Resources.regularFont.charWidth('0') + Resources.regularFont.charWidth(':'));
				repaint();
			} else if (cursor < 3) {
				cursor++;
				cursorX += Resources.regularFont.charWidth('0');
				repaint();
			}

		} else {
			switch (cursor) {
			case 0:
				timeInput.setCharAt(0, Resources.digitChar(code));
				cursorX += Resources.regularFont.charWidth('0');
				cursor++;
				break;
			case 1:
				timeInput.setCharAt(1, Resources.digitChar(code));
				cursorX += (Resources.regularFont.charWidth('0') + Resources.regularFont.charWidth(':'));
				cursor++;
				break;
			case 2:
				timeInput.setCharAt(3, Resources.digitChar(code));
				cursorX += Resources.regularFont.charWidth('0');
				cursor++;
				break;
			case 3:
				// Slot 3 writes the last minute digit and does not advance, so further digits
				// overwrite it.
				timeInput.setCharAt(4, Resources.digitChar(code));
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Writes two '#'-terminated strings through RecordDb. The first holds the clock settings:
	 * clockType 1, colourPos 2 and chimePos 0 give 1#2#0#. The second holds the sound and repeat
	 * positions, such as 0#0#. Field order within each string follows these appends.
	 */
	private void saveSettings() {
		String clockString = clockType + "#";
		clockString += colourPos + "#";
		clockString += chimePos + "#";

		String alarmString = soundListPos + "#";
		alarmString += repeatListPos + "#";

		RecordDb recordDb = new RecordDb();
		recordDb.open();
		recordDb.writeText(clockString);
		recordDb.writeText(alarmString);
		recordDb.close();
	}

	/**
	 * colourPos values 0 to 3 pick the pen colour, and any other value keeps the current one. The
	 * two chains below pad minutes and seconds with a leading zero, but not the hour, giving for
	 * example 9:05:07pm.
	 */
	private void drawDigitalTime(Graphics g) {
		int width = getWidth();
		if (colourPos == 0) {
			g.setColor(0, 0, 0);
		} else if (colourPos == 2) {
			g.setColor(0, 255, 0);
		} else if (colourPos == 3) {
			g.setColor(255, 0, 0);
		} else if (colourPos == 1) {
			g.setColor(0, 128, 255);
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		// This chain covers seconds 10..59 and the next one seconds 0..9. In each chain, ampm and
		// min pick one of four strings, so exactly one time string is drawn when ampm is 0 or 1.
		if (ampm == 0 && min > 9 && second > 9) {
			g.drawString(String.valueOf(hour) + ":" + String.valueOf(min) + ":" + String.valueOf(second) + "am",
					width / 2, 35, Graphics.TOP | Graphics.HCENTER);
		} else if (ampm == 0 && min <= 9 && second > 9) {
			g.drawString(String.valueOf(hour) + ":" + "0" + String.valueOf(min) + ":" + String.valueOf(second) + "am",
					width / 2, 35, Graphics.TOP | Graphics.HCENTER);
		} else if (ampm == 1 && min > 9 && second > 9) {
			g.drawString(String.valueOf(hour) + ":" + String.valueOf(min) + ":" + String.valueOf(second) + "pm",
					width / 2, 35, Graphics.TOP | Graphics.HCENTER);
		} else if (ampm == 1 && min <= 9 && second > 9) {
			g.drawString(String.valueOf(hour) + ":" + "0" + String.valueOf(min) + ":" + String.valueOf(second) + "pm",
					width / 2, 35, Graphics.TOP | Graphics.HCENTER);
		}
		if (ampm == 0 && min > 9 && second <= 9) {
			g.drawString(String.valueOf(hour) + ":" + String.valueOf(min) + ":" + "0" + String.valueOf(second) + "am",
					width / 2, 35, Graphics.TOP | Graphics.HCENTER);
		} else if (ampm == 0 && min <= 9 && second <= 9) {
			g.drawString(String.valueOf(hour) + ":" + "0" + String.valueOf(min) + ":" + "0" + String.valueOf(second)
					+ "am", width / 2, 35, Graphics.TOP | Graphics.HCENTER);
		} else if (ampm == 1 && min > 9 && second <= 9) {
			g.drawString(String.valueOf(hour) + ":" + String.valueOf(min) + ":" + "0" + String.valueOf(second) + "pm",
					width / 2, 35, Graphics.TOP | Graphics.HCENTER);

		} else if (ampm == 1 && min <= 9 && second <= 9) {
			g.drawString(String.valueOf(hour) + ":" + "0" + String.valueOf(min) + ":" + "0" + String.valueOf(second)
					+ "pm", width / 2, 35, Graphics.TOP | Graphics.HCENTER);

		}
		// day follows Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday.
		if (day == 1) {
			g.drawString("Воскресенье", width / 2, 60, Graphics.TOP | Graphics.HCENTER);
		} else if (day == 2) {
			g.drawString("Понедельник", width / 2, 60, Graphics.TOP | Graphics.HCENTER);
		} else if (day == 3) {
			g.drawString("Вторник", width / 2, 60, Graphics.TOP | Graphics.HCENTER);
		} else if (day == 4) {
			g.drawString("Среда", width / 2, 60, Graphics.TOP | Graphics.HCENTER);
		} else if (day == 5) {
			g.drawString("Четверг", width / 2, 60, Graphics.TOP | Graphics.HCENTER);
		} else if (day == 6) {
			g.drawString("Пятница", width / 2, 60, Graphics.TOP | Graphics.HCENTER);
		} else if (day == 7) {
			g.drawString("Суббота", width / 2, 60, Graphics.TOP | Graphics.HCENTER);
		}
		// Calendar.MONTH is 0-based, hence month + 1. Day and month are not zero-padded.
		g.drawString(String.valueOf(date) + "/" + String.valueOf((month + 1)) + "/" + String.valueOf(year), width / 2,
				85, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws helpText one segment per line, splitting on '&'. Segments start at x 1 and at y 36,
	 * 56, 76 and so on. Text without '&' is one line, and a trailing '&' yields an empty last
	 * line. helpText must be non-null before this screen paints.
	 */
	private void drawHelp(Graphics g) {
		x = 1;
		y = 36;
		g.setColor(0x00000000);
		g.setFont(Resources.secondaryFont);

		int startIndex = 0;
		int endIndex = 0;

		boolean loop = true;
		while (loop) {

			// indexOf returns -1 on the last segment, which then runs to the end of the text and
			// stops the loop.
			if ((endIndex = helpText.indexOf('&', startIndex)) == -1) {
				endIndex = helpText.length();
				loop = false;
			}
			g.drawString(helpText.substring(startIndex, endIndex), x, y, 0);
			y += 20;
			startIndex = endIndex + 1;

		}
		Resources.drawText(g, "Ok", 1, Resources.screenHeight - 11 - g.getFont().getHeight() / 2);

	}

	/**
	 * Writes the static screen field. built false makes the next paint rebuild the target screen's
	 * list.
	 */
	private void setScreen(byte screen, boolean built) {
		this.screen = screen;
		this.built = built;
	}

	/**
	 * Shared by the main and alarm menus; it ignores null and any unmatched label. The two about
	 * items open SPLASH_SCREEN after saving the current screen in prev with nextBuilt true, so
	 * that screen comes back as it was.
	 */
	private void handleMenuAction(MenuItem item) {
		if (item != null && item.getLabel().equals("Сообщить другу")) {
			SmsForm smsForm = new SmsForm(midlet, this);
			Display.getDisplay(midlet).setCurrent(smsForm);
		} else if (item != null && item.getLabel().equals("Migital")) {
			prev = screen;
			nextBuilt = true;
			showCompanyLogo = true;
			setScreen(SPLASH_SCREEN, false);
		} else if (item != null && item.getLabel().equals("Приложение")) {
			prev = screen;
			nextBuilt = true;
			showCompanyLogo = false;
			setScreen(SPLASH_SCREEN, false);
		} else if (item != null && item.getLabel().equals("Помощь")) {
			// The help text uses \n line breaks and is shown on a TalkingClockBox screen, which
			// replaces this canvas as the current Displayable.
			helpText = "Руководство пользователя\n\n1) Как прослушать текущее время?\nЧтобы прослушать время нажмите Опции>Голос\n"
					+ "\n2) Как включить будильник?\nОпции>Будильник. \nВыбрать один из трёх будильников.\n"
					+ "При выборе будильника следующее меню-\nУстановить время- установите время включения будильника\n"
					+ "Установить звук- выбрать один из трёх звуковых сигналов\nПовтор-  установите периодичность включения будильника\n"
					+ "Сброс- удаление будильника"
					+ "\n\n3) Как пользоваться настройками?\nОпции>Установки."
					+ "\nЧасы- Стрелочный или Цифровой вид\nЦвет шрифта- выбрать цвет шрифта цифровых часов"
					+ "\nПроговаривать время- установите интервал проговаривания времени.";
			TalkingClockBox talkingForm = new TalkingClockBox(helpText, midlet, this);
			Display.getDisplay(midlet).setCurrent(talkingForm);
		} else if (item != null && item.getLabel().equals("Выход")) {
			exitApp();
		}
	}

	private void drawLogo(Graphics g) {
		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
		if (showCompanyLogo) {
			g.drawImage(Resources.aboutMigital, Resources.screenWidth / 2 - Resources.aboutMigital.getWidth() / 2,
					Resources.screenHeight / 2 - Resources.aboutMigital.getHeight() / 2, 0);
		} else {
			g.drawImage(Resources.aboutProduct, Resources.screenWidth / 2 - Resources.aboutProduct.getWidth() / 2,
					Resources.screenHeight / 2 - Resources.aboutProduct.getHeight() / 2, 0);
		}
	}

	private void exitApp() {
		midlet.exitApp();
	}

	/**
	 * An unused slot is skipped.
	 */
	private void stopAlarm(int pos) {
		if (alarm[pos] != null) {
			alarm[pos].stop();
		}
	}

	/**
	 * Sets the slot to null; the alarm menu shows it as unused the next time it rebuilds.
	 */
	public final void deleteAlarm(int pos) {
		alarm[pos] = null;
	}

	/**
	 * Called from the timer thread for chimes and from key handling for the Голос item. Stopping
	 * the previous speaker first keeps announcements from overlapping.
	 */
	public final void speakTime() {
		if (speaker != null) {
			speaker.stop();
			speaker = null;
		}
		speaker = new AudioTimeSpeaker(this);
		speaker.start();
	}

	/**
	 * The full-screen tiles go first, and the strips and the two images are painted over them.
	 */
	private void drawBackground(Graphics g) {
		back.paint(g);
		topStrip.paint(g);
		bottomStrip.paint(g);
		g.drawImage(Resources.logoImage, 0, 2, 0);
		g.drawImage(Resources.fonoBackupImage, Resources.screenWidth - Resources.fonoBackupImage.getWidth() - 2, 5,
				0);
	}

	/**
	 * Column count is width divided by tile width, plus 1, to cover the leftover pixels. For a
	 * width of 176 and a 40 px tile: 4 + 1 = 5 tiles, or 200 px. Cell value 1 is the image's first
	 * tile, since tile 0 in a TiledLayer is empty.
	 */
	private void initLayers() {
		int col = 0;
		int row = 0;
		int noOfColumns = Resources.screenWidth / Resources.topCenterImage.getWidth() + 1;
		row = 1;
		topStrip = new TiledLayer(noOfColumns, row, Resources.topCenterImage, Resources.topCenterImage.getWidth(),
				Resources.topCenterImage.getHeight());
		for (col = 0; col < noOfColumns; col++) {
			for (row = 0; row < 1; row++) {
				topStrip.setCell(col, row, 1);
			}
		}
		topStrip.setPosition(0, 0);

		noOfColumns = Resources.screenWidth / Resources.bottomCenterImage.getWidth() + 1;
		row = 1;
		bottomStrip = new TiledLayer(noOfColumns, row, Resources.bottomCenterImage, Resources.bottomCenterImage.getWidth(),
				Resources.bottomCenterImage.getHeight());
		for (col = 0; col < noOfColumns; col++) {
			for (row = 0; row < 1; row++) {
				bottomStrip.setCell(col, row, 1);
			}
		}
		// The bottom strip sits flush with the lower edge of the screen.
		bottomStrip.setPosition(0, Resources.screenHeight - Resources.bottomCenterImage.getHeight());

		// The backdrop uses the same plus-one rule in both directions, so it covers the whole
		// screen.
		int noOfRows = Resources.screenHeight / Resources.backImage.getHeight() + 1;
		noOfColumns = Resources.screenWidth / Resources.backImage.getWidth() + 1;
		back = new TiledLayer(noOfColumns, noOfRows, Resources.backImage, Resources.backImage.getWidth(),
				Resources.backImage.getHeight());
		for (col = 0; col < noOfColumns; col++) {
			for (row = 0; row < noOfRows; row++) {
				back.setCell(col, row, 1);
			}
		}

		back.setPosition(0, 0);
	}

	/**
	 * soundListPos 0..2 picks one of three MIDI resources; any other value keeps the first one.
	 */
	public final void playMelody() {
		String fileName = "/batman.mid";
		switch (soundListPos) {
		case 0:
			fileName = "/batman.mid";
			break;
		case 1:
			fileName = "/boys.mid";
			break;
		case 2:
			fileName = "/park.mid";
			break;
		}

		// The previous melody's player is released first. Errors while creating or prefetching the
		// player are swallowed. Playback is attempted only when melodyPlayer is non-null.
		if (melodyPlayer != null) {
			melodyPlayer.close();
			melodyPlayer = null;
		}
		try {
			melodyPlayer = Manager.createPlayer(getClass().getResourceAsStream(fileName), "audio/midi");
			melodyPlayer.prefetch();
		} catch (Exception e) {
		}
		if (melodyPlayer != null) {
			try {
				melodyPlayer.start();
				if (soundList != null) {
					// Child 1 of the sound popup is relabelled, so choosing it next time stops the
					// melody.
					MenuItem p = soundList.getLeftCommand().getChild(1);
					p.setLabel("Стоп");
				}
			} catch (MediaException me) {
			}
		}
	}

	/**
	 * Always relabels child 1 back to Проиграть, whether or not a player was stopped.
	 */
	private void stopMelody() {
		// A closed player cannot be stopped; the emulator's player closes itself at the melody's end.
		if (melodyPlayer != null && melodyPlayer.getState() != Player.CLOSED) {
			try {
				melodyPlayer.stop();
			} catch (MediaException me) {
			}
		}
		MenuItem p = soundList.getLeftCommand().getChild(1);
		p.setLabel("Проиграть");
	}

	/**
	 * Draws a dial sized to the shorter screen side, with 12 marks, three hands and a date-time
	 * line. Angles are whole degrees from the 3 o'clock direction, counterclockwise. The extra 90
	 * in span puts 12 o'clock at the top, and subtracting each unit turns the hands clockwise.
	 * Table entries are divided by 10000 as a fixed-point scale. y is subtracted because screen y
	 * grows downward.
	 */
	private static void drawAnalogClock(Graphics g) {
		int noRadii = 60;
		int clockSize = 0;
		// Portrait uses width minus 40 and landscape uses height minus 66. For a 176x208 screen,
		// clockSize is 136, the hour hand 34 px and the minute and second hands 54 px.
		if (Resources.screenWidth < Resources.screenHeight) {
			clockSize = (Resources.screenWidth) - 40;

		} else {
			clockSize = (Resources.screenHeight - 46) - 20;
		}

		int centerX = Resources.screenWidth / 2;
		int centerY = Resources.screenHeight / 2;
		int hourHandLength = clockSize / 4;
		int minuteHandLength = clockSize * 2 / 5;
		int secondHandLength = clockSize * 2 / 5;
		int twoPI = 360;

		int span = 90;
		// Clock Ring
		g.setColor(100, 100, 100);
		g.drawArc(centerX - clockSize / 2, centerY - clockSize / 2, clockSize, clockSize, 0, twoPI);
		g.drawArc(centerX - clockSize / 2 - 1, centerY - clockSize / 2 - 1, clockSize + 2, clockSize + 2, 0, twoPI);
		// Hour marks
		for (int i = 1; i <= noRadii; i++) {
			if (i % 5 == 0) {
				int angle = twoPI - (twoPI / noRadii) * i + span;
				if (angle >= twoPI) {
					angle = angle - twoPI;
				}
				int x1 = centerX + TrigTables.cosineTable[angle] * minuteHandLength / 10000;
				int y1 = centerY - TrigTables.sineTable[angle] * minuteHandLength / 10000;
				int x2 = x1 + TrigTables.cosineTable[angle] * 5 / 10000;
				int y2 = y1 - TrigTables.sineTable[angle] * 5 / 10000;
				g.setColor(0x000000);
				g.drawLine(x1, y1, x2, y2);
			}
		}
		Calendar calendar = Calendar.getInstance();
		// Uses the same 30-minute shift as the timer task.
		calendar.setTime(new Date(System.currentTimeMillis() + 30 * 60 * 1000));
		int hours = calendar.get(Calendar.HOUR);

		if (hours == 0) {
			hours = 12;
		}
		int minutes = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);
		int years = calendar.get(Calendar.YEAR);
		int months = calendar.get(Calendar.MONTH) + 1;
		int dayOfMonth = calendar.get(Calendar.DATE);
		String text = "";
		// Builds zero-padded dd/mm/yyyy followed by hh:mm:ss and the meridiem, such as 09:05:07 PM
		// for the time part.
		String amPm = calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM";
		g.setColor(0, 0, 200);
		g.setFont(Resources.underlinedFont);
		if (dayOfMonth < 10) {
			text = text + "0";
		}
		text = text + dayOfMonth + "/";
		if (months < 10) {
			text = text + "0";
		}
		text = text + months + "/";
		text = text + years + " ";
		if (hours < 10) {
			text = text + "0";
		}
		text = text + hours + ":";
		if (minutes < 10) {
			text = text + "0";
		}
		text = text + minutes + ":";
		if (seconds < 10) {
			text = text + "0";
		}
		text = text + seconds + " ";
		text = text + amPm;

		// The text is centred a quarter of the dial below the centre.
		g.drawString(text, centerX, centerY + clockSize / 4, Graphics.TOP | Graphics.HCENTER);
		// Hour Hand
		g.setColor(100, 100, 100);
		// Hours 1..12 give 420 down to 90 before the wrap; hour 3 gives 360, wrapped to 0,
		// pointing right. Only whole hours are used, so the hour hand moves only when the hour
		// changes.
		int angle = -30 * hours + twoPI + span;
		if (angle >= twoPI) {
			angle = angle - twoPI;
		}
		int x0 = centerX + TrigTables.cosineTable[angle] * hourHandLength / 10000;
		int y0 = centerY - TrigTables.sineTable[angle] * hourHandLength / 10000;
		// Five pairs of lines from points offset -2..2 around the centre thicken the hand.
		for (int j = -2; j < 3; j++) {
			g.drawLine(centerX + j, centerY + j, x0, y0);
			g.drawLine(centerX - j, centerY + j, x0, y0);
		}
		// Minute Hand
		angle = -(twoPI / noRadii) * minutes + twoPI + span;
		if (angle >= twoPI) {
			angle = angle - twoPI;
		}
		x0 = centerX + TrigTables.cosineTable[angle] * minuteHandLength / 10000;
		y0 = centerY - TrigTables.sineTable[angle] * minuteHandLength / 10000;
		for (int j = -2; j < 3; j++) {
			g.drawLine(centerX + j, centerY + j, x0, y0);
			g.drawLine(centerX - j, centerY + j, x0, y0);
		}
		// Second Hand
		angle = -(twoPI / noRadii) * seconds + twoPI + span;
		if (angle >= twoPI) {
			angle = angle - twoPI;
		}
		int x4 = centerX + TrigTables.cosineTable[angle] * secondHandLength / 10000;
		int y4 = centerY - TrigTables.sineTable[angle] * secondHandLength / 10000;
		// The second hand is a single thin line using the same 6-degree step.
		g.drawLine(centerX, centerY, x4, y4);
	}

	/**
	 * Asks the platform to open a web page; if no handler exists, the exception is only printed.
	 */
	private void openWebsite() {
		try {
			midlet
					.platformRequest("http://www.apps.example/wap/index.aspx");
		} catch (ConnectionNotFoundException e1) {
			e1.printStackTrace();
		}
	}

}
