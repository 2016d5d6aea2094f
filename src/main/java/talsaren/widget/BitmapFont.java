package talsaren.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
 * BitmapFont class creates a sprite from a font file - Usage:
 *  firstChar is index of the first character defined in the image file.
 */
public final class BitmapFont{
  
  /*
   * image - font image, laid out as a 16 x 16 grid of characters
   * sprite - sprite built from the font image
   */
  public Image image = null; public Sprite sprite = null;
    
  public int firstChar  = 1; //default char index
  
  private int width = 0; //default char width
  private int height = 0; // default char height
  private int cellWidth = 0; // width of one character cell in the image
  private int cellHeight = 0; // height of one character cell in the image
  private int[] charWidths = null;
  
  
  /*
   * Constructor
   * @param pngfile - String with the filename of the png containing the font data
   */
  public BitmapFont(String pngfile){

    // If image loading fails, both stay zero, so every width and the line height come out as zero.
    width = 0; height = 0;
    try{
     image  = Image.createImage("/fonts/" + pngfile + ".png" );
     // Dividing by 16 treats the image as 16 columns; a 256-pixel-wide image gives 16-pixel cells.
     this.cellWidth  = image.getWidth()/16;
     this.cellHeight = image.getHeight()/16;
     sprite = new Sprite( image, cellWidth, cellHeight);
     sprite.defineReferencePixel(0, 0); // set the reference point at the top-left corner
     width = cellWidth;
     height = cellHeight;
    } catch (Exception e) {
      System.out.println("font creation failed " + pngfile);
      e.printStackTrace();
      // A null sprite makes drawString draw nothing instead of throwing.
      sprite = null;
    }
   
  }
  
  /**
   * The array is indexed by character code minus firstChar; entries hold advance plus one, and the
   * one is subtracted when read.
   */
  public final void setCharWidths(int[] charWidths)
    {
      this.charWidths = charWidths;
    }
 
  /*
   * This method returns the font letters height
   * @Return int with the font height
   */
  public final int getLineHeight ()
    {
      return this.height;
    }
  
  public final int getCharWidth(char c)
    {
      
      if (this.charWidths == null)
      {
        return this.width;
      }
      
      // A character below firstChar or past the end of charWidths throws
      // ArrayIndexOutOfBoundsException here. With firstChar 1, 'A' (65) reads charWidths[64] and
      // returns that value minus one.
      return (this.charWidths[c-firstChar]-1);
    
    }
  
  /*
   * This method returns the string width
   * @Param String txt
   * @Return int with the font width
   */
  public final int getStringWidth(String txt)
    {

     if( this.charWidths == null)
          return txt.length() * this.width;
     else
     {
      int i = 0;
      int w = 0;
      
      for (i=0;i<txt.length();i++)
      {
        try
          {
            // Characters with no charWidths entry are skipped and add no width.
            w += this.charWidths[txt.charAt(i)-firstChar]-1;
          }
          catch(ArrayIndexOutOfBoundsException ae)
          {
            
          }
      }  
      
      return w;
      
     }
    }
    
  public final void drawString (Graphics g, String txt, int x, int y, int space)
    {
      if (this.sprite == null) return;
      
      for (int i=0;i<txt.length();i++)
      {
       
        char c = 0;
        
        try
        {
          c = txt.charAt(i);
          // Characters with no frame in the sprite are skipped without being drawn or advancing x.
          sprite.setFrame(c-firstChar);
        }
        catch(ArrayIndexOutOfBoundsException ae)
        {
         continue;
        }
        catch (IndexOutOfBoundsException ie)
        {
          continue;
        }
        
        sprite.setRefPixelPosition(x,y);  
        sprite.paint(g);        
        
        try
          {
            // With no charWidths every glyph advances by the cell width.
            x += getCharWidth(c)+space;
          }
          catch(ArrayIndexOutOfBoundsException ae)
          {
            
          }
        
        
      }
    }
    
   public final Sprite createGlyphSprite( int glyph ){
      try {
        if (this.image == null)  return null;
        
        Sprite  mySprite = null;
        //try to duplicate font image
        try {
          // A new sprite is built, so changing its frame or position does not disturb the shared
          // font sprite.
          mySprite = new Sprite( this.image, this.cellWidth, this.cellHeight);
         } catch (ArrayIndexOutOfBoundsException pe) {
              return null;
         }
            
         mySprite.setFrame(glyph - firstChar);
         // The centre of the cell is the reference pixel, so callers position the glyph by its
         // middle.
         mySprite.defineReferencePixel(cellWidth / 2, cellHeight / 2); 
                
        return mySprite;
      
      } catch (Exception e) {
        // Any failure, including a glyph with no frame, gives null instead of a sprite.
        return null;
      }  
      
   }
}
