/*
 * Checks the main screen's two clock styles by counting pixels of fixed colours in painted frames.
 * It also drives the options popup to reach help, the about images, the link request and
 * minimising, using the same key codes: -6 and -7 for the soft keys, -1 to -4 for the arrows and
 * -5 to select. Each test starts from Phone.home, which puts the canvas on the main screen with
 * the popup rebuilt and closed.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The main screen and the options menu's entries that leave the clock (jobs 2, 3, 10, 11, 12, 14). */
public class AppTest {

  /**
   * Popups and boxes paint in white, so the count of white pixels grows with the area they cover.
   */
  static final int WHITE = 0xffffff;

  @Test
  public void mainScreenDrawsTheDialOrTheDigitalClock() throws Exception {
    MainCanvas canvas = Phone.home();
    canvas.clockType = 0;
    Image dial = Phone.frame(canvas);
    assertTrue(Phone.count(dial, 0x646464) > 100);
    assertTrue(Phone.count(dial, 0x0000c8) > 0);

    canvas.clockType = 1;
    Image digital = Phone.frame(canvas);
    // The clock type is put back before the asserts, so a failure does not leave the digital clock
    // for later tests.
    canvas.clockType = 0;
    assertEquals(0, Phone.count(digital, 0x646464));
    assertTrue(Phone.count(digital, 0x000000) > 0);
  }

  @Test
  public void optionsMenuMovesOpensTheAboutSubmenuClosesItCancelsAndPicks() throws Exception {
    MainCanvas canvas = Phone.home();
    Phone.keys(canvas, -6);
    assertTrue(canvas.popup.isLeftExpanded());
    // Five presses down from "Голос" reach "О программе": Будильник, Установки, Сообщить другу,
    // Другие приложения, then О программе.
    Phone.keys(canvas, -2, -2, -2, -2, -2);
    int popupOnly = Phone.count(Phone.frame(canvas), WHITE);
    // the submenu's box reaches down over the soft key strip
    Phone.keys(canvas, -4);
    assertTrue(Phone.count(Phone.frame(canvas), WHITE) > popupOnly);
    // Left closes only the submenu, so the white count falls back to the popup alone.
    Phone.keys(canvas, -3);
    assertEquals(popupOnly, Phone.count(Phone.frame(canvas), WHITE));
    assertTrue(canvas.popup.isLeftExpanded());
    Phone.keys(canvas, -7);
    assertFalse(canvas.popup.isLeftExpanded());
    assertEquals(MainCanvas.MAIN_MENU_SCREEN, MainCanvas.screen);

    // the selection restarts at the window's top row, which has scrolled down to "Установки"
    Phone.keys(canvas, -6, -5);
    assertEquals(MainCanvas.SETTING_SCREEN, MainCanvas.screen);
  }

  @Test
  public void helpShowsTheTextAndOkReturnsToTheCanvas() throws Exception {
    MainCanvas canvas = Phone.home();
    // Six presses down from "Голос" reach "Помощь".
    Phone.keys(canvas, -6, -2, -2, -2, -2, -2, -2, -6);
    TalkingClockBox help = (TalkingClockBox) Phone.current(canvas, canvas);
    assertTrue(help.getString().startsWith("Руководство пользователя"));
    help.commandAction(help.okCommand, help);
    assertSame(canvas, Phone.current(canvas, help));
  }

  @Test
  public void aboutShowsTheCentredImageUntilAnyKey() throws Exception {
    MainCanvas canvas = Phone.home();
    // Right enters the "О программе" submenu, and -6 picks the row it opens on.
    Phone.keys(canvas, -6, -2, -2, -2, -2, -2, -4, -6);
    assertEquals(MainCanvas.SPLASH_SCREEN, MainCanvas.screen);
    Image product = Phone.frame(canvas);
    // The 100 × 60 image is centred, so its left edge is width/2 − 50. The pixel one to its left
    // must still be white.
    int x = Resources.screenWidth / 2 - 50, y = Resources.screenHeight / 2 - 30;
    assertEquals(100 * 60, Phone.count(product, 0xaa6e46));
    int[] corner = new int[2];
    product.getRGB(corner, 0, 2, x - 1, y, 2, 1);
    assertEquals(0xffffff, corner[0] & 0xffffff);
    assertEquals(0xaa6e46, corner[1] & 0xffffff);
    canvas.keyPressed(Canvas.KEY_NUM1);
    assertEquals(MainCanvas.MAIN_MENU_SCREEN, MainCanvas.screen);

    Phone.home();
    // One press down in the submenu picks the other image, which is 120 × 80.
    Phone.keys(canvas, -6, -2, -2, -2, -2, -2, -4, -2, -6);
    assertEquals(120 * 80, Phone.count(Phone.frame(canvas), 0x466eaa));
  }

  @Test
  public void otherAppsAsksThePhoneToOpenTheSite() throws Exception {
    final StringBuffer said = new StringBuffer();
    // MicroEmulator reports the platform request as a message, and this listener collects its
    // text.
    Message.addListener(new MessageListener() {
      public void showMessage(int level, String title, String text, Throwable throwable) {
        said.append(text);
      }
    });
    MainCanvas canvas = Phone.home();
    Phone.keys(canvas, -6, -2, -2, -2, -2, -6);
    // Waits up to 40 × 50 ms = 2 s for the message.
    for (int i = 0; i < 40 && said.length() == 0; i++) {
      Thread.sleep(50);
    }
    assertTrue(said.toString(), said.toString().endsWith("http://www.apps.example/wap/index.aspx"));
  }

  @Test
  public void rightSoftKeyMinimisesTheAppAndLeavesItRunning() throws Exception {
    MainCanvas canvas = Phone.home();
    Phone.keys(canvas, -7);
    // MicroEmulator has no background to send the MIDlet to: setCurrent(null) leaves the canvas
    assertSame(canvas, Phone.current(canvas, null));
    assertEquals(MainCanvas.MAIN_MENU_SCREEN, MainCanvas.screen);
    assertFalse(canvas.popup.isLeftExpanded());
    // The MIDlet context remains, unlike after Выход, so the app is still running.
    assertNotNull(MIDletBridge.getMIDletContext(canvas.midlet));
  }
}
