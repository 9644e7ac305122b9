/*
 * Lets the user send a text message from a form with a number field and a prefilled message. Send
 * checks the number and, if it is valid, stores both values in fields and starts a thread whose
 * run opens an SMS connection on port 50000, sends the text and shows a confirmation alert. Back
 * on the form, or Ok on that alert, returns the display to the canvas passed in.
 */
package ui;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsForm extends Form implements CommandListener, Runnable {

  /**
   * Holds at most 12 characters, so a leading '+' leaves room for 11 digits.
   */
  TextField phoneField = new TextField("Номер", "", 12, TextField.PHONENUMBER);
  TextField messageField = new TextField(
      "Текст",
      "Hi,I tried this cool app – Talking Clock, which plays the time after set intervals + Alarm. Try it!http://www.talkingclock.example/wap/stc.asp",
      1000, TextField.ANY);
  Command sendCommand = new Command("Отправить", Command.OK, 0);
  Command backCommand = new Command("Назад", Command.BACK, 1);
  Command okCommand = new Command("Ok", Command.OK, 0);
  SmartMIDlet midlet;
  MainCanvas previousScreen;
  String phoneNumber;
  String messageText;
  Alert ackAlert;

  public SmsForm(SmartMIDlet midlet, MainCanvas previousScreen) {
    super("Сообщить другу");
    this.midlet = midlet;
    this.previousScreen = previousScreen;
    this.append(phoneField);
    this.append(messageField);
    addCommand(sendCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d) {
    if ((d == this) && (c == sendCommand)) {
      // An invalid number does nothing: no alert is shown and the form stays on screen.
      if (phoneField.getString() != null && messageField.getString() != null
          && isValidPhone(phoneField.getString())) {
        startSending(phoneField.getString(), messageField.getString());
      }
    }
    else if ((d == this) && (c == backCommand)
        || (d == ackAlert) && (c == okCommand)) {
      Display.getDisplay(midlet).setCurrent(previousScreen);
    }
  }

  /**
   * Accepts one optional leading '+' followed only by digits. Empty input and '+' alone fail.
   */
  private static boolean isValidPhone(String phone) {
    char[] data = phone.toCharArray();
    if (data.length == 0 || phone.equals("+")) {
      return false;
    }
    int i = 0;
    // For example, "+12345" passes and "12-34" fails at the dash.
    if (data[0] == '+') {
      i = 1;
    }
    for (; i < data.length; i++) {
      if (!Character.isDigit(data[i])) {
        return false;
      }
    }
    return true;
  }

  private void startSending(String phoneNumber, String messageText) {
    this.phoneNumber = phoneNumber;
    this.messageText = messageText;
    (new Thread(this)).start();
  }

  public void run() {
    // Build the destination address from the given phone
    // number and port 50000.
    String destination = "sms://" + phoneNumber + ":50000";
    // Open a connection for sending a text message.
    MessageConnection messageConnection = null;
    try {
      messageConnection = (MessageConnection) Connector.open(destination);
      TextMessage textMessage = (TextMessage) messageConnection
          .newMessage(MessageConnection.TEXT_MESSAGE);
      // Set the destination address directly in the message.
      textMessage.setAddress(destination);
      // Set the text string in the message buffer and send
      // the message.
      textMessage.setPayloadText(messageText);

      messageConnection.send(textMessage);
      // Display a confirmation to the user.
      ackAlert = new Alert("ACK Message", "СМС успешно отправлено!", null,
          AlertType.CONFIRMATION);
      // FOREVER keeps the alert up until Ok is pressed, and commandAction turns that press into a
      // return to the canvas.
      ackAlert.setTimeout(Alert.FOREVER);
      ackAlert.addCommand(okCommand);
      ackAlert.setCommandListener(this);
      Display.getDisplay(midlet).setCurrent(ackAlert);
    }
    catch (Throwable t) {
      // Any failure is only printed, and the form stays displayed with no alert.
      System.out.println("Send caught: ");
      t.printStackTrace();
    }

    // Reached after success and failure alike, so an opened connection is always closed.
    if (messageConnection != null) {
      try {
        messageConnection.close();
      }
      catch (IOException ioe) {
        System.out.println("Closing connection caught: ");
        ioe.printStackTrace();
      }
    }
  }

}
