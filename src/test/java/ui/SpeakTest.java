package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** The spoken time (job 4) and the chime (job 5). */
public class SpeakTest {

  final TimeZone zone = TimeZone.getDefault();
  final PrintStream out = System.out;

  @After
  public void restore() throws Exception {
    TimeZone.setDefault(zone);
    System.setOut(out);
    if (Phone.start().speaker != null) {
      // a clip already on its way still plays
      Phone.start().speaker.stop();
      Thread.sleep(600);
    }
  }

  @Test
  public void voiceSpeaksTheClipsOfTheCurrentTime() throws Exception {
    Phone.clockAt(Calendar.MONDAY, 19, 45, 5);
    MainCanvas canvas = Phone.home();
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    System.setOut(new PrintStream(console, true));
    Phone.keys(canvas, -6, -6);
    // MicroEmulator has no AMR player: each clip's player is null and says so with "3:"
    for (int i = 0; i < 120 && clips(console) < 5; i++) {
      Thread.sleep(50);
    }
    Thread.sleep(700);
    // its, s7, s40, s5, pm
    assertEquals(5, clips(console));
  }

  static int clips(ByteArrayOutputStream console) {
    return console.toString().split("3:java", -1).length - 1;
  }

  @Test
  public void chimeSpeaksAfterTheChosenNumberOfCountedHours() throws Exception {
    Phone.clockAt(Calendar.MONDAY, 10, 20, 5);
    MainCanvas canvas = Phone.home();
    // Установки > Проговаривать время > Каждые 2 часа
    Phone.keys(canvas, -6, -2, -2, -6, -2, -2, -5, -2, -5);
    canvas.speaker = null;
    canvas.hourCounter = 1;
    Thread.sleep(1500);
    assertNull(canvas.speaker);
    canvas.hourCounter = 2;
    Thread.sleep(1500);
    assertNotNull(canvas.speaker);
    assertEquals(0, canvas.hourCounter);
  }
}
