/*
 * Drives the alarm screens by key presses on the one MainCanvas that Phone starts per JVM, then
 * checks the screen constant, list labels and the alarm slots it leaves behind. In these tests -6
 * and -7 act as the left and right soft keys, -1 and -2 move up and down, and -5 selects. A fresh
 * slot array before each test and the firstSlot path are the shared starting points.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** The alarm menu and an alarm's settings (jobs 7 and 8). */
public class AlarmTest {

  /**
   * The cast throws ClassCastException if the row holds a widget other than a CheckItem.
   */
  static String label(ListForm list, int row) {
    return ((CheckItem) list.getItem(row)).getLabel();
  }

  @Before
  public void emptySlots() throws Exception {
    // Phone.start returns the same canvas to every test, so alarms set by an earlier test would
    // otherwise still be there.
    MainCanvas canvas = Phone.start();
    // Three slots match the labels "Будильник 1" to "Будильник 3" on rows 0 to 2.
    canvas.alarm = new utils.TimeAnnouncer[3];
  }

  /** From the main screen into the alarm menu and the first slot's settings. */
  static MainCanvas firstSlot() throws Exception {
    MainCanvas canvas = Phone.home();
    // The options popup opens on its last entry, "Голос", so one press down reaches "Будильник".
    // The second -6 picks it, and -5 opens the alarm menu's row 0.
    Phone.keys(canvas, -6, -2, -6, -5);
    assertEquals(MainCanvas.ALARM_SETTING_SCREEN, MainCanvas.screen);
    return canvas;
  }

  @Test
  public void alarmMenuListsThreeSlotsHasOptionsAndGoesBack() throws Exception {
    MainCanvas canvas = Phone.home();
    Phone.keys(canvas, -6, -2, -6);
    assertEquals(MainCanvas.ALARM_MENU_SCREEN, MainCanvas.screen);
    assertEquals("Будильник 1", label(canvas.alarmMenu, 0));
    assertEquals("Будильник 3", label(canvas.alarmMenu, 2));
    // Here -6 opens the alarm menu's own popup, the first -7 only closes it, and the second -7
    // leaves the menu.
    Phone.keys(canvas, -6);
    assertTrue(canvas.alarmMenu.isLeftExpanded());
    Phone.keys(canvas, -7);
    assertFalse(canvas.alarmMenu.isLeftExpanded());
    Phone.keys(canvas, -7);
    assertEquals(MainCanvas.MAIN_MENU_SCREEN, MainCanvas.screen);
  }

  @Test
  public void setTimeAndAmPmThenLeavingStartsTheAlarm() throws Exception {
    MainCanvas canvas = firstSlot();
    Phone.keys(canvas, -5);
    assertEquals(MainCanvas.TIME_SETTER_SCREEN, MainCanvas.screen);
    // The four digits fill "07:45" in order, and -6 accepts the time.
    Phone.keys(canvas, Canvas.KEY_NUM0, Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM5, -6);
    assertEquals(MainCanvas.AMPM_SCREEN, MainCanvas.screen);
    // Down then select picks PM, which the label shows after two spaces.
    Phone.keys(canvas, -2, -5);
    assertEquals(MainCanvas.ALARM_SETTING_SCREEN, MainCanvas.screen);
    assertEquals("07:45  PM", label(canvas.alarmSettings, 0));

    // Leaving the settings starts the alarm, so the menu row gains " включен".
    Phone.keys(canvas, -7);
    assertEquals(MainCanvas.ALARM_MENU_SCREEN, MainCanvas.screen);
    assertEquals("Будильник 1 включен", label(canvas.alarmMenu, 0));
  }

  @Test
  public void timeSetterRejectsHoursPast12MinutesPast59AndMidnight() throws Exception {
    MainCanvas canvas = firstSlot();
    String[] wrong = {"13:00", "07:60", "00:00"};
    for (int i = 0; i < wrong.length; i++) {
      Phone.keys(canvas, -5);
      // Writing timeInput directly skips the digit keys, so the test can enter values the keypad
      // path may not produce.
      canvas.timeInput = new StringBuffer(wrong[i]);
      Phone.keys(canvas, -6);
      assertEquals(wrong[i], MainCanvas.TIME_SETTER_SCREEN, MainCanvas.screen);
      Alert alert = (Alert) Phone.current(canvas, canvas);
      assertEquals("Время установлено не верно", alert.getString());
      // -7 dismisses the error, and setCurrent puts the canvas back. Phone.current then waits
      // until the display has really left the alert before the next round.
      Phone.keys(canvas, -7);
      javax.microedition.lcdui.Display.getDisplay(canvas.midlet).setCurrent(canvas);
      Phone.current(canvas, alert);
    }
    Phone.keys(canvas, -5);
    // "12:59" is accepted where "13:00" and "00:00" were not, so 12 is the highest hour allowed.
    canvas.timeInput = new StringBuffer("12:59");
    Phone.keys(canvas, -6);
    assertEquals(MainCanvas.AMPM_SCREEN, MainCanvas.screen);
  }

