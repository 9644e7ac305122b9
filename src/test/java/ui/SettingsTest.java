package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest {

  @Test
  public void settingsChooseClockColourAndChimeThenSaveOnLeaving() throws Exception {
    MainCanvas canvas = Phone.home();
    // the other test may have left the digital clock in red
    canvas.clockType = canvas.colourPos = 0;
    Phone.keys(canvas, -6, -2, -2, -6);
    assertEquals(MainCanvas.SETTING_SCREEN, MainCanvas.screen);

    // the left soft key ("выбрать") picks the row
    Phone.keys(canvas, -5, -2, -6);
    assertEquals(1, canvas.clockType);
    Phone.keys(canvas, -2, -5, -2, -2, -2, -6);
    assertEquals(3, canvas.colourPos);
    // the settings list is built anew on each return, its selection back on the first row
    Phone.keys(canvas, -2, -2, -5, -2, -6);
    assertEquals(1, canvas.chimePos);
    assertEquals(MainCanvas.SETTING_SCREEN, MainCanvas.screen);

    Phone.keys(canvas, -7);
    assertEquals(MainCanvas.MAIN_MENU_SCREEN, MainCanvas.screen);
    RecordStore store = RecordStore.openRecordStore("говорящие часы", false);
    assertEquals(1, store.getNumRecords());
    assertTrue(new String(store.getRecord(1)).endsWith("#"));
    // the digital clock in red
    assertTrue(Phone.count(Phone.frame(canvas), 0xff0000) > 0);
  }

  @Test
  public void eachFontColourRowPaintsTheDigitalClockInItsColour() throws Exception {
    MainCanvas canvas = Phone.home();
    canvas.clockType = 1;
    int[] colours = {0x000000, 0x0080ff, 0x00ff00, 0xff0000};
    for (int row = 0; row < colours.length; row++) {
      MainCanvas.screen = MainCanvas.COLOUR_SCREEN;
      canvas.built = false;
      Phone.frame(canvas);
      for (int i = 0; i < row; i++) {
        Phone.keys(canvas, -2);
      }
      Phone.keys(canvas, -5);
      assertEquals(row, canvas.colourPos);
      Phone.home();
      assertTrue(Integer.toHexString(colours[row]), Phone.count(Phone.frame(canvas), colours[row]) > 20);
    }
  }
}
