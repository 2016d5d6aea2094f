package talsaren.widget;

import talsaren.core.BentVector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu of rows kept in parallel vectors (labels, positions, types, selections) that must stay the
 * same length and share indexes.
 */
public final class MenuWidget  {
	
    /* Public or internal fields */
   
    public BentVector selections = new BentVector();
    /**
     * Cleared by reset and release, which call deactivate on it.
     */
    public TypewriterLabel header = null;
    
    /* Private fields */
    
    private BitmapFont font;
    private BentVector labels = new BentVector();
    private BentVector xPositions = new BentVector();
    private BentVector yPositions = new BentVector();
    // Item types: 1 single line, 2 label and option on one row, 3 label with the option below it
    private BentVector itemTypes = new BentVector();
    private int cursor = 0;
    private int itemWidth = 0, itemHeight = 0;
    private int itemX = 0, itemY = 0;
    /**
     * -1 means take the size from the Graphics clip on the next paint.
     */
    private int clipWidth = -1, clipHeight = -1, marginX = 0, marginY = 0;
    private int textY = 0, textX = 0, imageX = 0, imageY = 0, itemSpacing = 0;
    private boolean imageOnRight = false;
    private int imageGap = 0;
    // hAlign: 'l' left, 'r' right, 'c' centre, 'n' explicit positions
    // vAlign: 't' top, 'n' bottom, 'm' middle, 'o' explicit positions
    private char hAlign = 'n', vAlign = 'o';
    private Image image = null;
    private String text = null;
    private TextLabel separator = null, caption = null, trailingText = null;
    private BitmapFont highlightFont = null;
    private Image background = null;
    private int offsetX = 0, offsetY = 0;
    /**
     * visibleCount caps how many rows are drawn; scrollOffset is the first row drawn.
     */
    private int scrollOffset = 0, visibleCount = 10;
    
    public MenuWidget(BitmapFont font) {
    	this.font = font;
    	separator = new TextLabel(font, "  ");
    	caption = new TextLabel(font, "");
    	trailingText = new TextLabel(font, "");
    }
    
    public final void reset(){
        labels.clear();
        xPositions.clear();
        yPositions.clear();
        itemTypes.clear();
        selections.clear();
        if (header != null) {
        	header.deactivate();
        	header = null;
        }
        background = null;

        cursor = 0;
        scrollOffset = 0;
        itemWidth = itemHeight = 0;
        itemX = itemY = 0;
        clipWidth = clipHeight = -1;
        marginX = marginY = 0;
        textY = textX = imageX = imageY = itemSpacing = 0;
        imageOnRight = false;
        imageGap = 0;
        hAlign = 'n';
        vAlign = 'o';
        text = null;
        caption.setText("");
        trailingText.setText("");
    }
    
    public final void addLine(String line){
        labels.add(new TextLabel(font, line));
        // -1 positions are only used when alignment is 'n' or 'o' and setItemPosition has not been
        // called.
        xPositions.add(new Integer(-1));
        yPositions.add(new Integer(-1));
        itemTypes.add(new Integer(1));
        // Single lines have no options; -1 marks that.
        selections.add(new Integer(-1));
    }
    
    public final void addColumns(String[] columns, int alignType) {
        if(columns.length < 2)
            return;
        int i = 0;
        BentVector line = null;
        if(alignType == 2 || alignType == 3){
            line = new BentVector();
            for(i = 0; i < columns.length; i++)
            	line.add(new TextLabel(font, columns[i]));
            labels.add(line);
            xPositions.add(new Integer(-1));
            yPositions.add(new Integer(-1));
            itemTypes.add(new Integer(alignType));
            // Selection starts at 1, the first option after the label at index 0.
            selections.add(new Integer(1));
        }
    }
    
