/*
 * Application entry point: startApp creates Resources, loads the shared images, then constructs
 * MainCanvas and makes it current. The exitApp method runs destroyApp before notifyDestroyed.
 */
package ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SmartMIDlet extends MIDlet {
    static MainCanvas mainCanvas; 
    Resources res;

    public void startApp() {
	res = new Resources();
	Resources.loadImages();
	mainCanvas = new MainCanvas(this, res);
	Display.getDisplay(this).setCurrent(mainCanvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public final void exitApp() {
	this.destroyApp(false);
	this.notifyDestroyed();
    }
}
