/*
 * Models one node of a soft-key menu tree and draws it on a MIDP Graphics. A node is either a
 * soft-key label (kind -6 or -7) or a row (any other kind). A node given children through addChild
 * becomes a submenu that handleKey opens, navigates and closes, forwarding keys to the selected
 * child while that child is open. When open, paint draws a framed box that grows by one row per
 * paint call, then paints the visible children after setting their yPos and highlight. Scrolling
 * keeps a window of at most maxVisible children and shifts every child's depth; layoutChildren
 * runs once after the last addChild to place that window at the end of the list.
 */
package ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuItem {

  private String label;
  /** Resources that paints the highlight of this item. */
  private Resources owner;
  private boolean hasSubItems = false;
  private boolean expanded = false;
  private Vector children;
  private int selectedIndex = 0;

  /**
   * Children from firstVisible up to but not including visibleCount form the scroll window; paint
   * uses visibleCount as the window's exclusive end index.
   */
  private int firstVisible = 0;
  private int visibleCount = 0;

  private int maxVisible = 4;

  /**
   * Rows of the open box revealed so far; paint raises it by one per call, and reset puts it back
   * to 0.
   */
  private int scrollPos = 0;

  /**
   * Bottom edge of the parent's open box, written by the parent's paint just before this item
   * paints; only kinds above 1 read it.
   */
  private int yPos = 0;
  private boolean highlighted;
  /**
   * Row position counted upward from the bottom edge: a row's top lies depth times rowHeight above
   * it, and the window covers depths 1 to maxVisible.
   */
  private int depth;

  private int rowHeight = 25;

  /**
   * Chooses the layout in paint: -6 draws at the bottom-left, -7 at the bottom-right, kinds up to
   * 1 a row at the left, and kinds above 1 a row in a column 120 pixels from the right edge.
   */
  private int kind;

  public MenuItem(Resources owner, String label, int kind, int depth) {
    this.owner = owner;
    this.label = label;
    this.kind = kind;
    this.depth = depth;
  }

  public final void paint(Graphics g) {
    switch (kind) 
    {
      default:
      {
        g.setColor(0x000000);
        g.setFont(Resources.regularFont);
       
        // Rows of kind 1 or less stand on a baseline 23 pixels above the bottom, e.g. 297 on a
        // 320-pixel screen; depth 2 then gives rowTop 297 - 50 = 247.
        int ypos = (Resources.screenHeight - 23), xpos = 0;
        
        // items below the first level are drawn in a side column
        if (kind > 1) {
           ypos = yPos;
           xpos = Resources.screenWidth - 120;
         }
           
         int rowTop = ypos - depth * rowHeight;
         
        if (highlighted) {
           owner.paintLayer(g, Resources.SMALL_BAR, xpos+2, rowTop);
         }
        
        if (hasSubItems) {
           g.drawImage(Resources.rightArrow, Resources.screenWidth - 15, rowTop + (rowHeight
               - Resources.rightArrow.getHeight()) / 2, 0);
         }
        
        g.setColor((highlighted? 0xffffff : 0x000000));
        
        Resources.drawText(g, label, xpos + 5, rowTop
            + (rowHeight - g.getFont().getHeight()) / 2);
      
       } break;
    case -6: {
      g.setColor(0x000000);
      g.setFont(Resources.regularFont);      
      if(expanded){
        Resources.drawText(g, "Выбрать",1, Resources.screenHeight-(11)-g.getFont().getHeight()/2);
        Resources.drawText(g, "Отмена", Resources.screenWidth-50, Resources.screenHeight-(11)-g.getFont().getHeight()/2);   
      }else{
      Resources.drawText(g, label, 1, Resources.screenHeight-(11)-g.getFont().getHeight()/2);
      }
      }break;
    case -7: {
      g.setColor(0x000000);
      g.setFont(Resources.regularFont);
     Resources.drawText(g, label, Resources.screenWidth-40, Resources.screenHeight-(11)-g.getFont().getHeight()/2);
    }break;  
       
    }

    if (hasSubItems && expanded) {

      // draw submenu
      if (children.size() < maxVisible) {
        // The box stops growing at the child count when the list is shorter than maxVisible and at
        // maxVisible otherwise; with 6 children it reaches 4 rows on the fourth paint.
        scrollPos++;
        if (scrollPos > children.size())
          scrollPos = children.size();
      }
      else {
        scrollPos++;
        if (scrollPos > maxVisible)
          scrollPos = maxVisible;
      }

      int ypos = (Resources.screenHeight - 23), xpos = 0;
      int heightPlus = scrollPos * rowHeight;
      int offset;

      // The first child's kind places the box: kind 1 puts it at the left, rising scrollPos rows
      // above the baseline; any other kind puts it in the right column with its top this item's
      // depth rows above the baseline.
      MenuItem header = (MenuItem) children.elementAt(0);
      if (header.kind == 1) {
        offset = heightPlus;
      }
      else {
        xpos = Resources.screenWidth - 120;
        offset = depth * rowHeight;
      }
      ypos = ypos - offset;

      g.setColor(0xffffff);
      g.fillRect(xpos, ypos - 2, Resources.screenWidth - xpos, heightPlus + 2);
      g.setColor(0x000000);
      g.drawRect(xpos, ypos - 2, Resources.screenWidth - xpos, heightPlus + 2);

      for (int i = firstVisible; i < visibleCount; ++i) {
        MenuItem item = (MenuItem) children.elementAt(i);
        // Each child receives the box's bottom edge and its highlight first; only rows whose depth
        // scrollPos has already reached are drawn, so rows appear bottom-up as the box grows.
        item.yPos = ypos + heightPlus;
        item.highlighted = (i == selectedIndex);        
        if (item.depth <= scrollPos) {
          item.paint(g);
         }
      }
    }   
  }

  /**
   * Returns the item chosen by key -6 or -5 on a node without children, passed up through each
   * open level, which collapses on the way; -3 on a node that is not open also returns this, and
   * every other case returns null.
   */
  public final MenuItem handleKey(int key) {
      switch (key)
      {      
        case -7:
          // The selected child handles -7 first, so an open child closes too, and then this level
          // closes.
          if (hasSubItems && expanded) {
            MenuItem selected = (MenuItem) children.elementAt(selectedIndex);
            selected.handleKey(key);
            reset(false);
            return null;
          }
          break;

        case -6:
        case -5:
        if (hasSubItems && (!expanded)) {
          expanded = true;
          return null;
         }
        else if (hasSubItems && expanded) {
          MenuItem selected = (MenuItem) children.elementAt(selectedIndex);
          MenuItem child = selected.handleKey(key);
          
          if (child == null){
            return null;
          }
          else{                       
            reset(false);
            return child;
          }         
        }
        else return this;

        case -4:
          if (hasSubItems && (!expanded)) {
            expanded = true;
            return null;
          }
          else if (hasSubItems && expanded) {
            MenuItem selected = (MenuItem) children.elementAt(selectedIndex);
            selected.handleKey(key);
            return null;
          }
          break;

        case -3:
          if (hasSubItems && expanded) {
            MenuItem selected = (MenuItem) children.elementAt(selectedIndex);
            // A non-null answer means the selected child was not open, so this level is the
            // innermost open one and closes; with a child open, the first -3 closes the child and
            // the second closes this node.
            if (selected.handleKey(key) != null) {
              reset(false);
            }
            break;
          }
          return this;

      case -2: // previous item
        if (hasSubItems && expanded) {
            MenuItem selected = (MenuItem)children.elementAt(selectedIndex);

            // While the selected child is open, navigation moves inside it instead of here.
            if (selected.hasSubItems && selected.isExpanded()) {
              selected.handleKey(key); 
              return null;
            }
        }
        // Depth 0 means the new selection lies one row below the window, so the window moves back
        // one place and every depth rises by one, bringing the selection to depth 1.
        if (selectedIndex > 0) --selectedIndex;
        MenuItem prev = (MenuItem)children.elementAt(selectedIndex);
        if (firstVisible > 0 && prev.depth == 0) {
          --firstVisible; --visibleCount;
          for (int x=0;x<children.size();++x) {
             MenuItem next = (MenuItem)children.elementAt(x);
             next.depth = next.depth+1;
          }
        }
        
        return null;
      case -1: // next item
          if (hasSubItems && expanded) {
              MenuItem selected = (MenuItem)children.elementAt(selectedIndex);

              if (selected.hasSubItems && selected.isExpanded()) {
                  selected.handleKey(key);
                  
                  return null;
              }
          }
          if (selectedIndex < children.size()-1) ++selectedIndex;
          MenuItem curr = (MenuItem)children.elementAt(selectedIndex);
          // Depth maxVisible + 1 (5 when maxVisible is 4) means the selection lies one row above
          // the window; if the window has not reached the end of the list, it moves forward and
          // every depth drops by one.
          if (firstVisible < children.size()-maxVisible && curr.depth-1 == maxVisible) {
             ++firstVisible; ++visibleCount;
             for (int x=0;x<children.size();++x) {
                MenuItem next = (MenuItem)children.elementAt(x);
                next.depth = next.depth-1;
             }
          }

          return null;
    }

    return null;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  public final String getLabel() {
    return this.label;
  }

  public final void addChild(MenuItem i) {
    if (children == null)
      children = new Vector();
    hasSubItems = true;
    children.addElement(i);

    // Keeps the window at the start and selects its last entry: adding a fifth child leaves
    // visibleCount 4 and selectedIndex 3.
    visibleCount = children.size();
    if (children.size() > maxVisible) {
      visibleCount = maxVisible;
    }
    selectedIndex = visibleCount - 1;
  }

  public final void layoutChildren() {
    visibleCount = children.size();
    // With 6 children this gives firstVisible 2, visibleCount 6 and selectedIndex 5, and lowers
    // every depth by 2; a second call would lower the depths again.
    this.firstVisible = (children.size() > maxVisible) ? children.size()
        - maxVisible : 0;
    selectedIndex = visibleCount - 1;

    //оффсет
    for (int c = 0; c < children.size(); ++c) {
      MenuItem child = (MenuItem) children.elementAt(c);
      child.depth -= firstVisible;
    }
  }

  public final MenuItem getChild(int n) {
    return (MenuItem) children.elementAt(n);
  }

  public final boolean isExpanded() {
    return this.expanded;
  }

  private void reset(boolean state) {
    // Clearing scrollPos makes the next open grow the box from zero again.
    selectedIndex = visibleCount - 1;
    scrollPos = 0;
    expanded = state;
  }
}
