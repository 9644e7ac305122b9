/*
 * Full-screen text box titled "TalkingClock" that holds up to 6000 characters with no input
 * constraint (0 is TextField.ANY). It listens to its own commands and returns the display to the
 * given MainCanvas.
 */
package ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TalkingClockBox extends TextBox implements CommandListener {
	Command okCommand =new Command ("Ok", Command.OK ,1);
	MainCanvas returnScreen ;
	SmartMIDlet midlet;
	public TalkingClockBox (String  text , SmartMIDlet m, MainCanvas returnScreen) {
		super("TalkingClock",text,6000,0);
		midlet = m;
		this.returnScreen =returnScreen;
		addCommand(okCommand);
		this.setCommandListener(this);
	}
	/**
	 * Every command switches back to returnScreen regardless of which command fired, and the
	 * edited text is not read here.
	 */
	public final void commandAction(Command c , Displayable d) {
		Display.getDisplay(midlet).setCurrent (returnScreen);
	}

}
