/*
 * Checks start-up: images are loaded, the screen size is read, and the welcome screen shows until
 * any key opens the main screen.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

  @Test
  public void startLoadsImagesShowsTheBlinkingWelcomeAndAnyKeyOpensTheMainScreen() throws Exception {
    MainCanvas canvas = Phone.start();
    // With null as the old screen, Phone.current returns whatever is shown at once.
    assertSame(canvas, Phone.current(canvas, null));
    assertNotNull(Resources.centerBarBig);
    // the host's first two paints read the real screen, not the 176x208 default
    assertEquals(MainCanvas.WELCOME_SCREEN, MainCanvas.screen);
    assertEquals(canvas.getWidth(), Resources.screenWidth);
    assertEquals(canvas.getHeight(), Resources.screenHeight);

    // With counter 0 the welcome frame draws black; with 10 it draws none, which is the blink
    // being checked.
    canvas.counter = 0;
    assertTrue(Phone.count(Phone.frame(canvas), 0x000000) > 0);
    canvas.counter = 10;
    assertEquals(0, Phone.count(Phone.frame(canvas), 0x000000));

    // Any key, here 7, leaves the welcome screen.
    canvas.keyPressed(Canvas.KEY_NUM7);
    assertEquals(MainCanvas.MAIN_MENU_SCREEN, MainCanvas.screen);
  }
}
