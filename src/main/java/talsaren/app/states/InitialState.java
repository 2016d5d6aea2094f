/*
 * Runs the opening menu: buildMenu fills the rows from the localized strings and sets each option
 * row's choice from the settings slots, and applyOption writes a changed choice back to the same
 * slot. A key goes to the help page while it is open, otherwise to the name label until its
 * letters are all typed, and only then to the menu. Typing the last letter stores the name in slot
 * 52, which the court state reads for the player's name. Choosing Play asks for state 1, Help
 * opens a scrolling page and Exit shuts the MIDlet down.
 */
package talsaren.app.states;

import talsaren.app.definitions.RecordNames;
import talsaren.core.ResourceDatabase;
import talsaren.core.talsarenMIDletBase;
import talsaren.data.StateController;
import talsaren.widget.BitmapFont;
import talsaren.widget.MenuWidget;
import talsaren.widget.TypewriterLabel;
import talsaren.widget.WrappedText;

import javax.microedition.lcdui.Graphics;

/**
 * State 0, the menu: the player's name, the options kept in the record store, help, play and exit.
 */
public final class InitialState extends StateController {

    /**
     * Menu rows, in the order buildMenu adds them.
     */
    static final int ROW_PLAY = 0, ROW_DIFFICULTY = 1, ROW_ROUNDS = 2, ROW_SOUND = 3,
            ROW_LANGUAGE = 4, ROW_HELP = 5, ROW_EXIT = 6;

    /**
     * The alphabet the name label steps through with up and down before fire types the shown
     * letter.
     */
    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
        "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    /**
     * Choices of the difficulty and rounds rows.
     */
    private static final String[] LEVELS = { "1", "2", "3", "4", "5", "6" };

    /**
     * Made in initialize and kept across rebuilds; buildMenu relabels it in place rather than
     * replacing it.
     */
    MenuWidget menu = null;
    TypewriterLabel nameLabel = null;
    /**
     * Non-null only while the help page is open; onKeyPressed and render both test it first, so
     * the page takes every key and hides the menu.
     */
    WrappedText help = null;

    /**
     * Returns the image key list, whose single entry is the cursor image that buildMenu sets on
     * the menu.
     */
    public final String[] getOptions(talsarenMIDletBase midlet) {
        return RecordNames.imageKeys;
    }

    public final void initialize(talsarenMIDletBase midlet) {
        super.initialize(midlet);
        BitmapFont font = midlet.settings.getFont(RecordNames.fontNames[0]);
        menu = new MenuWidget(font);
        // The header is positioned two line heights down, the same Y that showName gives the
        // menu's caption, so the typed letters and the next one line up.
        nameLabel = new TypewriterLabel(midlet, LETTERS, 3, font);
        nameLabel.setY(font.getLineHeight() * 2);
        buildMenu();
    }

    /**
     * Lays the rows out in the current language, each option row on its current value.
     */
    private void buildMenu() {
        // Called again after a language change, so it saves the cursor and puts it back at the
        // end; without this the cursor would jump after relabelling.
        ResourceDatabase settings = base.settings;
        int cursor = menu.getCursor();
        // reset would deactivate the header, which outlives a relabelling
        menu.header = null;
        menu.reset();
        menu.setHighlightFont(settings.getFont(RecordNames.fontNames[1]));
        menu.setImage(settings.getImage(RecordNames.imageKeys[0]));
        menu.setImageGap(8);
        menu.setHAlign('c');
        menu.setVAlign('m');
        // Slot 19 is the screen height also used by the help page; a fifth of it is the top margin
        // and the clip keeps the middle three fifths, so a height of 320 gives a 64-pixel margin
        // and a 192-pixel clip.
        int top = settings.getInt(19) / 5;
        menu.setMarginY(top);
        menu.setClipHeight(settings.getInt(19) - 2 * top);
        menu.addLine(settings.getLocalized(RecordNames.PLAY));
        menu.addColumns(row(RecordNames.DIFFICULTY, LEVELS), 2);
        menu.addColumns(row(RecordNames.ROUNDS, LEVELS), 2);
        menu.addColumns(row(RecordNames.SOUND, new String[] {
            settings.getLocalized(RecordNames.ON), settings.getLocalized(RecordNames.OFF) }), 2);
        menu.addColumns(row(RecordNames.LANGUAGE, settings.getDisplayNames()), 2);
        menu.addLine(settings.getLocalized(RecordNames.HELP));
        menu.addLine(settings.getLocalized(RecordNames.EXIT));

        // Column 0 of each option row is its label, so choice i sits at selection i + 1; a stored
        // difficulty of "2" is index 1 in LEVELS and selects column 2.
        menu.selections.set(new Integer(indexOf(LEVELS, settings.getString(75)) + 1), ROW_DIFFICULTY);
        menu.selections.set(new Integer(indexOf(LEVELS, settings.getString(30)) + 1), ROW_ROUNDS);
        // Only the exact string "true" picks the second column, the Off label; anything else,
        // including an unset slot, shows On.
        menu.selections.set(new Integer("true".equals(settings.getString(31)) ? 2 : 1), ROW_SOUND);
        // A locale missing from the list falls back to index 0 in indexOf, so the first language
        // is shown.
        menu.selections.set(new Integer(indexOf(settings.getLocales(), settings.getLocale()) + 1),
                ROW_LANGUAGE);
        menu.setCursor(cursor);
        menu.header = nameLabel;
        showName();
    }

