/*
 * Lets the user build a string by stepping through a list of items and appending the selected one.
 * nextItem and previousItem move a wrapping index into the items, typeNext appends the selected
 * item to the text and counts it against maxLength, and reset clears the index, count and text.
 * draw paints a blinking underscore cursor and a TextLabel showing the current item, both built
 * from the shared BitmapFont; destroy releases them.
 */
package talsaren.widget;

import talsaren.core.talsarenMIDletBase;
import talsaren.data.Sprite2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/*
 * Label that lets the user type a string by cycling through items, using the BitmapFont class
 */
public final class TypewriterLabel extends Sprite2 {

  /**
   * Number of draw calls in one cursor blink cycle; the cursor is painted during the first half.
   */
  private int     blinkPeriod = 50;

  private int     maxLength = 0;

  private int     itemIndex = 0;

  private int     x = 0;

  private int     y = 0;

  /**
   * Items appended so far, which typeNext compares with maxLength.
   */
  private int     typedCount = 0;

  private boolean typing = true;

  private String[] items = null;

  private String  text = null;

  private BitmapFont   font = null;

  private TextLabel   label = null;

  private Sprite  cursor = null;

  private int blinkCounter = 0;
  
  public final void destroy() {
    super.deactivate();
    
    items = null;
    text = null;
    font = null;
    if( label != null ) {
      this.label.release();
      this.label = null;
    }
    this.cursor = null;
    
  }

  /*
   * Constructor
   */
  public TypewriterLabel(talsarenMIDletBase midlet, String[] items, int maxLength,
      BitmapFont font) {
    this.maxLength = maxLength;
    this.items = items;
    this.midlet = midlet;
    this.font = font;

    label = new TextLabel( font, "" );
    // createGlyphSprite puts the reference pixel at the cell centre, so draw places the cursor by
    // its middle.
    cursor = font.createGlyphSprite('_');

    this.activate();
  }

  public final void nextItem() {
    if (itemIndex == items.length - 1) {
      itemIndex = 0;
    } else {
      itemIndex++;
    }
  }
  
  public final void previousItem(){
      if (itemIndex == 0) {
      itemIndex = items.length - 1;
    } else {
      itemIndex--;
    }

  }

  public final boolean isTyping() {
    return typing;
  }

  public final void setTyping(boolean typing) {
    this.typing = typing;
  }

  public final void reset() {
    itemIndex = 0;
    typedCount = 0;
    text = "";
  }

  public final void typeNext() {
    
    // The first item skips the maxLength check, so with maxLength 0 one item is still typed and
    // typedCount becomes 1.
    if (text == null || text.equals( "" )) {
      text = items[itemIndex];
      typedCount++;
    } else {
      if (typedCount < maxLength) {
        text += items[itemIndex];
        typedCount++;
      }
    }
  }

  public final void setX(int x) {
    this.x = x;
  }

  public final void setY(int y) {
    this.y = y;
  }

  public final String getText() {
    return text;
  }

  public final int getMaxLength() {
    return maxLength;
  }

  public final int getTypedCount() {
    return typedCount;
  }

  public final void setFont(BitmapFont f) {
    this.label.setFont( f );
    this.font = f;
  }

  public final void draw(Graphics g) {

    // Nothing is drawn while either coordinate is zero or negative.
    if (x > 0 && y > 0) {

      // With blinkPeriod 50 the cursor shows for counter 0 to 24 and hides for 25 to 49. At 50 the
      // counter resets and nothing is painted, so a cycle lasts 51 calls.
      if( blinkCounter < blinkPeriod/2 ){
        cursor.setRefPixelPosition(x + 13 + font.getCharWidth('_')/2, y + font.getLineHeight());
        cursor.paint( g );
        blinkCounter++;
      }
      else if ( blinkCounter < blinkPeriod )
      {
        blinkCounter++;
      }
      else
      {
        blinkCounter = 0;
      }  
      
      // The label shows the currently selected item, not the typed text.
      label.setText(items[itemIndex]);
      label.setPosition(x + 10, y + 1);
      label.paint(g);
    }

  }

}
