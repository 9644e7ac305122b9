/*
 * Builds a seven-row list of CheckItems with six rows visible, the shape of the weekday list, and
 * checks how up and down scroll the window and how select checks rows. The window is seen through
 * each item's getRow, which ListForm shifts by one when the selection crosses an edge.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The window of rows that ListForm scrolls, and the one checked option, as the weekday list has them. */
public class ListFormTest {

  static CheckItem item(ListForm list, int i) {
    return (CheckItem) list.getItem(i);
  }

  static ListForm weekdays(byte kind) throws Exception {
    MainCanvas canvas = Phone.start();
    ListForm list = new ListForm(canvas.resources, null, null);
    for (int i = 0; i < 7; i++) {
      // Each row starts with getRow equal to its index, since ListForm only adds or takes one when
      // it scrolls.
      CheckItem item = new CheckItem(canvas.resources, null, "day " + i, kind, 25);
      item.setRow(i);
      list.addItem(item);
    }
    list.setVisibleCount(6);
    return list;
  }

  @Test
  public void windowScrollsOneRowWhenTheSelectionLeavesItAndBack() throws Exception {
    ListForm list = weekdays((byte) 5);
    // Five presses down reach index 5, the last visible row, so nothing scrolls yet.
    for (int i = 0; i < 5; i++) {
      list.handleKeyEvent(-2);
    }
    assertEquals(0, item(list, 0).getRow());
    list.handleKeyEvent(-2);
    // The first press moves to index 6 and scrolls by one; the second stops at the end, so every
    // row is one lower: item 0 at −1, item 6 at 5.
    list.handleKeyEvent(-2);
    assertEquals(6, list.getSelectedIndex());
    assertEquals(-1, item(list, 0).getRow());
    assertEquals(5, item(list, 6).getRow());

    // Going up to index 1 stays inside the window of items 1 to 6; only the step to index 0
    // scrolls back.
    for (int i = 0; i < 5; i++) {
      list.handleKeyEvent(-1);
    }
    assertEquals(-1, item(list, 0).getRow());
    list.handleKeyEvent(-1);
    assertEquals(0, list.getSelectedIndex());
    assertEquals(0, item(list, 0).getRow());
  }

  @Test
  public void selectKeepsOneOptionCheckedAndTogglesAnEntry() throws Exception {
    ListForm list = weekdays((byte) 5);
    list.handleKeyEvent(-2);
    list.handleKeyEvent(-5);
    // Checking option 2 clears option 1, so only one option stays checked.
    list.handleKeyEvent(-2);
    list.handleKeyEvent(-5);
    assertFalse(item(list, 1).isChecked());
    assertTrue(item(list, 2).isChecked());

    ListForm entries = weekdays((byte) 1);
    // Entries of kind 1 toggle on their own, so both stay checked.
    entries.handleKeyEvent(-5);
    entries.handleKeyEvent(-2);
    entries.handleKeyEvent(-5);
    assertTrue(item(entries, 0).isChecked());
    assertTrue(item(entries, 1).isChecked());
  }
}
