/*
 * Declares the contract for a paintable, focusable screen element that sits on a numbered row,
 * carries a label and reports a byte kind; subclasses implement every method.
 */
package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

abstract class Widget {

  Widget() {
    Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  }

  /** Paint the widget. */
  public abstract void paint(Graphics g);

  public abstract void activate();

  public abstract void setFocused(boolean v);

  public abstract byte getKind();

  public abstract void setRow(int row);

  public abstract int getRow();

  public abstract void setLabel(String text);
}
