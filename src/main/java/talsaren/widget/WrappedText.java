package talsaren.widget;

import talsaren.core.talsarenMIDletBase;
import talsaren.core.BentVector;

import javax.microedition.lcdui.Graphics;

/*
 * Multi-line, scrollable text area drawn with the BitmapFont class
 */
public final class WrappedText {

  private BitmapFont font = null;

  private String text = "";

  private TextLabel lines[] = null;

  private int[] lineXs = null;

  private int[] lineYs = null;

  private int x = 0;

  private int y = 0;

  private int width = 0;

  private int height = 0;

  private int lineSpacing = 0;

  private int scrollOffset = 0;

  private int scrollStep = 0;

  public final void release(){
    
    // Calling release a second time throws, since lines is then null.
    for (int i = 0; i < lines.length; i++) {
      lines[i].release();
      lines[i] = null;
    }
    lines = null;
    this.font = null;
    text = null;
    
    
  }

  /*
   * Constructor
   */
  public WrappedText(talsarenMIDletBase midlet, BitmapFont font, String text,
      int width, int height, int lineSpacing, int scrollStep) {
    this.width = width;
    this.height = height;
    this.text = text;
    this.lineSpacing = lineSpacing;
    this.scrollStep = scrollStep;

    setFont(font);
  }

  /*
   * Use this method to set the font used to draw the label @param font -
   * BitmapFont instance
   */
  public final void setFont(BitmapFont font) {
    this.font = font;
    setText(this.text);
  }

  /*
   * Use this method to set the label position @param x - int, - x coordinate @param
   * y - int, - y coordinate
   */
  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;

    layoutLines();
  }

  /*
   * Use this method to set the label text @param s - String, - string to be
   * drawn; it is split into lines that fit the width
   */
  public final void setText(String s) {
    this.text = s;

    int i = 0;
    BentVector segs = new BentVector();
    int segwidth = 0;
    int lastbreak = 0;
    int lastSpace = -1;
    char curChar;

    String remainder = null;
    String seg;
    while (i < this.text.length()) {
      curChar = this.text.charAt(i);
      // segwidth holds the width from lastbreak up to and including the current character.
      segwidth += font.getCharWidth(curChar);

      // One 'T' width is kept free at the right edge, so a line breaks before it fills the full
      // width.
      if ((segwidth >= this.width - font.getCharWidth('T')) || curChar == '\n' || curChar=='\r') {
        if (curChar == '\n' || curChar=='\r') {
          seg = this.text.substring(lastbreak, i);
          segwidth = 0;
          lastbreak = i + 1;
        } else {
          // A space seen after the last break lets the line wrap there, and the word after the
          // space is carried onto the next line.
          if (lastSpace > lastbreak) {
            remainder = this.text.substring(lastSpace + 1, i + 1);
            segwidth = font.getStringWidth(remainder);
            seg = this.text.substring(lastbreak, lastSpace);
            lastbreak = lastSpace + 1;
          } else {
            // With no space to break at, the word is split and marked with a hyphen. The character
            // before i is moved to the next line to make room for the hyphen.
            seg = this.text.substring(lastbreak, i - 1) + "-"; // hypen
            lastbreak = i - 1;
            segwidth = font.getStringWidth(this.text.substring(i - 1, i + 1));
          }
        }
        segs.add(seg);
      } else if (curChar == ' ') {
        lastSpace = i; // last marked space location (ie. where we might
        // next break the string)
      }
      i++;
    }
    // The text after the last break always becomes the final line, even when it is empty.
    segs.add(text.substring(lastbreak, text.length()));

    if (lines != null) {
      for (i = 0; i < lines.length; i++) {
        lines[i].release();
        lines[i] = null;
      }
      lines = null;
      lineXs = null;
      lineYs = null;
    }
    lines = new TextLabel[segs.size()];
    lineXs = new int[segs.size()];
    lineYs = new int[segs.size()];

    for (i = 0; i < lines.length; i++) {
      lines[i] = new TextLabel(this.font, (String) segs.get(i));
    }
    segs.clear();

    layoutLines();

  }

  private void layoutLines() {
    if (lines == null || lines.length == 0)
      return;

    int lineOffset = 0;
    int lineHeight = this.font.getLineHeight();

    for (int i = 0; i < lines.length; i++) {
      this.font.getStringWidth(lines[i].getText());
      // Every line gets x offset 1, so text is left aligned one pixel in from the area's left
      // edge.
      lineOffset = 1; // left justified text
      lineXs[i] = lineOffset;
      // Lines are stacked top to bottom, each line height plus lineSpacing apart.
      lineYs[i] = i * (lineHeight + lineSpacing);
    }
    // Any new layout scrolls back to the top.
    scrollOffset = 0;
  }

  public final void scrollDown() {
    scrollOffset -= scrollStep;
    // Scrolling down stops once the bottom of the view reaches two blank lines past the last line
    // of text.
    if (scrollOffset - this.height < -((lines.length + 2) * (font.getLineHeight() + lineSpacing)))
      scrollOffset = -((lines.length + 2) * (font.getLineHeight() + lineSpacing))
          + this.height;
  }

  public final void scrollUp() {
    scrollOffset += scrollStep;
    // Zero is the top, and scrolling cannot go above it.
    if (scrollOffset > 0)
      scrollOffset = 0;
  }

  /*
   * Use this method to paint the label area @Parameter g - Graphics instance
   * to draw on
   */
  public final void paint(Graphics g) {
    int clipx = g.getClipX();
    int clipy = g.getClipY();
    int clipw = g.getClipWidth();
    int cliph = g.getClipHeight();
    // The area is clipped so scrolled lines outside it are not drawn. The caller's clip is put
    // back afterwards.
    g.setClip(x, y, width, height);
    for (int i = 0; i < lines.length; i++) {
      int tmpx = lineXs[i] + this.x;
      int tmpy = lineYs[i] + this.y + scrollOffset;
      lines[i].setPosition(tmpx, tmpy);
      lines[i].paint(g);
    }
    g.setClip(clipx, clipy, clipw, cliph);
  }

}
