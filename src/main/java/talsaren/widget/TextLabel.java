package talsaren.widget;

import javax.microedition.lcdui.Graphics;

/*
 * Label class encapsulates a string using the BitmapFont class
 */
public final class TextLabel{
 /**
  * Every access goes through this field, so a null font makes setText, getLineHeight, getTextWidth
  * and paint throw.
  */
 private BitmapFont  font = null;
 private String text  = "";
 private int    x    = 0;
 private int    y    = 0;
 private int    spacing = 0;
 
 public final void release(){
    font = null;
    text = null;
 }
 
 /*
  * Constructor
  * @param myFont -  BitmapFont instance 
  * @param text - String
  */
 public TextLabel(BitmapFont myFont, String text){
  
  this.text = text;
  // Must follow the text assignment, because setFont passes the current text on to setText.
  setFont(myFont);
 }
 
 /*
  * Use this method to set the font used to draw the label
  * @param font -    BitmapFont instance
  */
 public final void setFont(BitmapFont font){
  this.font = font;
  setText( this.text );
 }

 /*
  * Use this method to set the label position
  * @param x -    int,  - x coordinate
  * @param y -    int,  - y coordinate
  */
 public final void setPosition(int x,int y){
  this.x = x;
  this.y = y;
 }

 /*
  * Use this method to set the label text
  * @param text -    String,  - string to be drawn
  */
 public final void setText(String text){
    this.text = text;
    // The result is discarded; the call only fails early when the font or text is null.
    font.getStringWidth(text);
 } 
 
 /*
  * Use this method to get the label text
   * @Return String text of the label
  */
 public final String getText (){
 
   return this.text;
 } 
  
  /*
  * Use this method to get the font height
   * @Return int with the height of the font
  */
 public final int getLineHeight (){
   return ( this.font.getLineHeight());
 }

   /*
  * Use this method to get the string width
   * @Return int with the width of the label text
  */
 public final int getTextWidth(){
   return font.getStringWidth(text);
 }

 /*
  * Use this method to paint the label area
  * @Parameter Graphics g - Graphics instance to draw on
  */
 public final void paint (Graphics g){

   // Spacing is never changed from zero, so glyphs are advanced by their own widths only.
   this.font.drawString(g, text, x, y, spacing);

 }

}
