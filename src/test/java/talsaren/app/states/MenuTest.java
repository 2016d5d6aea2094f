/*
 * Launches the MIDlet to its menu through Emulator, presses keys into it and checks InitialState:
 * its rows and labels, the name label used as the menu header, the settings slots the rows write,
 * the help view, and the moves to NextState and to shutdown. Until three letters are kept the keys
 * edit the name, so most tests call typeName first. Tests that relaunch call launchOnFileStore
 * twice, so the second start reads what the first stored. The end method destroys whichever MIDlet
 * the field holds last.
 */
package talsaren.app.states;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import talsaren.Emulator;
import talsaren.core.BentVector;
import talsaren.core.talsarenMIDletBase;
import talsaren.widget.TextLabel;

import static org.junit.Assert.*;

/**
 * State 0, driven with keys through the running MIDlet.
 */
public class MenuTest {
    /**
     * Each value is handed to Emulator.press as a key; the values match the settings slots that
     * InputTest reads as the up and fire keys.
     */
    static final int UP = 90, DOWN = 91, LEFT = 92, RIGHT = 93, FIRE = 94;

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private talsarenMIDletBase midlet;

    @After
    public void end() {
        Emulator.destroy(midlet);
    }

    private InitialState menu() {
        return (InitialState) midlet.currentState;
    }

