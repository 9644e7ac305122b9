/*
 * Picks "Выход", seven rows below "Голос" where the popup opens, and checks that MicroEmulator
 * then has no context for the MIDlet.
 */
package ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

  @Test
  public void exitDestroysTheMidlet() throws Exception {
    MainCanvas canvas = Phone.home();
    assertNotNull(MIDletBridge.getMIDletContext(canvas.midlet));
    Phone.keys(canvas, -6, -2, -2, -2, -2, -2, -2, -2, -6);
    assertNull(MIDletBridge.getMIDletContext(canvas.midlet));
  }
}
