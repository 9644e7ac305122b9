package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest {

  @Test
  public void settingsChooseClockColourAndChimeThenSaveOnLeaving() throws Exception {
    MainCanvas canvas = Phone.home();
    Phone.keys(canvas, -6, -2, -2, -6);
    assertEquals(MainCanvas.SETTING_SCREEN, MainCanvas.screen);

    Phone.keys(canvas, -5, -2, -5);
    assertEquals(1, canvas.clockType);
    Phone.keys(canvas, -2, -5, -2, -2, -2, -5);
    assertEquals(3, canvas.colourPos);
    // the settings list is built anew on each return, its selection back on the first row
    Phone.keys(canvas, -2, -2, -5, -2, -5);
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
}
