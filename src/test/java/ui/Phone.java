package ui;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator without a window, once per test JVM, and drives it as the host does. */
final class Phone {

  static MainCanvas start() throws InterruptedException {
    if (SmartMIDlet.mainCanvas == null) {
      System.setProperty("java.awt.headless", "true");
      Thread host = new Thread(new Runnable() {
        public void run() {
          Headless.main(new String[] {"--impl", "sms.SmsNetwork", "--rms", "memory", "--appclassloader", "system",
              "ui.SmartMIDlet"});
        }
      });
      host.setDaemon(true);
      host.start();
      for (int i = 0; i < 400 && MainCanvas.screen != MainCanvas.WELCOME_SCREEN; i++) {
        Thread.sleep(50);
      }
      // the tests paint the frames themselves from here on
      SmartMIDlet.mainCanvas.running = false;
      Thread.sleep(200);
    }
    return SmartMIDlet.mainCanvas;
  }

  /** The main screen, its options menu built anew and closed. */
  static MainCanvas home() throws InterruptedException {
    MainCanvas canvas = start();
    MainCanvas.screen = MainCanvas.MAIN_MENU_SCREEN;
    canvas.built = false;
    frame(canvas);
    return canvas;
  }

  static Image frame(MainCanvas canvas) {
    Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
    canvas.paint(image.getGraphics());
    return image;
  }

  /** Presses the keys in turn, painting a frame after each as the host would. */
  static void keys(MainCanvas canvas, int... codes) {
    for (int i = 0; i < codes.length; i++) {
      canvas.keyPressed(codes[i]);
      frame(canvas);
    }
  }

  /** The current screen, once it is no longer the given one (the host changes it on its own thread). */
  static Displayable current(MainCanvas canvas, Displayable was) throws InterruptedException {
    Display display = Display.getDisplay(canvas.midlet);
    for (int i = 0; i < 40 && display.getCurrent() == was; i++) {
      Thread.sleep(50);
    }
    return display.getCurrent();
  }

  /**
   * Sets the default time zone so that the app's clock (the device time shifted by the half hour
   * the code adds) reads the given weekday and time now.
   */
  static void clockAt(int weekday, int hourOfDay, int minute, int second) {
    long shifted = System.currentTimeMillis() + 30 * 60 * 1000;
    Calendar want = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    want.setTimeInMillis(shifted);
    want.set(Calendar.HOUR_OF_DAY, hourOfDay);
    want.set(Calendar.MINUTE, minute);
    want.set(Calendar.SECOND, second);
    while (want.get(Calendar.DAY_OF_WEEK) != weekday) {
      want.add(Calendar.DATE, 1);
    }
    // an ID that java.time knows: the JDK's own logging reads the default zone's rules through it
    TimeZone.setDefault(new SimpleTimeZone((int) (want.getTimeInMillis() - shifted), "UTC"));
  }

  /** Counts the pixels of one colour (0xRRGGBB) in a frame. */
  static int count(Image image, int rgb) {
    int[] pixels = new int[image.getWidth() * image.getHeight()];
    image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    int n = 0;
    for (int i = 0; i < pixels.length; i++) {
      if ((pixels[i] & 0xffffff) == rgb) {
        n++;
      }
    }
    return n;
  }
}
