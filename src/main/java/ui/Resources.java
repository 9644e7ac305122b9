/*
 * Holds the shared static images, fonts and screen size used by the list classes, and loads the
 * images from the application JAR. It also maps numeric key codes to digit characters and draws
 * top-left anchored text. An instance builds three horizontal bar TiledLayers from the small,
 * medium and big center-bar images, and can paint any one of them at a given position. The
 * loadImages method must run before buildLayers, which reads the center-bar images, and before
 * anything draws the arrow images. A single try covers every load, so one failure leaves that
 * image and all later ones null.
 */
package ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class Resources {
    static Image checkboxOff;
    static Image checkboxOn;
    static Image arrowUp;
    static Image arrowDown;
    static Image rightArrow;
    static Image aboutMigital;
    static Image aboutProduct;
    static Image alarmSelect;
    static Image alarmIcon;
    static Image timeSelect;
    static Image timeIcon;
    static Image ringtoneIcon;
    static Image occurrenceIcon;
    static Image displayImage;
    static Image foregroundImage;
    static Image speakClockIcon;
    /**
     * regularFont and secondaryFont use the same face, style and size.
     */
    static Font regularFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static Font secondaryFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);    
    static Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);    
    static Font underlinedFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    static Image backImage;
    static Image topCenterImage;
    static Image logoImage;
    static Image fonoBackupImage;
    static Image bottomCenterImage;
    
    /**
     * The screen size is fixed at 176 by 208 and is not read from a Canvas, so layouts built on it
     * assume that size.
     */
    static int screenWidth = 176;
    static int screenHeight = 208;
    
    public static void loadImages(){
      try{
	checkboxOff = Image.createImage("/checkbox1.png");
	checkboxOn = Image.createImage("/checkbox2.png");
	arrowUp = Image.createImage("/arrow_up.png");
	arrowDown = Image.createImage("/arrow_down.png");
	rightArrow = Image.createImage("/right_arrow.png");
	aboutMigital = Image.createImage("/about_migital.png");
	aboutProduct = Image.createImage("/about_product.png");
	alarmSelect = Image.createImage("/alarm_select.png");
	alarmIcon = Image.createImage("/alarm.png");
	timeSelect = Image.createImage("/time_select.png");
	timeIcon = Image.createImage("/time.png");
	ringtoneIcon = Image.createImage("/ringtone.png");
	occurrenceIcon = Image.createImage("/occurence.png");
	displayImage = Image.createImage("/displayImage.png");
	foregroundImage = Image.createImage("/foregrnd.png");
	Image.createImage("/backgrnd.png");
	speakClockIcon = Image.createImage("/speakClock.png");
	
	splashTop = Image.createImage("/tiled/splash_top.png");
	splashCenter = Image.createImage("/tiled/splash_center.png");
	
	backImage = Image.createImage("/tiled/backimage.png");
	topCenterImage = Image.createImage("/tiled/topcenter.png");
	logoImage = Image.createImage("/tiled/migitallogo_mainscreen.png");
	fonoBackupImage = Image.createImage("/tiled/fonobackup_mainscreen.png");
	bottomCenterImage = Image.createImage("/tiled/bottomcenter.png");
	centerBarSmall = Image.createImage("/tiled/centerbar_small.png");
	centerBarMedium = Image.createImage("/tiled/centerbar_medium.png");
	centerBarBig = Image.createImage("/tiled/centerbar_big.png");
      }
      catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Maps Canvas.KEY_NUM0 to KEY_NUM9 to their digit characters. Any other code also returns '0',
     * so a non-digit key cannot be told apart from zero.
     */
    public static char digitChar(int i) {
	switch (i) {
	case Canvas.KEY_NUM0:
	  return '0';
	case Canvas.KEY_NUM1:
	  return '1';
	case Canvas.KEY_NUM2:
	  return '2';
	case Canvas.KEY_NUM3:
	  return '3';
	case Canvas.KEY_NUM4:
	  return '4';
	case Canvas.KEY_NUM5:
	  return '5';
	case Canvas.KEY_NUM6:
	  return '6';
	case Canvas.KEY_NUM7:
	  return '7';
	case Canvas.KEY_NUM8:
	  return '8';
	case Canvas.KEY_NUM9:
	  return '9';
	}
	return '0';
    }

    /**
     * Text is always anchored at its top-left corner at x, y.
     */
    public static void drawText(Graphics g, String text, int x, int y) {
	g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
    }
    
    static final int SMALL_BAR = 1;
    static final int MEDIUM_BAR = 2;
    static final int BIG_BAR = 3;
    
    static Image centerBarSmall;
    static Image centerBarMedium;
    static Image centerBarBig;

  TiledLayer bigBarLayer;
  TiledLayer mediumBarLayer;
  TiledLayer smallBarLayer;
  
    public final void buildLayers()
    {
      
      // The column count is the screen width divided by the tile width, plus one, so the row
      // covers the full width even when it does not divide evenly. For example, a 40 px tile gives
      // 176/40 + 1 = 5 columns, or 200 px. Each cell uses tile index 1, because TiledLayer tiles
      // are 1-based and 0 is empty.
      int numC = screenWidth/centerBarBig.getWidth() + 1;
      int numR = 1;
      bigBarLayer = new TiledLayer(numC, numR, 
                           centerBarBig, 
                           centerBarBig.getWidth(), 
                           centerBarBig.getHeight());
      for(int c = 0; c < numC;  c++)
        for(int r = 0; r < numR;  r++)
          bigBarLayer.setCell(c, r, 1);
      
      numC = screenWidth/centerBarMedium.getWidth() + 1;
      numR = 1;
      mediumBarLayer = new TiledLayer(numC, numR, 
                           centerBarMedium, 
                           centerBarMedium.getWidth(), 
                           centerBarMedium.getHeight());
      for(int c = 0; c < numC;  c++)
        for(int r = 0; r < numR;  r++)
          mediumBarLayer.setCell(c, r, 1);
      
      numC = screenWidth/centerBarSmall.getWidth() + 1;

      numR = 1;
      smallBarLayer = new TiledLayer(numC, numR, 
                           centerBarSmall, 
                           centerBarSmall.getWidth(), 
                           centerBarSmall.getHeight());
      for(int c = 0; c < numC;  c++)
        for(int r = 0; r < numR;  r++)
          smallBarLayer.setCell(c, r, 1);      
    }

  /**
   * Types other than SMALL_BAR, MEDIUM_BAR and BIG_BAR return without drawing. The chosen layer
   * must already exist from buildLayers. setPosition moves the shared layer, so the last position
   * set persists.
   */
  public final void paintLayer(Graphics g, int type, int x, int y)
  {
    TiledLayer b = null;
    switch (type)
    {
    case SMALL_BAR:
      b = smallBarLayer;
      b.setPosition(x, y);
      break;
    case MEDIUM_BAR:
      b = mediumBarLayer;
      b.setPosition(x, y);
      break;
    case BIG_BAR:
      b = bigBarLayer;
      b.setPosition(x, y);
      break;
    default:
      return;
    }
    b.paint(g);
  }
 
  static Image splashTop;
  static Image splashCenter;
}
