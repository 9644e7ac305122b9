/*
 * Opens "Сообщить другу", three rows below "Голос", and drives SmsForm by its commands. Sent
 * messages are checked in the console lines that the SMS network loaded through --impl prints.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** "Сообщить другу" sends through the SMS network stand-in that --impl registers. */
public class SmsTest {

  /**
   * The console is captured in UTF-8 so the Cyrillic text can be matched.
   */
  final ByteArrayOutputStream console = new ByteArrayOutputStream();
  final PrintStream out = System.out;
  MainCanvas canvas;
  SmsForm form;

  /** Options > "Сообщить другу", with the console caught from here on. */
  @Before
  public void openForm() throws Exception {
    canvas = Phone.home();
    Phone.keys(canvas, -6, -2, -2, -2, -6);
    form = (SmsForm) Phone.current(canvas, canvas);
    // Output is captured only after the form opens, so nothing from reaching it can enter the
    // console.
    System.setOut(new PrintStream(console, true, "UTF-8"));
  }

  @After
  public void restoreConsole() {
    System.setOut(out);
  }

  @Test
  public void sendGoesOutWithItsNumberAndTextAndOkReturnsToTheClock() throws Exception {
    form.phoneField.setString("+79161234567");
    form.messageField.setString("Который час?");
    form.commandAction(form.sendCommand, form);
    Alert ack = (Alert) Phone.current(canvas, form);
    assertEquals("СМС успешно отправлено!", ack.getString());
    // The printed address is the number with port 50000, followed by the text.
    assertTrue(console.toString("UTF-8").contains("SMS to sms://+79161234567:50000: Который час?"));

    form.commandAction(form.okCommand, ack);
    assertSame(canvas, Phone.current(canvas, ack));
  }

  @Test
  public void anEmptyOrLetteredNumberSendsNothing() throws Exception {
    // An empty number and one with a letter must both leave the form on screen and print nothing.
    form.phoneField.setString("");
    form.commandAction(form.sendCommand, form);
    form.phoneField.setString("12a45");
    form.commandAction(form.sendCommand, form);
    assertSame(form, Phone.current(canvas, form));
    assertEquals("", console.toString("UTF-8"));

    // Back returns to the clock without sending.
    form.commandAction(form.backCommand, form);
    assertSame(canvas, Phone.current(canvas, form));
  }
}
