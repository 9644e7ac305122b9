/*
 * Builds the options popup as MainCanvas does, with the "О программе" submenu third, and checks
 * how handleKey moves the selection, opens and closes menus, and returns the picked leaf.
 * handleKey returns null for every key that picks nothing.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The popup's moves, as MainCanvas builds its options menu. */
public class MenuItemTest {

  MenuItem options = new MenuItem(null, "Опции", -6, 0);
  MenuItem about = new MenuItem(null, "О программе", 1, 3);

  public MenuItemTest() {
    // The null entry marks where the submenu goes, so it lands between "Помощь" and "Другие
    // приложения".
    String[] labels = {"Выход", "Помощь", null, "Другие приложения", "Сообщить другу", "Установки", "Будильник", "Голос"};
    for (int i = 0; i < labels.length; i++) {
      options.addChild(labels[i] == null ? about : new MenuItem(null, labels[i], 1, i + 1));
    }
    about.addChild(new MenuItem(null, "Компания", 3, 1));
    about.addChild(new MenuItem(null, "Приложение", 3, 2));
    // The popup is laid out once, after all children are added and before any key.
    options.layoutChildren();
  }

  @Test
  public void selectionStopsAtBothEndsAndAPickReturnsTheLeafAndCloses() {
    assertNull(options.handleKey(-6));
    assertTrue(options.isExpanded());
    // it opens on the last entry, drawn at the top; up goes no further
    assertNull(options.handleKey(-1));
    assertEquals("Голос", options.handleKey(-5).getLabel());
    assertFalse(options.isExpanded());

    options.handleKey(-6);
    // Nine presses down pass the eight entries, but the selection stops on "Выход".
    for (int i = 0; i < 9; i++) {
      options.handleKey(-2);
    }
    assertEquals("Выход", options.handleKey(-6).getLabel());
  }

  @Test
  public void rightOpensTheSubmenuWhereKeysMoveUntilAPickClosesBoth() {
    options.handleKey(-6);
    for (int i = 0; i < 5; i++) {
      options.handleKey(-2);
    }
    // Five presses down land on the submenu row, and right opens it without picking.
    assertNull(options.handleKey(-4));
    assertTrue(about.isExpanded());
    // From where the submenu opens, one press down reaches child 0, "Компания". Picking it closes
    // both menus.
    options.handleKey(-2);
    MenuItem picked = options.handleKey(-5);
    assertSame(about.getChild(0), picked);
    assertFalse(about.isExpanded());
    assertFalse(options.isExpanded());

    options.handleKey(-6);
    // The right soft key closes the popup without a pick.
    assertNull(options.handleKey(-7));
    assertFalse(options.isExpanded());
  }
}
