/*
 * Paints a scrollable list of Widget items with two softkey MenuItems, and handles key presses for
 * it. The paint method picks one mode per frame from the showingWait, showingMessage and
 * showingFullItem flags, then draws up and down scroll arrows over that mode. The handleKeyEvent
 * method moves selectedIndex, and when the selection crosses the edge of the visible window it
 * shifts firstVisible, lastVisible and every widget's row by one. The handleKey method and
 * isLeftExpanded dereference leftCommand, so setCommand must have supplied a left command before
 * the first key arrives with no overlay showing.
 */
package ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListCanvas {
	private Resources owner;
	private Vector items;
	private Image background ;
	/**
	 * Set when a kind-6 widget is selected. While true, paint shows only the selected widget and
	 * draws no softkeys.
	 */
	private boolean showingFullItem =false;
	private int selectedIndex;
	private int visibleCount;
	private boolean showingMessage;
	private boolean showingWait;
	private String message;
	private MenuItem leftCommand;
	private MenuItem rightCommand;
	/**
	 * firstVisible and lastVisible are inclusive item indices, and paintItems draws exactly that
	 * range.
	 */
	private int firstVisible;
	private int lastVisible;
	/**
	 * Incremented on every wait-overlay paint, so the progress bar only advances when the canvas
	 * is repainted.
	 */
	private int progressStep =0;

	public ListCanvas(Resources owner, Image image) {
		this.owner = owner;
		background =image;
		
		items = new Vector();
	}

	public final void paint(Graphics g) {
		if (background != null)
			g.drawImage(background,0, 0, Graphics.TOP | Graphics.LEFT);

		if (showingWait) {
			paintItems(g);
			paintWait(g);
		} else if (showingMessage) {
			paintItems(g);
			paintMessage(g);
		} else {
			if (!showingFullItem){
				paintItems(g);
				paintSoftkeys(g);
			} else {
				
				paintFullItem(g);								
			}
		}
		// The down arrow shows when the list is longer than the window and the selection is not on
		// the last item.
		if (items.size()>visibleCount && selectedIndex<items.size()-1){
			g.drawImage(Resources.arrowDown , Resources.screenWidth/2-Resources.arrowDown.getWidth()/2, Resources.screenHeight - 23 + Resources.arrowDown.getHeight() + 7, Graphics.LEFT | Graphics.TOP);
		}		
		// The up arrow shows once the selection is past the first window. For example, with
		// visibleCount 5 it appears from selectedIndex 5 onwards.
		if (items.size()>visibleCount && selectedIndex>visibleCount-1){
			g.drawImage(Resources.arrowUp , Resources.screenWidth/2-Resources.arrowUp.getWidth()/2, Resources.screenHeight - 23 + 4, Graphics.LEFT | Graphics.TOP);
		}				
		
	}// paint

	private void paintItems(Graphics g) {
		if (items.size() > 0 ) {
			// The upper bound is inclusive, so lastVisible must be less than items.size() or
			// elementAt throws.
			for (int i = firstVisible; i <= lastVisible; i++) {
				Widget w = (Widget)items.elementAt(i);
				// Focus is recomputed on every paint, so only the widget at selectedIndex is drawn
				// focused.
				w.setFocused((selectedIndex == i));
				w.paint(g);
				
			}
		}
	}// paintItem

	private void paintSoftkeys(Graphics g) {
		if (leftCommand!=null) leftCommand.paint(g);
		// The right softkey is skipped while the left menu is expanded, so it does not paint over
		// the open menu.
		if (rightCommand!=null && (leftCommand==null || !leftCommand.isExpanded()) ) rightCommand.paint(g);
	}

	private void paintFullItem(Graphics g) {
		Widget w = (Widget)items.elementAt(selectedIndex );		
		w.paint(g);
	}
	
	private void paintMessage(Graphics g) {
		// The panel starts 130 px above the bottom and is 108 px tall, leaving a 22 px strip for
		// the Ok label. At height 208 it spans y 78 to 186.
		int y = Resources.screenHeight - 130;
		g.setColor(255,255,255);
		g.fillRect(0, y, Resources.screenWidth, 108);

		y++;

		g.setColor(0,0,0);
		g.setFont( Resources.regularFont);
		g.drawString("Звонок", 2, y, Graphics.LEFT | Graphics.TOP);

		y += Resources.regularFont.getHeight();			
		g.drawLine(2, y, Resources.screenWidth, y);
		y += 5;
		
		g.setColor(0, 0, 0);

		g.setFont(Resources.smallFont);

		// the message lines are separated by '&'
		int start = 0;
		int end = 0;
		// Each '&' ends one line, and the text after the last '&' is drawn after the loop. For
		// example, "a&b" draws "a" and then "b". Lines advance by the regularFont height even
		// though smallFont is active.
		while ((end = message.indexOf('&',start))!=-1)
		{
			g.drawString(message.substring(start,end), 2, y, Graphics.LEFT | Graphics.TOP);
			y+= Resources.regularFont.getHeight();
			start=end+1;
		}
		end = message.length();
		g.drawString(message.substring(start,end), 2,y, Graphics.LEFT | Graphics.TOP);
		y+= Resources.regularFont.getHeight();
		
		g.setFont( Resources.regularFont);
		Resources.drawText(g, "Ok", 1, Resources.screenHeight - 11 - g.getFont().getHeight()/2);
	}

	private void paintWait(Graphics g) {
		// The box is 70 px tall and sits 23 px above the bottom edge. At height 208 it spans y 115
		// to 185.
		int y = Resources.screenHeight - 23 - 70;
		g.setColor(255,255,255);
		g.fillRect(0, y, Resources.screenWidth, 70);
		g.setColor(0,0,0);
		g.drawRect(0, y, Resources.screenWidth-2, 70);
		y += 5;


		g.drawString(message, 10, y, Graphics.LEFT | Graphics.TOP);

		y += 15;

		g.drawString("Подождите...", 10, y, Graphics.LEFT | Graphics.TOP);
		
		y+=21;
		
		progressStep++;
		
		g.setColor(0,0,0);
		g.drawRect(10, y, Resources.screenWidth-20, 10);
		g.setColor(185,244,244);        
		// The fill width is (progressStep/3) times (screenWidth/20). At width 176 and step 58 this
		// gives 19*8 = 152 px, which stays inside the 156 px outline. The step then resets to 0,
		// so the next frame draws an empty bar.
		g.fillRect(11, y+1, (progressStep/3)* (Resources.screenWidth/20), 9);
		if(progressStep>57) progressStep=0;
				
		g.setColor(0, 0, 0);

		Resources.drawText(g, "Отмена",  Resources.screenWidth - 50, Resources.screenHeight - 11 - g.getFont().getHeight()/2);
	}

	/**
	 * Any key while an overlay is up only dismisses it and returns null. Otherwise the key is
	 * delegated to the left command.
	 */
	public final MenuItem handleKey(int k) {
		if (showingMessage || showingWait) {
			showingMessage = false;
			showingWait = false;
			return null;
		} else
			return leftCommand.handleKey(k);
	}

	/**
	 * Key code -2 moves the selection forward, -1 moves it back, -5 opens or activates the
	 * selected item, and -6 activates it. Overlays and an empty list ignore all keys.
	 */
	public final void handleKeyEvent(int k) {
		if (showingMessage || showingWait) {
			return;
		}
		if (items.size() <= 0)	return;
		switch (k) {
			case -2:
				if (selectedIndex < items.size() - 1 ) selectedIndex++;
				// The window scrolls only when the newly selected widget's row equals visibleCount
				// and items remain past the window. Every row is then decremented, so that widget
				// moves back into the visible rows.
				if (((Widget)items.elementAt(selectedIndex)).getRow()==visibleCount && firstVisible+visibleCount<items.size()){
				   // scroll the visible window down by one row
				   firstVisible++;
				   lastVisible++;
				   for (int i = 0 ; i < items.size(); i++) {
				      Widget w = (Widget)items.elementAt(i );				      
				       w.setRow(w.getRow() -1);
				    }
				}
			break;
			case -1:
			   // This check runs before the decrement. When the selection sits on firstVisible and
			   // the window is not at the top, the window shifts up first, and then the selection
			   // moves onto the new firstVisible.
			   if (firstVisible>0 && selectedIndex==firstVisible){
                   // scroll the visible window up by one row
                   firstVisible--;
                   lastVisible--;      
                   for (int i = 0 ; i < items.size(); i++) {
                      Widget w = (Widget)items.elementAt(i );                              
                       w.setRow(w.getRow() +1);
                   }  
			   }
				if (selectedIndex > 0 ) selectedIndex--;
			break;
			case -5:
				if (((Widget)items.elementAt(selectedIndex)).getKind() == 6){
				   showingFullItem =true;
				}else
					( (Widget)items.elementAt(selectedIndex)).activate();
				break;
			case -6:
				( (Widget)items.elementAt(selectedIndex)).activate();
				break;	
		}
	}

	public final boolean isLeftExpanded() {
		return leftCommand.isExpanded();
	}

	/**
	 * Only -6, which sets the left command, and -7, which sets the right, are recognised. Any
	 * other value is ignored.
	 */
	public final void setCommand(MenuItem item, byte leftRight) {
		if (leftRight == -6)
			leftCommand = item;
		if (leftRight == -7)
			rightCommand = item;
	}
	
}
