package talsaren;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import talsaren.core.talsarenMIDletBase;

/**
 * Base of the tests that drive the program's parts one by one, on a MIDlet in state 0 whose loop
 * has stopped.
 */
public abstract class StoppedMIDlet {
    /**
     * One MIDlet is shared by every test of a subclass: started before the first test and
     * destroyed after the last.
     */
    protected static talsarenMIDletBase midlet;

    @BeforeClass
    public static void startMIDlet() {
        midlet = Emulator.launchStopped();
    }

    @AfterClass
    public static void endMIDlet() {
        Emulator.destroy(midlet);
    }
}
