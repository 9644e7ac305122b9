package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

abstract class Widget {

  Widget() {
    // The arguments are Font.FACE_MONOSPACE, Font.STYLE_BOLD and Font.SIZE_MEDIUM.
    Font.getFont(32, 1, 0);
  }

  /** Paint the widget. */
  public abstract void paint(Graphics g);

  public abstract void activate();

  public abstract void setFocused(boolean v);

  public abstract byte getKind();

  public abstract void handleKey(int keyCode);

  public abstract int getHeight();

  public abstract void setLabel(String text);
}