    /**
     * index is the row's position among the visible rows, not its index in the vectors. With 'c',
     * width 240, item 100 and margin 0 gives 70.
     */
    private int computeX(int clipWidth, int itemWidth, int index) {
        int newX = 0;
        switch(hAlign){
            case 'l':
                newX = marginX;
                break;
            case 'r':
                newX = (clipWidth - itemWidth) + marginX;
                break;
            case 'c':
                newX = (clipWidth / 2) - (itemWidth / 2) + marginX;
                break;
            case 'n':
                newX = ((Integer)xPositions.get(index)).intValue();
                break;
            default:
                newX = (clipWidth / 2) - (itemWidth / 2) + marginX;
                break;
        }
        return newX;
    }
    
    private int computeY(int clipHeight, int itemHeight, int index){
        int newY = 0;
        switch(vAlign){
            case 't':
                // Rows stack downward from one row height: row 2 with height 10 and spacing 4 is
                // at 3*10+8 = 38 plus the margin.
                newY = (index + 1) * itemHeight + marginY;
                if(index>0)
                	newY += itemSpacing * index;
                break;
            case 'n':
                // Anchors the last visible row at the bottom of the clip and lays earlier rows
                // above it.
                newY = (clipHeight - itemHeight * ((labels.size()-1 < visibleCount ? labels.size()-1 : visibleCount-1) - index)) + marginY;
                if(index < labels.size()-1)
                	newY -= itemSpacing * (labels.size()-index-1);
                break;
            case 'm':
                // Spreads rows evenly over the clip; a single row sits at the top.
                newY = (clipHeight - itemHeight) / Math.max(1, labels.size()-1 < visibleCount ? labels.size()-1 : visibleCount-1) * index + itemHeight + marginY;
                break;
            case 'o':
                newY = ((Integer)yPositions.get(index)).intValue();
                break;
            default:
                newY = (clipHeight - itemHeight) / (labels.size()-1 < visibleCount ? labels.size()-1 : visibleCount-1) * index + itemHeight + marginY;
        }
        return newY;
    }
    