    /**
     * Puts the localized label in front of the choices; LEVELS gives a row of seven columns, the
     * label and six numbers.
     */
    private String[] row(int label, String[] choices) {
        String[] columns = new String[choices.length + 1];
        columns[0] = base.settings.getLocalized(label);
        for (int i = 0; i < choices.length; i++) {
            columns[i + 1] = choices[i];
        }
        return columns;
    }

    /**
     * Compares case-insensitively and returns 0, the first choice, when nothing matches, including
     * for a null value, so a missing setting never yields -1.
     */
    private static int indexOf(String[] list, String value) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The typed letters are the menu's caption, centred; the header draws the next letter after
     * them.
     */
    private void showName() {
        menu.setText(nameLabel.getText());
        menu.setTextX(-1);
        menu.setTextY(base.settings.getFont(RecordNames.fontNames[0]).getLineHeight() * 2);
    }

    public final void onKeyPressed(int key) {
        // While help is open up and down scroll it and any other key closes it, releasing it and
        // turning the name label back on.
        if (help != null) {
            if (key == keyUp) {
                help.scrollUp();
            } else if (key == keyDown) {
                help.scrollDown();
            } else {
                help.release();
                help = null;
                nameLabel.setEnabled(true);
            }
        } else if (nameLabel.isTyping()) {
            if (key == keyUp) {
                nameLabel.previousItem();
            } else if (key == keyDown) {
                nameLabel.nextItem();
            } else if (key == keyFire) {
                nameLabel.typeNext();
                showName();
                // When the last letter is typed, typing stops and the name is stored in slot 52
                // for the court state.
                if (nameLabel.getTypedCount() >= nameLabel.getMaxLength()) {
                    nameLabel.setTyping(false);
                    base.settings.setString(52, nameLabel.getText());
                }
            }
        } else if (key == keyUp) {
            menu.previous();
        } else if (key == keyDown) {
            menu.next();
        } else if (key == keyLeft) {
            // The choice moves first, then applyOption reads it back from the menu and writes it
            // to its setting.
            menu.previousOption();
            applyOption(menu.getCursor());
        } else if (key == keyRight) {
            menu.nextOption();
            applyOption(menu.getCursor());
        } else if (key == keyFire) {
            select(menu.getCursor());
        }
    }

    /**
     * Writes the choice of an option row to the setting it stands for.
     */
    private void applyOption(int row) {
        ResourceDatabase settings = base.settings;
        // Subtracts one because column 0 is the label, so selection 2 on the rounds row stores
        // LEVELS[1], "2".
        int choice = menu.getSelection(row) - 1;
        if (row == ROW_DIFFICULTY) {
            settings.setString(75, LEVELS[choice]);
        } else if (row == ROW_ROUNDS) {
            settings.setString(30, LEVELS[choice]);
        } else if (row == ROW_SOUND) {
            // the first choice is "On", so sound is muted on the second
            settings.setString(31, choice == 1 ? "true" : "false");
        } else if (row == ROW_LANGUAGE) {
            // Switching the locale rebuilds every row so all labels change language, and the saved
            // cursor keeps the language row selected.
            settings.setLocale(settings.getLocales()[choice]);
            buildMenu();
        }
    }

    private void select(int row) {
        if (row == ROW_PLAY) {
            // The switch to the court state is only requested here; the MIDlet makes it later.
            base.setPendingState(1);
        } else if (row == ROW_HELP) {
            ResourceDatabase settings = base.settings;
            BitmapFont font = settings.getFont(RecordNames.fontNames[0]);
            int width = settings.getInt(18), height = settings.getInt(19);
            // Slots 18 and 19 are the width and height; taking 8 from each and placing the page at
            // (4, 4) leaves a 4-pixel margin on every side.
            help = new WrappedText(base, font, settings.getLocalized(RecordNames.HELP_TEXT),
                    width - 8, height - 8, 2, font.getLineHeight());
            help.setPosition(4, 4);
            // Stays disabled until the key that closes the page turns it back on.
            nameLabel.setEnabled(false);
        } else if (row == ROW_EXIT) {
            base.shutdown();
        }
    }

    public final void onKeyReleased(int key) {
    }

    public final void update() {
    }

    public final void reset() {
    }

    public final void render(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        // Reads help once, so a key that closes the page between the null test and paint cannot
        // leave paint called on null.
        WrappedText shown = help;
        if (shown != null) {
            shown.paint(g);
        } else {
            menu.paint(g);
        }
    }

    public final void pause() {
        deactivate();
    }

    public final void onStart() {
        activate();
    }

    /**
     * Releases the menu, the name label and the help, then unregisters the state.
     */
    public final void disable() {
        // The menu and name label are built together in initialize, so one null test guards both
        // when the state is disabled before it finished loading.
        if (menu != null) {
            menu.release();
            nameLabel.deactivate();
        }
        if (help != null) {
            help.release();
        }
        super.disable();
    }
}