    /**
     * Types the name "ABA": the rows take the keys afterwards.
     */
    static void typeName(talsarenMIDletBase midlet) {
        // The letters start at A, and each new letter starts where the last one was. FIRE keeps A,
        // DOWN moves to B and FIRE keeps it, then UP returns to A and the third FIRE keeps it.
        // That ends typing and leaves the cursor on row 0, Play.
        Emulator.press(midlet, FIRE);
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, FIRE);
        Emulator.press(midlet, UP);
        Emulator.press(midlet, FIRE);
    }

    private static String label(InitialState state, int row) {
        // A row is either a TextLabel or a BentVector whose first element is the label, so both
        // shapes yield the row's text.
        Object item = state.menu.getItems().get(row);
        if (item instanceof BentVector) {
            item = ((BentVector) item).get(0);
        }
        return ((TextLabel) item).getText();
    }

    private talsarenMIDletBase launchOnFileStore() {
        // Set before every launch, so both launches in one test share this test's own temporary
        // user.home.
        System.setProperty("user.home", home.getRoot().getPath());
        return Emulator.launchToMenu("--rms", "file");
    }

    @Test
    public void theMenuListsItsRowsAndTheCursorWraps() {
        midlet = Emulator.launchToMenu();
        InitialState state = menu();
        assertEquals(7, state.menu.getItems().size());
        String[] labels = { "Play", "Difficulty", "Rounds", "Sound", "Language", "Help", "Exit" };
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], label(state, i));
        }
        assertSame(state.nameLabel, state.menu.header);
        typeName(midlet);
        // The name leaves the cursor on row 0, and UP wraps it to the last row. Two DOWNs then
        // wrap back to row 0 and step on to Difficulty.
        Emulator.press(midlet, UP);
        assertEquals(InitialState.ROW_EXIT, state.menu.getCursor());
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, DOWN);
        assertEquals(InitialState.ROW_DIFFICULTY, state.menu.getCursor());
        Emulator.frames(midlet, 2);
        assertEquals("", midlet.errorLog);
    }

    @Test
    public void optionRowsOpenOnTheSettingsAndChangeThem() {
        midlet = Emulator.launchToMenu();
        InitialState state = menu();
        assertEquals("2", midlet.settings.getString(75));
        assertEquals(2, state.menu.getSelection(InitialState.ROW_DIFFICULTY));
        assertEquals(3, state.menu.getSelection(InitialState.ROW_ROUNDS));
        assertEquals(1, state.menu.getSelection(InitialState.ROW_SOUND));
        typeName(midlet);
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, LEFT);
        // Two steps left from 2 give 6, not 0, so the difficulty value wraps past its low end
        // instead of stopping there.
        Emulator.press(midlet, LEFT);
        assertEquals("6", midlet.settings.getString(75));
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, RIGHT);
        assertEquals("4", midlet.settings.getString(30));
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, RIGHT);
        assertEquals("true", midlet.settings.getString(31));
        // Each RIGHT on the Sound row flips slot 31: first true, then false.
        Emulator.press(midlet, RIGHT);
        assertEquals("false", midlet.settings.getString(31));
    }

    @Test
    public void optionsAreKeptInTheRecordStoreAcrossStarts() {
        midlet = launchOnFileStore();
        typeName(midlet);
        // Difficulty goes right from 2 to 3, then two DOWNs pass Rounds to reach Sound, which one
        // RIGHT turns on.
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, RIGHT);
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, RIGHT);
        assertEquals("3", midlet.settings.getString(75));
        assertEquals("true", midlet.settings.getString(31));
        Emulator.destroy(midlet);

        midlet = launchOnFileStore();
        assertEquals("3", midlet.settings.getString(75));
        assertEquals("true", midlet.settings.getString(31));
        // The rows are rebuilt from the stored values: difficulty 3 shows selection 3, and sound
        // true shows selection 2 where a fresh start shows 1.
        assertEquals(3, menu().menu.getSelection(InitialState.ROW_DIFFICULTY));
        assertEquals(2, menu().menu.getSelection(InitialState.ROW_SOUND));
    }

    @Test
    public void aChosenLanguageRelabelsTheMenuAndIsKept() {
        midlet = launchOnFileStore();
        typeName(midlet);
        for (int i = 0; i < InitialState.ROW_LANGUAGE; i++) {
            Emulator.press(midlet, DOWN);
        }
        Emulator.press(midlet, RIGHT);
        // One RIGHT switches the locale to fr and relabels the rows at once, while the cursor and
        // the name header stay where they were.
        assertEquals("fr", midlet.settings.getLocale());
        assertEquals("Jouer", label(menu(), InitialState.ROW_PLAY));
        assertEquals("Langue", label(menu(), InitialState.ROW_LANGUAGE));
        assertEquals(InitialState.ROW_LANGUAGE, menu().menu.getCursor());
        assertSame(menu().nameLabel, menu().menu.header);
        Emulator.destroy(midlet);

        midlet = launchOnFileStore();
        assertEquals("Quitter", label(menu(), InitialState.ROW_EXIT));
        assertEquals(2, menu().menu.getSelection(InitialState.ROW_LANGUAGE));
    }

    @Test
    public void theNameIsTypedFromTheLettersThenTheRowsTakeTheKeys() {
        midlet = Emulator.launchToMenu();
        InitialState state = menu();
        // UP from A gives Z, and DOWN from Z wraps to A. After two kept letters typing goes on and
        // slot 52 is still empty, so the name is stored only once the third letter is kept.
        Emulator.press(midlet, UP);
        Emulator.press(midlet, FIRE);
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, FIRE);
        assertTrue(state.nameLabel.isTyping());
        assertEquals("", midlet.settings.getString(52));
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, FIRE);
        assertEquals("ZAB", state.nameLabel.getText());
        assertFalse(state.nameLabel.isTyping());
        assertEquals("ZAB", midlet.settings.getString(52));
        Emulator.press(midlet, DOWN);
        assertEquals(InitialState.ROW_DIFFICULTY, state.menu.getCursor());
        Emulator.press(midlet, FIRE);
        assertEquals("ZAB", state.nameLabel.getText());
    }

    @Test
    public void helpShowsTheTextScrollsAndGoesBack() {
        midlet = Emulator.launchToMenu();
        InitialState state = menu();
        typeName(midlet);
        Emulator.press(midlet, UP);
        Emulator.press(midlet, UP);
        assertEquals(InitialState.ROW_HELP, state.menu.getCursor());
        Emulator.press(midlet, FIRE);
        assertNotNull(state.help);
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, UP);
        assertNotNull(state.help);
        Emulator.frames(midlet, 2);
        Emulator.press(midlet, LEFT);
        assertNull(state.help);
        assertEquals(InitialState.ROW_HELP, state.menu.getCursor());
        assertEquals("", midlet.errorLog);
    }

    @Test
    public void playGoesToTheCourt() {
        midlet = Emulator.launchToMenu();
        typeName(midlet);
        Emulator.press(midlet, FIRE);
        Emulator.awaitState(midlet, "talsaren.app.states.NextState");
    }

    @Test
    public void exitShutsTheMIDletDownAndSavesTheOptions() {
        midlet = launchOnFileStore();
        typeName(midlet);
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, RIGHT);
        Emulator.press(midlet, UP);
        Emulator.press(midlet, UP);
        Emulator.press(midlet, FIRE);
        assertTrue(midlet.destroyed);
        // A final local pins the ended MIDlet for the anonymous condition, because the field is
        // replaced by the relaunch below.
        final talsarenMIDletBase ended = midlet;
        Emulator.await("destroyApp", new Emulator.Condition() {
            public boolean holds() {
                return ended.settings == null && MIDletBridge.getCurrentMIDlet() != ended;
            }
        });
        midlet = launchOnFileStore();
        // The relaunch on the same folder finds difficulty 3, the value set before Exit was
        // chosen.
        assertEquals("3", midlet.settings.getString(75));
    }
}
