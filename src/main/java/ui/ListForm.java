/*
 * Holds an ordered list of Widgets with a movable selection, a visible window and two softkey
 * commands. It can also show a dialog-style message overlay or a wait overlay with a progress bar.
 * Callers add items with addItem and then call setVisibleCount, which sets lastVisible from the
 * current item count. Key codes go to handleKeyEvent for navigation and selection, and to
 * handleKey for the left command or to dismiss an overlay. Selecting a kind-5 item unchecks every
 * item and checks only the chosen one, which gives the list single-choice behaviour.
 */
package ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListForm {
	Resources owner;
	private Vector items;
	private Image background;
	private int selectedIndex;
	private int visibleCount;
	private boolean showingMessage;
	private String message;
	private int firstVisible;
	private int lastVisible;
	/**
	 * Counts wait-overlay paints to animate the progress bar, wrapping after 58.
	 */
	int progressStep =0;
	MenuItem leftCommand;
	MenuItem rightCommand;
	private boolean showingWait;
	
	/**
	 * The form starts with no items and visibleCount 0. Until setVisibleCount runs, lastVisible
	 * stays 0, so only item 0 is painted.
	 */
	public ListForm (Resources owner, Image image,String title) {
		items = new Vector();
		selectedIndex = 0;
		visibleCount = 0;
		this.owner =owner;
		background = image;
	}
	
	public final void paint (Graphics g){
		if (background!=null)
			g.drawImage (background,0,0,Graphics.TOP|Graphics.LEFT);
		if (showingWait){
			paintItems(g);
			paintWait(g);
		}else			
		if (showingMessage){
			paintItems(g);
			paintMessage(g);
		} else {
			paintItems(g);
			paintSoftkeys(g);
		}
	}
	
	private void paintItems (Graphics g) {
		// An empty list returns early, so no scroll arrows are drawn for it.
		if (items.size() == 0 )
			return ;		
		for (int i = firstVisible; i <= lastVisible ; i++) {
			Widget w =(Widget)items.elementAt(i);
			w.setFocused((i==selectedIndex));
			w.paint(g);
		}
		// The down arrow shows when the list is longer than the window and the selection is not on
		// the last item.
		if (items.size()>visibleCount && selectedIndex<items.size()-1){
			g.drawImage(Resources.arrowDown , Resources.screenWidth/2-Resources.arrowDown.getWidth()/2, Resources.screenHeight - 23 + Resources.arrowDown.getHeight() + 7, Graphics.LEFT | Graphics.TOP);
		}		
		// The up arrow shows once selectedIndex reaches visibleCount, meaning the selection has
		// left the first window.
		if (items.size()>visibleCount && selectedIndex>visibleCount-1){
			g.drawImage(Resources.arrowUp , Resources.screenWidth/2-Resources.arrowUp.getWidth()/2, Resources.screenHeight - 23 + 4, Graphics.LEFT | Graphics.TOP);
		}				
	}//paintItems
	
	private void paintSoftkeys(Graphics g) {
		if (leftCommand!=null) leftCommand.paint(g);
		if (rightCommand!=null && (leftCommand==null || !leftCommand.isExpanded()) ) rightCommand.paint(g);
	}
	
	private void paintMessage(Graphics g) {
		// The panel spans 108 px starting 130 px above the bottom, leaving a strip for the Ok
		// label.
		int y = Resources.screenHeight - 130;
		g.setColor(255,255,255);
		g.fillRect(0, y, Resources.screenWidth, 108);
		y++;		
		g.setColor(0,0,0);
		g.setFont(Resources.regularFont);
		g.drawString("Звонок", 2, y, Graphics.LEFT | Graphics.TOP);
		y += Resources.regularFont.getHeight();			
		g.drawLine(2, y, Resources.screenWidth, y);
		y += 5;
		
		g.setColor(0, 0, 0);
		g.setFont(Resources.smallFont);
		// the message lines are separated by '&'
		int start = 0;
		int end = 0;
		// The loop splits the message on '&' and draws the text after the last '&' after the loop,
		// with lines spaced by the regularFont height.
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
		// The fill width is (progressStep/3)*(screenWidth/20), which at width 176 reaches 152 px
		// at step 58 before the counter resets.
		g.fillRect(11, y+1, (progressStep/3)* (Resources.screenWidth/20), 9);
		if(progressStep>57) progressStep=0;
				
		g.setColor(0, 0, 0);

		Resources.drawText(g, "Отмена",  Resources.screenWidth - 50, Resources.screenHeight - 11 - g.getFont().getHeight()/2);
	}	
	
	/**
	 * Passing false hides the overlay but still stores the text.
	 */
	public final void showMessage(String message, boolean showing){
		this.showingMessage	=showing;
		this.message = message;		
	}

	
	/**
	 * Items are appended in display order, and setVisibleCount reads items.size(), so it should be
	 * called after adding.
	 */
	public final void addItem(Widget w) {
		items.addElement(w);
	}
	
	public final MenuItem handleKey (int k){
		// Any key while an overlay is up dismisses both overlays and returns null, so the key is
		// not passed to a command.
		if (showingMessage || showingWait) {
			showingMessage = false;
			showingWait = false;
			return null;
		} 
		return leftCommand.handleKey(k);		
	}
	
	public final void setCommand( MenuItem c, byte leftRight) {
		if (leftRight == -6)
			leftCommand = c;
		if (leftRight == -7)
			rightCommand = c;
	}
	
	
	public final void handleKeyEvent(int k){
		
		if (showingMessage || showingWait) {
			return;
		}
		
		if (items.size() <= 0)
			return;
		if (this.showingMessage)
		{
			this.showingMessage = false;
			return;
		}
		
		switch (k) {
			case -2:
				if (selectedIndex < items.size() - 1 ){					
					selectedIndex++;					
				}
				// The window scrolls forward one row when the new selection's row equals
				// visibleCount and items remain past the window. Every widget's row is shifted
				// back by one.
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
			   // The window scrolls back one row before the selection moves, only when the
			   // selection is on firstVisible and the window is not at the top.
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
			// Key codes -6 and -5 share the same handling.
			case -6:
			case -5:		
				System.out.println("CList.handle()==>Trying to handle here");
				Widget selected = (Widget)items.elementAt(selectedIndex);
				System.out.println("CList.handle()==>item.getType()="+selected.getKind());
				// For a kind-5 selection, every item is cast to CheckItem, so such a list must
				// hold only CheckItems or a ClassCastException occurs. Every item is unchecked
				// first, then only the selected one is checked.
				if (selected.getKind() == 5 ){
					System.out.println("CForm.handle()==>Trying to handle here" );
					// only the selected check item stays checked
					for (int i = 0; i < items.size(); i++) {
						CheckItem item = (CheckItem )(items.elementAt(i));
						item.setChecked(false);
					}
					CheckItem item = (CheckItem )(items.elementAt(selectedIndex));
					item.setChecked(true);
				}else
					selected.activate();
			break;				
		}// switch
	}//handleKeyEvent
	
	public final int getSelectedIndex(){
		return selectedIndex;
	}
	
	public final boolean isLeftExpanded() {
		return leftCommand.isExpanded();
	}
	
	public final Widget getItem( int ind) {
		return (Widget)items.elementAt(ind);
	}
	
	public final int size() {
		return items.size();
	}
	
	public final void setVisibleCount(int count){
		visibleCount =count;
		// lastVisible is the smaller of the item count and visibleCount, minus one. For example, 3
		// items with count 5 gives 2, and 10 items with count 5 gives 4. firstVisible is left
		// unchanged.
		lastVisible = items.size()<=visibleCount? items.size() : visibleCount;
		lastVisible--;
	}
	
	public final boolean isShowingMessage() {
		return showingMessage;
	}
	
	public final MenuItem getLeftCommand() {
		return leftCommand;
	}
}
