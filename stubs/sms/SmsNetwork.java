/*
 * Stand-in for the phone's SMS network, which this machine lacks. Named with --impl on
 * MicroEmulator's command line, it registers an sms:// delegate with MicroEmulator's Connector;
 * a sent text message goes out as one line on standard output, with its address and its text.
 */
package sms;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsNetwork implements ImplementationInitialization {

  public void registerImplementation(Map parameters) {
    ImplFactory.registerGCF("sms", new ConnectorAdapter() {
      public Connection open(String name, int mode, boolean timeouts) {
        return new SmsConnection(name);
      }
    });
  }

  public void notifyMIDletStart() {
  }

  public void notifyMIDletDestroyed() {
  }

  static class SmsConnection implements MessageConnection {
    private final String address;

    SmsConnection(String address) {
      this.address = address;
    }

    /** Text messages only, addressed as the connection is. */
    public Message newMessage(String type) {
      return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
      SmsText message = new SmsText();
      message.setAddress(to);
      return message;
    }

    public void send(Message message) {
      System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
    }

    public int numberOfSegments(Message message) {
      return 1;
    }

    public Message receive() throws IOException {
      throw new IOException("the stand-in network receives nothing");
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
  }

  static class SmsText implements TextMessage {
    private String address;
    private String text;

    public String getAddress() {
      return address;
    }

    public void setAddress(String address) {
      this.address = address;
    }

    /** Not sent from a network: no time stamp. */
    public Date getTimestamp() {
      return null;
    }

    public String getPayloadText() {
      return text;
    }

    public void setPayloadText(String text) {
      this.text = text;
    }
  }
}
