package ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One row of a ListForm. Kind 1 is an entry with an icon; kind 5 is one option of a set, drawn
 * with a check box. The row is counted from the list window's first row, and ListForm moves it
 * through getRow() and setRow(int) when the window scrolls.
 */
public final class CheckItem extends Widget {

  private Resources owner;
  private Image icon;
  private String label;
  private byte kind;
  private int height;
  private int row;
  private boolean focused;
  private boolean checked;

  public CheckItem(Resources owner, Image icon, String label, byte kind, int height) {
    this.owner = owner;
    this.icon = icon;
    this.label = label;
    this.kind = kind;
    this.height = height;
  }

  public final void paint(Graphics g) {
    int y = Resources.topCenterImage.getHeight() + row * height;
    if (focused) {
      owner.paintLayer(g, height == 25 ? Resources.SMALL_BAR
          : height == 30 ? Resources.MEDIUM_BAR : Resources.BIG_BAR, 0, y);
    }
    int x = 5;
    if (kind == 5) {
      Image box = checked ? Resources.checkboxOn : Resources.checkboxOff;
      g.drawImage(box, x, y + (height - box.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
      x += box.getWidth() + 5;
    }
    if (icon != null) {
      g.drawImage(icon, x, y + (height - icon.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
      x += icon.getWidth() + 5;
    }
    g.setFont(Resources.regularFont);
    g.setColor(focused ? 0xffffff : 0x000000);
    Resources.drawText(g, label, x, y + (height - g.getFont().getHeight()) / 2);
  }

  /** Toggles the checked state. */
  public final void activate() {
    checked = !checked;
  }

  public final void setFocused(boolean v) {
    focused = v;
  }

  public final byte getKind() {
    return kind;
  }

  /** Sets the row; ListForm hands back getRow() -1 or +1 when its window scrolls. */
  public final void setRow(int row) {
    this.row = row;
  }

  /** Returns the row in the list window, as ListForm's scrolling reads it. */
  public final int getRow() {
    return row;
  }

  public final void setLabel(String text) {
    label = text;
  }

  public final String getLabel() {
    return label;
  }

  public final void setChecked(boolean v) {
    checked = v;
  }

  public final boolean isChecked() {
    return checked;
  }
}
