package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import utils.TimeAnnouncer;

/** Alarms that ring (job 9); the melodies need an audio device (README: a PulseAudio null sink). */
public class RingTest {

  final TimeZone zone = TimeZone.getDefault();
  MainCanvas canvas;

  @Before
  public void quiet() throws Exception {
    canvas = Phone.start();
    canvas.alarm = new TimeAnnouncer[3];
    canvas.melodyPlayer = null;
  }

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  /** Waits for a ring, or for 1.5 s of none; Java's synthesizer takes some seconds to load the first time. */
  Player ring(boolean expected) throws InterruptedException {
    for (int i = 0; i < (expected ? 300 : 30) && (canvas.melodyPlayer == null || canvas.melodyPlayer.getState() != Player.STARTED); i++) {
      Thread.sleep(50);
    }
    return canvas.melodyPlayer;
  }

  /** In the first slot's settings: the time, AM. */
  void setTimeAm(String hhmm) {
    Phone.keys(canvas, -5);
    canvas.timeInput = new StringBuffer(hhmm);
    Phone.keys(canvas, -6, -5);
  }

  @Test
  public void onceAlarmRingsTheChosenMelodyAndRemovesItself() throws Exception {
    Phone.clockAt(Calendar.FRIDAY, 19, 45, 5);
    AlarmTest.firstSlot();
    // sound 2, Options > Принять; Повтор > Один раз; the time 07:45 PM; then start
    Phone.keys(canvas, -2, -5, -2, -5, -6, -2, -6);
    Phone.keys(canvas, -2, -2, -5, -5);
    Phone.keys(canvas, -5, Canvas.KEY_NUM0, Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM5, -6, -2, -5);
    assertEquals(0, canvas.alarm[0].getMode());
    Phone.keys(canvas, -7);

    assertNotNull(ring(true));
    assertEquals(1, canvas.soundListPos);
    assertEquals("Стоп", canvas.soundList.getLeftCommand().getChild(1).getLabel());
    Thread.sleep(200);
    assertNull(canvas.alarm[0]);
  }

  @Test
  public void weeklyAlarmRingsOnTheChosenWeekdayOnly() throws Exception {
    Phone.clockAt(Calendar.SUNDAY, 8, 15, 5);
    AlarmTest.firstSlot();
    // Повтор > Еженедельно > Понедельник
    Phone.keys(canvas, -2, -2, -5, -2, -2, -5, -2, -5);
    setTimeAm("08:15");
    Phone.keys(canvas, -7);
    assertNull(ring(false));

    // the same alarm, now for Воскресенье; it rings once in the minute, not on every tick
    Phone.keys(canvas, -5, -2, -2, -5, -2, -2, -5, -5, -7);
    Player rung = ring(true);
    assertNotNull(rung);
    assertNotNull(canvas.alarm[0]);
    Thread.sleep(1500);
    assertSame(rung, canvas.melodyPlayer);
  }

  @Test
  public void twelveOClockIsTwelveOnTheClockAndForTheAlarm() throws Exception {
    Phone.clockAt(Calendar.MONDAY, 0, 30, 5);
    Thread.sleep(2000);
    assertEquals(12, MainCanvas.hour);
    AlarmTest.firstSlot();
    Phone.keys(canvas, -2, -2, -5, -5);
    setTimeAm("12:30");
    Phone.keys(canvas, -7);
    assertNotNull(ring(true));
  }

  @Test
  public void anAlarmRingsBeforeTheSoundScreenWasEverOpened() throws Exception {
    Phone.clockAt(Calendar.MONDAY, 6, 0, 5);
    canvas.soundList = null;
    TimeAnnouncer once = new TimeAnnouncer(canvas, 2);
    canvas.alarm[2] = once;
    once.setTime(new StringBuffer("06:00"));
    once.setMode(0);
    once.start();
    assertNotNull(ring(true));
    Thread.sleep(200);
    assertNull(canvas.alarm[2]);
  }
}
