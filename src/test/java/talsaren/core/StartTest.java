/*
 * Launches the whole midlet in the emulator, once with 3D support and once without, and waits on
 * its display and state. With 3D, state 0 loads behind the splash screen before InitialState
 * shows. Without 3D, an error form with an Exit command appears and no settings database exists.
 */
package talsaren.core;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;
import talsaren.Emulator;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import static org.junit.Assert.*;

public class StartTest {

    @Test
    public void startWith3DLoadsUnderTheSplashThenShowsState0() {
        final talsarenMIDletBase midlet = Emulator.launch(true);
        assertFalse(midlet.no3DSupport);
        Emulator.await("state 0 loading under the splash", new Emulator.Condition() {
            public boolean holds() {
                return midlet.currentState != null && midlet.splashScreen != null
                        && Display.getDisplay(midlet).getCurrent() == midlet.mainCanvas;
            }
        });
        // While state 0 is still loading under the splash, the database counts one item in all. By
        // InitialState it reports 100 percent, with the cursor image and menu font loaded.
        assertEquals(1, midlet.settings.getTotalCount());
        Emulator.awaitState(midlet, "talsaren.app.states.InitialState");
        assertEquals(100, (int) midlet.settings.getPercentLoaded());
        assertNotNull(midlet.settings.getImage("cursor"));
        assertNotNull(midlet.settings.getFont("menuFont"));
        assertTrue(midlet.settings.masterControllers.contains(midlet.currentState));
        Emulator.destroy(midlet);
    }

    @Test
    public void startWithout3DShowsTheErrorFormWhoseExitEndsTheMIDlet() {
        talsarenMIDletBase midlet = Emulator.launch(false);
        assertTrue(midlet.no3DSupport);
        final DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        Emulator.await("the error form", new Emulator.Condition() {
            public boolean holds() {
                return display.getCurrent() != null;
            }
        });
        Form form = (Form) display.getCurrent();
        assertEquals("## 3D support error ##", form.getTitle());
        assertNull(midlet.settings);
        CommandUI exit = (CommandUI) display.getCurrentUI().getCommandsUI().elementAt(0);
        assertEquals("Exit", exit.getCommand().getLabel());
        // Firing the form's first command, Exit, ends the midlet, so the bridge no longer reports
        // it as current.
        display.commandAction(exit.getCommand(), form);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
