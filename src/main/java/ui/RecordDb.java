/*
 * Keeps one text string in a device record store that open opens or creates: writeText adds the
 * first record when the store is empty and overwrites record 1 after that. open must come before
 * writeText and close; failures in open and close are ignored, which leaves store null if opening
 * failed.
 */
package ui;

import javax.microedition.rms.RecordStore;

public final class RecordDb {

  RecordStore store = null;

  public RecordDb() {
  }

  public void open() {
    try {
      store = RecordStore.openRecordStore("говорящие часы", true);
    }
    catch (Exception e) {

    }
  }

  public void close() {
    try {
      store.closeRecordStore();
    }
    catch (Exception e) {

    }
  }

  public void writeText(String text) {

    try {
      int rscount = store.getNumRecords();
      byte [] textData = text.getBytes();  
      System.out.println( "Recorsize of CRecordDB-->" + rscount);

      if (store.getNumRecords() == 0) { 
        store.addRecord(textData, 0, textData.length);    
      }    
      else { 
        store.setRecord( 1, textData, 0, textData.length);
      }

    }
    catch (Exception e) {

      e.printStackTrace();
    }
  }

}