    public final void paint(Graphics graphics) {
        if(clipWidth == -1)
            clipWidth = graphics.getClipWidth();
        if(clipHeight == -1)
            clipHeight = graphics.getClipHeight();
        // clipHeight is reduced while painting for two-row items and restored from this copy at
        // the end.
        int savedClipWidth = clipWidth;
        int savedClipHeight = clipHeight;
        int index = 0;
        BentVector columns = null;
        TextLabel textLabel = null;
        TextLabel optionLabel = null;
        /* Reserve room for the option row of a trailing two-row item */
        if(itemTypes.size()>0 && ((Integer)itemTypes.get(itemTypes.size()-1)).intValue() == 3) {
            columns = (BentVector)labels.get(labels.size()-1);
            if(vAlign == 'm')
                clipHeight -= ((TextLabel)columns.get(1)).getLineHeight() / 2;
            else
                clipHeight -= ((TextLabel)columns.get(1)).getLineHeight();
        }
        if(background != null)
            graphics.drawImage(background, marginX + offsetX, marginY + offsetY, Graphics.TOP | Graphics.LEFT);

        index = 0;
        int widgetCount;
        if(labels.size() < visibleCount)
            widgetCount = labels.size();
        else
            widgetCount = visibleCount + scrollOffset;
        for(index = scrollOffset; index < widgetCount; index++) {
            if(((Integer)itemTypes.get(index)).intValue() == 1) {
                itemWidth = ((TextLabel)labels.get(index)).getTextWidth();
                itemHeight = ((TextLabel)labels.get(index)).getLineHeight();
                itemX = computeX(clipWidth, itemWidth, index - scrollOffset);
                itemY = computeY(clipHeight, itemHeight, index - scrollOffset);
                if(index == cursor && highlightFont != null)
                    ((TextLabel)labels.get(index)).setFont(highlightFont);
                else
                    ((TextLabel)labels.get(index)).setFont(font);
                ((TextLabel)labels.get(index)).setPosition(itemX, itemY);
                ((TextLabel)labels.get(index)).paint(graphics);
            } else
            if(itemTypes.size()>0 && ((Integer)itemTypes.get(index)).intValue() == 2) {
                columns = (BentVector)labels.get(index);
                textLabel = (TextLabel)columns.get(0);
                // The selection index picks the option label shown, from 1 to size-1.
                optionLabel = (TextLabel)columns.get(((Integer)selections.get(index)).intValue());
                itemWidth = textLabel.getTextWidth() + separator.getTextWidth() + optionLabel.getTextWidth();
                itemHeight = textLabel.getLineHeight();
                itemX = computeX(clipWidth, itemWidth, index - scrollOffset);
                itemY = computeY(clipHeight, itemHeight, index - scrollOffset);
                if(index == cursor && highlightFont != null) {
                    textLabel.setFont(highlightFont);
                    separator.setFont(highlightFont);
                    optionLabel.setFont(highlightFont);
                } else {
                    textLabel.setFont(font);
                    separator.setFont(font);
                    optionLabel.setFont(font);
                }
                textLabel.setPosition(itemX, itemY);
                textLabel.paint(graphics);
                separator.setPosition(itemX + textLabel.getTextWidth(), itemY);
                separator.paint(graphics);
                optionLabel.setPosition(itemX + textLabel.getTextWidth() + separator.getTextWidth(), itemY);
                optionLabel.paint(graphics);
            } else
            if(((Integer)itemTypes.get(index)).intValue() == 3) {
                columns = (BentVector)labels.get(index);
                textLabel = (TextLabel)columns.get(0);
                optionLabel = (TextLabel)columns.get(((Integer)selections.get(index)).intValue());
                itemWidth = textLabel.getTextWidth();
                itemHeight = textLabel.getLineHeight();
                itemX = computeX(clipWidth, itemWidth, index - scrollOffset);
                itemY = computeY(clipHeight, itemHeight, index - scrollOffset);
                if(index == cursor && highlightFont != null)
                	textLabel.setFont(highlightFont);
                else
                    textLabel.setFont(font);
                textLabel.setPosition(itemX, itemY);
                textLabel.paint(graphics);
                // Each two-row item shrinks the layout height for the rows after it in this paint.
                clipHeight -= optionLabel.getLineHeight();
                itemWidth = optionLabel.getTextWidth();
                itemHeight = optionLabel.getLineHeight();
                itemX = computeX(clipWidth, itemWidth, index - scrollOffset);
                // The option row sits half a line plus 2 pixels below the label.
                itemY += itemHeight / 2 + 2;
                if(index == cursor && highlightFont != null)
                    optionLabel.setFont(highlightFont);
                else
                	optionLabel.setFont(font);
                optionLabel.setPosition(itemX, itemY);
                optionLabel.paint(graphics);
            }
            if(index == cursor && image != null) {
                if(!imageOnRight)
                    imageX = itemX - imageGap;
                else if(imageOnRight) {
                	imageX = itemX + itemWidth + imageGap;
                }
                // The cursor image is centred on its point, half a row height above itemY.
                imageY = itemY - itemHeight / 2;
                graphics.drawImage(image, imageX, imageY, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        clipWidth = savedClipWidth;
        clipHeight = savedClipHeight;
        /* Draw the caption */
        if(text != null && caption != null) {
            caption.setText(text);
            // When textX is -1 the caption is centred once and that value is kept for later
            // paints.
            if(textX == -1)
            	textX = graphics.getClipWidth() / 2 - caption.getTextWidth() / 2;
            caption.setPosition(textX, textY);
            caption.paint(graphics);
        }
        /* Draw the header */
        if (header != null) {
	        if(header.isTyping()) {
	            if(header.getText() != null) {
	            	trailingText.setText(header.getText());
	                header.setX(graphics.getClipWidth() / 2 + trailingText.getTextWidth() / 2);
	                header.draw(graphics);
	            } else {
	                header.setX(graphics.getClipWidth() / 2);
	                header.draw(graphics);
	            }
	        } else {
	            header.draw(graphics);
	        }
        }
    }

    public final void setVAlign(char vAlign) {
        // Unknown characters leave the current alignment unchanged.
        switch(vAlign) {
            case 'n':
                this.vAlign = 'n';
                break;

            case 't':
            	this.vAlign = 't';
                break;

            case 'm':
            	this.vAlign = 'm';
                break;

            case 'o':
            	this.vAlign = 'o';
                break;

            default:
                break;
        }
    }
    
    public final void setHAlign(char hAlign) {
        // Unknown characters leave the current alignment unchanged.
        switch(hAlign) {
        
            case 'l':
            	this.hAlign = 'l';
                break;
            case 'r':
            	this.hAlign = 'r';
                break;
            case 'c':
            	this.hAlign = 'c';
                break;
            case 'n':
            	this.hAlign = 'n';
                break;
            default:
            	break;
        }
    }
    
    /**
     * Retrieves the current index of the menu cursor.
     * 
     * @return The current index of the menu cursor.
     */
    public final int getCursor() {
        return cursor;
    }
    
    /**
     * Sets the menu cursor to the specified index.
     * 
     * @param cursor A valid cursor index.
     */
    public final void setCursor(int cursor) {
        // Not range-checked; paint and the option methods use it directly as an index.
        this.cursor = cursor;
    }

    /**
     * Advances the cursor to the next item, wrapping around to the first one.
     */
    public final void next() {
        cursor++;
        // Scrolls down when the cursor reaches the last visible row, but never past the last page.
        if(cursor-scrollOffset+1 >= visibleCount){
            scrollOffset++;
            if(scrollOffset + visibleCount >= labels.size()+1){
                scrollOffset--;
            }
        }
        if(cursor >= labels.size()){
            scrollOffset = 0;
            // cursor % cursor is 0 whenever cursor is positive, so this wraps to the first item.
            cursor = cursor % cursor;
        }
    }
    
    /**
     * Moves the cursor to the previous item, wrapping around to the last one.
     */
    public final void previous() {
        if(cursor <= 0){
            cursor = labels.size()-1;
            // When wrapping to the last item, scrolls so that item is the last visible row, never
            // below 0.
            scrollOffset = cursor - visibleCount + 1;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            return;
        }
        cursor--;
        // Scrolls up when the cursor reaches the first visible row.
        if(cursor <= scrollOffset){
            scrollOffset--;
            if(scrollOffset < 0)
                scrollOffset = 0;
        }
    }
    
    /**
     * Selects the next option in the currently active option menu.
     */
    public final void nextOption(){
        int index = 0;
        Integer selection = null;
        index = ((Integer)itemTypes.get(getCursor())).intValue();
        if(index == 2 || index == 3) {
            selection = (Integer)selections.get(getCursor());
            selection = new Integer(selection.intValue() + 1);
            // Past the last option the selection wraps back to 1, because index 0 is the label.
            selections.set(new Integer(selection.intValue()), getCursor());
            if(selection.intValue() == ((BentVector)labels.get(getCursor())).size())
                selections.set(new Integer(1), getCursor());
        }
    }
    
    /**
     * Selects the previous option in the currently active option menu.
     */
    public final void previousOption(){
        int index = 0;
        Integer selection = null;
        index = ((Integer)itemTypes.get(getCursor())).intValue();
        if(index == 2 || index == 3) {
            selection = (Integer)selections.get(getCursor());
            selection = new Integer(selection.intValue() - 1);
            // Going below 1 wraps to the last option, size-1.
            if(selection.intValue() == 0)
                selection = new Integer(((BentVector)labels.get(getCursor())).size() - 1);
            selections.set(new Integer(selection.intValue()), getCursor());
        }
    }

    public final void setClipWidth(int val){ clipWidth = val; }
    public final void setClipHeight(int val){ clipHeight = val; }

    /**
     * Sets an x-axis offset value for all labels in this <code>MenuWidget</code> and its background image.
     *
     * @param x The amount of pixels to reduce or increase each on-screen x-position of each label in the menu by.
     */
    public final void setMarginX(int x){ marginX = x; }

    /**
     * Sets an y-axis offset value for all labels in this <code>MenuWidget</code> and its background image.
     *
     * @param y The amount of pixels to reduce or increase each on-screen y-position of each label in the menu by.
     */
    public final void setMarginY(int y){ marginY = y; }

    public final void setImageGap(int val){ imageGap = val; }
    public final void setTextX(int val){ textX = val; }
    public final void setTextY(int val){ textY = val; }

    public final void release(){
        if(labels != null){
            labels.clear();
            labels = null;
        }
        if(xPositions != null){
        	xPositions.clear();
        	xPositions = null;
        }
        if(yPositions != null){
        	yPositions.clear();
        	yPositions = null;
        }
        if(itemTypes != null){
        	itemTypes.clear();
        	itemTypes = null;
        }
        if(selections != null){
        	selections.clear();
        	selections = null;
        }
        if(header != null){
        	header.deactivate();
        	header = null;
        }
        image = null;
        text = null;
        highlightFont = null;
        background = null;
        if(separator != null){
        	separator.release();
        	separator = null;
        }
        if(caption != null){
        	caption.release();
        	caption = null;
        }
        if(trailingText != null){
        	trailingText.release();
        	trailingText = null;
        }
    }

    public final int getSelection(int index){ return ((Integer)selections.get(index)).intValue(); }

    /**
     * Adds a new menu line at the specified index.
     * 
     * @param label The string value of the <code>TextLabel</code> to be added at the specified position.
     * @param index A valid index, within the range of 0 to the size of the menu instance.
     */
    public final void addLineAt(String label, int index) {
    	labels.set(new TextLabel(font, label), index);
    	selections.set(new Integer(1), index);
    	xPositions.set(new Integer(-1), index);
    	yPositions.set(new Integer(-1), index);
    	itemTypes.set(new Integer(1), index);
    }

    /**
     * Gets all items inside the menu.
     * 
     * @return All menu items.
     */
    public final BentVector getItems() {
    	return labels;
    }

    /**
     * Sets the number of menu options that will be displayed for this widget. By default, this
     * value is 10.
     * 
     * @param count A value between 0 and <code>MenuWidget.getItems().size()</code>.
     */
    public final void setVisibleCount(int count) {
    	this.visibleCount = count;
    }
    
    /**
     * Sets the index of the first visible item.
     * 
     * @param offset
     */
    public final void setScrollOffset(int offset){
    	this.scrollOffset = offset;
    }
    
    public final void setOffset(int offsetX, int offsetY){
    	this.offsetX = offsetX;
    	this.offsetY = offsetY;
    }

    /**
     * Positions the specified menu item index to the specified x and y coordinate. If the index lies beyond
     * the items defined so far, this function does nothing.
     *
     * @param index A 0-based index within the context of the items that have been defined to the menu already.
     * @param x The x-position to draw the line at.
     * @param y The y-position to draw the line at.
     */
    public final void setItemPosition(int index, int x, int y){
        // Indices beyond the current items are ignored; a negative index is not checked.
        if(index >= xPositions.size()) return;
        xPositions.set(new Integer(x), index);
        yPositions.set(new Integer(y), index);
    }

    /**
     * Positions all items to the x and y coordinates of the <code>int</code> arrays. Each corresponding index
     * specifies each on-screen x and y position, respectively.
     * 
     * @param x
     * @param y
     */
    public final void setPositions(int[] x, int[] y) {
        // Silently ignored unless both arrays have equal length and cover every item; entries past
        // the item count are dropped.
        if(x.length != y.length || x.length < labels.size()) return;
        xPositions = new BentVector();
        yPositions = new BentVector();
        for(int i = 0; i < labels.size(); i++){
            xPositions.add(new Integer(x[i]));
            yPositions.add(new Integer(y[i]));
        }
    }

    /**
     * Sets the caption text that will appear at the currently defined location for the <code>MenuWidget</code>
     * when it is drawn.
     * 
     * @param text
     */
    public final void setText(String text){ this.text = text; }
    
    public final void setImageOnRight(boolean onRight){ imageOnRight = onRight; }
    public final void setHighlightFont(BitmapFont highlightFont){ this.highlightFont = highlightFont; }
    public final void setImage(Image image){ this.image = image; }
}
