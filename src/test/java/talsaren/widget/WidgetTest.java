/*
 * Tests the bitmap-font widgets against the shared midlet: the menu cursor, scrolling and option
 * columns, wrapped text, font widths, and the typewriter label. Layout fields such as scrollOffset
 * are private and are read through reflection. The menu font is fetched once before all the tests,
 * and the widths below assume its 8-pixel cells.
 */
package talsaren.widget;

import org.junit.BeforeClass;
import org.junit.Test;
import talsaren.StoppedMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import static org.junit.Assert.*;

public class WidgetTest extends StoppedMIDlet {
    private static BitmapFont font;

    @BeforeClass
    public static void start() {
        font = midlet.settings.getFont("menuFont");
    }

    /**
     * A private field of a widget, which keeps its layout to itself.
     */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theMenuCursorWrapsAndScrollsAPageAtATime() throws Exception {
        MenuWidget menu = new MenuWidget(font);
        for (int i = 0; i < 4; i++) {
            menu.addLine("row" + i);
        }
        // A label with three options adds one row, while an array holding only a label adds none,
        // which leaves five items.
        menu.addColumns(new String[] { "Rounds", "1", "2", "3" }, 2);
        menu.addColumns(new String[] { "alone" }, 2);
        assertEquals(5, menu.getItems().size());
        menu.setVisibleCount(3);
        // With three rows visible, two steps give offset 1, and row 4 gives offset 2, the most
        // five rows allow. Stepping past either end wraps both the cursor and the offset.
        menu.next();
        menu.next();
        assertEquals(1, field(menu, "scrollOffset"));
        menu.next();
        menu.next();
        assertEquals(4, menu.getCursor());
        assertEquals(2, field(menu, "scrollOffset"));
        menu.next();
        assertEquals(0, menu.getCursor());
        assertEquals(0, field(menu, "scrollOffset"));
        menu.previous();
        assertEquals(4, menu.getCursor());
        assertEquals(2, field(menu, "scrollOffset"));

        // On row 4, previousOption gives 3 and nextOption then wraps to 1. A plain row reports -1
        // and ignores nextOption.
        menu.previousOption();
        assertEquals(3, menu.getSelection(4));
        menu.nextOption();
        assertEquals(1, menu.getSelection(4));
        menu.setCursor(0);
        menu.nextOption();
        assertEquals(-1, menu.getSelection(0));

        menu.reset();
        assertEquals(0, field(menu, "scrollOffset"));
        menu.addLine("one");
        menu.setVAlign('m');
        Graphics screen = Image.createImage(60, 60).getGraphics();
        menu.paint(screen);
        menu.addLineAt("two", 1);
        menu.paint(screen);
        menu.release();
    }

    private static String[] lines(WrappedText text) throws Exception {
        TextLabel[] labels = (TextLabel[]) field(text, "lines");
        String[] lines = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            lines[i] = labels[i].getText();
        }
        return lines;
    }

    @Test
    public void textWrapsAtSpacesHyphenatesLongWordsAndScrollsWithinItsLines() throws Exception {
        WrappedText text = new WrappedText(midlet, font, "aaaa bbbb cccc", 50, 20, 2, 8);
        assertArrayEquals(new String[] { "aaaa", "bbbb", "cccc" }, lines(text));
        // A word too wide for a line is cut after four characters with a hyphen, and the newline
        // starts xy on its own line.
        text.setText("abcdefghij\nxy");
        assertArrayEquals(new String[] { "abcd-", "efgh-", "ij", "xy" }, lines(text));
        // Scrolling up at the top stays at 0. Three steps down reach -24, and further steps stop
        // at -40.
        text.scrollUp();
        assertEquals(0, field(text, "scrollOffset"));
        for (int i = 0; i < 3; i++) {
            text.scrollDown();
        }
        assertEquals(-24, field(text, "scrollOffset"));
        text.scrollDown();
        text.scrollDown();
        text.scrollDown();
        assertEquals(-40, field(text, "scrollOffset"));
        text.release();
    }

    @Test
    public void fontWidthsComeFromTheTableOrTheCell() {
        assertEquals(8, font.getLineHeight());
        assertEquals(8, font.getCharWidth('A'));
        assertEquals(32, font.getStringWidth("AB C"));
        // A character past the width table adds nothing to a string's width, yet asking for its
        // own width throws.
        assertEquals(8, font.getStringWidth("A\u012c"));
        try {
            font.getCharWidth('\u012c');
            fail("a character past the table");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        BitmapFont plain = new BitmapFont("menuFont");
        assertEquals(8, plain.getCharWidth('W'));
        assertEquals(24, plain.getStringWidth("abc"));
        plain.drawString(Image.createImage(24, 8).getGraphics(), "abc", 0, 0, 0);
        // A font with no resource behind it has line height 0 and no glyph sprites.
        BitmapFont missing = new BitmapFont("none");
        assertEquals(0, missing.getLineHeight());
        assertNull(missing.createGlyphSprite('A'));
    }

    @Test
    public void theTypewriterTypesUpToItsLengthFromTheCycledItems() {
        TypewriterLabel typer = new TypewriterLabel(midlet, new String[] { "A", "B", "C" }, 2, font);
        assertTrue(midlet.settings.sprites.contains(typer));
        // previousItem wraps from A to C. After nextItem returns to A, a third typeNext adds
        // nothing, because the length of 2 is reached.
        typer.previousItem();
        typer.typeNext();
        typer.nextItem();
        typer.typeNext();
        typer.typeNext();
        assertEquals("CA", typer.getText());
        assertEquals(2, typer.getTypedCount());
        // reset clears the typed text but keeps the current item, so A is typed again.
        typer.reset();
        typer.typeNext();
        assertEquals("A", typer.getText());
        typer.deactivate();
        assertFalse(midlet.settings.sprites.contains(typer));
    }
}