  @Test
  public void soundAndWeeklyRepeatAreKeptAndResetDeletesTheAlarm() throws Exception {
    MainCanvas canvas = firstSlot();
    Phone.keys(canvas, -2, -5);
    assertEquals(MainCanvas.SOUND_MENU_SCREEN, MainCanvas.screen);
    // the third sound, then Options > Принять (the popup opens on its top row, "Проиграть")
    Phone.keys(canvas, -2, -2, -5, -6, -2, -6);
    assertEquals(MainCanvas.ALARM_SETTING_SCREEN, MainCanvas.screen);
    // getSound is zero-based: index 2 is the third row, shown as "Звук3".
    assertEquals(2, canvas.alarm[0].getSound());
    assertEquals("Звук3", label(canvas.alarmSettings, 1));

    // Down twice and select opens Повтор; down twice and select picks the weekly repeat, which
    // opens the weekday list.
    Phone.keys(canvas, -2, -2, -5, -2, -2, -5);
    assertEquals(MainCanvas.WEEKDAY_SCREEN, MainCanvas.screen);
    // Row 1 of the weekday list is Понедельник, and the slot's mode becomes 2.
    Phone.keys(canvas, -2, -5);
    assertEquals(MainCanvas.ALARM_SETTING_SCREEN, MainCanvas.screen);
    assertEquals(2, canvas.alarm[0].getMode());
    assertEquals("Понедельник", label(canvas.alarmSettings, 2));

    // a slot with no time is cleared on leaving
    Phone.keys(canvas, -7);
    assertNull(canvas.alarm[0]);

    // The slot gets a time before start, so it survives leaving the settings, unlike the untimed
    // slot above.
    canvas.alarm[0] = new utils.TimeAnnouncer(canvas, 0);
    canvas.alarm[0].setTime(new StringBuffer("08:15"));
    canvas.alarm[0].start();
    Phone.keys(canvas, -5);
    assertNotNull(canvas.alarm[0]);
    // The fourth row resets the slot: it empties alarm[0] and returns to the menu, whose row loses
    // " включен".
    Phone.keys(canvas, -2, -2, -2, -5);
    assertEquals(MainCanvas.ALARM_MENU_SCREEN, MainCanvas.screen);
    assertNull(canvas.alarm[0]);
    assertEquals("Будильник 1", label(canvas.alarmMenu, 0));
  }

  @Test
  public void stopAfterTheMelodyHasEndedOffersPlayAgain() throws Exception {
    MainCanvas canvas = firstSlot();
    // Options > Проиграть (needs an audio device), then Стоп once the melody has played out
    Phone.keys(canvas, -2, -5, -6, -6);
    // Polls for up to 300 × 50 ms = 15 s until the player has closed. A timeout does not fail
    // here; the assertion below decides.
    for (int i = 0; i < 300 && (canvas.melodyPlayer == null || canvas.melodyPlayer.getState() != Player.CLOSED); i++) {
      Thread.sleep(50);
    }
    // The popup's row 1 must read Проиграть again once the melody has ended.
    Phone.keys(canvas, -6, -6);
    assertEquals("Проиграть", canvas.soundList.getLeftCommand().getChild(1).getLabel());
  }

  @Test
  public void eachAlarmShowsItsOwnRepeat() throws Exception {
    MainCanvas canvas = firstSlot();
    // the first slot weekly on Понедельник, the second daily
    Phone.keys(canvas, -2, -2, -5, -2, -2, -5, -2, -5);
    // Each slot gets a time before -7, since a slot without one is cleared on leaving.
    canvas.alarm[0].setTime(new StringBuffer("08:15"));
    Phone.keys(canvas, -7, -2, -5, -2, -2, -5, -2, -5);
    assertEquals("Ежедневно", label(canvas.alarmSettings, 2));
    canvas.alarm[1].setTime(new StringBuffer("08:15"));
    // The slot reopened here must show Понедельник, not the daily label just shown, so the repeat
    // label has to come from that slot's own mode.
    Phone.keys(canvas, -7, -5);
    assertEquals("Понедельник", label(canvas.alarmSettings, 2));
  }

  @Test
  public void alarmOptionsOpenTheSelectedSlotOrDoWhatTheMainMenuDoes() throws Exception {
    MainCanvas canvas = Phone.home();
    Phone.keys(canvas, -6, -2, -6);
    // Two rows down from the popup's opening row is "Помощь"; its box is dismissed through
    // okCommand.
    Phone.keys(canvas, -6, -2, -2, -6);
    TalkingClockBox help = (TalkingClockBox) Phone.current(canvas, canvas);
    help.commandAction(help.okCommand, help);
    Phone.current(canvas, help);
    // opening the "О программе" submenu does nothing else; its "Приложение" shows the image
    Phone.keys(canvas, -6, -2, -6);
    assertEquals(MainCanvas.ALARM_MENU_SCREEN, MainCanvas.screen);
    // -6 picks "Приложение" in the open submenu and shows the splash image; any key (here 0)
    // returns to the alarm menu.
    Phone.keys(canvas, -6);
    assertEquals(MainCanvas.SPLASH_SCREEN, MainCanvas.screen);
    Phone.keys(canvas, Canvas.KEY_NUM0);
    assertEquals(MainCanvas.ALARM_MENU_SCREEN, MainCanvas.screen);
    // The menu actions above do not create a slot.
    assertNull(canvas.alarm[0]);

    // After moving to row 1, the popup's top row opens that slot, so alarm[1] now exists.
    Phone.keys(canvas, -2, -6, -6);
    assertEquals(MainCanvas.ALARM_SETTING_SCREEN, MainCanvas.screen);
    assertNotNull(canvas.alarm[1]);
  }

  @Test
  public void timeSetterCursorStopsUnderTheLastMinuteDigit() throws Exception {
    MainCanvas canvas = firstSlot();
    // Five presses right try to go past the end, but the cursor stops under the last minute digit,
    // so the 7 turns "00:00" into "00:07".
    Phone.keys(canvas, -5, -4, -4, -4, -4, -4, Canvas.KEY_NUM7);
    assertEquals("00:07", canvas.timeInput.toString());
    // Four presses left reach the first hour digit, and 1 there gives "10:07".
    Phone.keys(canvas, -3, -3, -3, -3, Canvas.KEY_NUM1);
    assertEquals("10:07", canvas.timeInput.toString());
  }
}
