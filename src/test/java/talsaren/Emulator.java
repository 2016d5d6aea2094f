package talsaren;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import talsaren.core.talsarenMIDletBase;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet in MicroEmulator's headless launcher and drives it as a player would.
 */
public final class Emulator {

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Starts a new MIDlet; with m3g true the M3G stand-in is announced.
     */
    public static talsarenMIDletBase launch(boolean m3g, String... launcherArgs) {
        if (m3g) {
            // System properties are shared by the whole JVM, so the flag is cleared when it is not
            // wanted, or an earlier launch's value would carry over.
            System.setProperty("microedition.m3g.version", "1.1");
        } else {
            System.clearProperty("microedition.m3g.version");
        }
        // The flag comes first, the caller's arguments next and the MIDlet class last:
        // launch(true, "-x") passes "--usesystemclassloader", "-x",
        // "talsaren.core.talsarenMIDletBase".
        String[] args = new String[launcherArgs.length + 2];
        args[0] = "--usesystemclassloader";
        System.arraycopy(launcherArgs, 0, args, 1, launcherArgs.length);
        args[args.length - 1] = "talsaren.core.talsarenMIDletBase";
        Headless.main(args);
        return (talsarenMIDletBase) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Starts a new MIDlet and waits until state 0 has loaded and started.
     */
    public static talsarenMIDletBase launchToMenu(String... launcherArgs) {
        final talsarenMIDletBase midlet = launch(true, launcherArgs);
        awaitState(midlet, "talsaren.app.states.InitialState");
        return midlet;
    }

    /**
     * A MIDlet in state 0 whose loop has stopped, so a test drives its parts alone.
     */
    public static talsarenMIDletBase launchStopped() {
        talsarenMIDletBase midlet = launchToMenu();
        // The loop is stopped and given 200 ms to end its pass, so no frame runs while a test
        // drives parts directly.
        midlet.requestStop();
        pause(200);
        return midlet;
    }

    public static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void awaitState(final talsarenMIDletBase midlet, final String stateClass) {
        await("state " + stateClass, new Condition() {
            public boolean holds() {
                // The splash must be gone, and the state must be of the named class, enabled and
                // active.
                return midlet.currentState != null && midlet.splashScreen == null
                        && midlet.currentState.getClass().getName().equals(stateClass)
                        && midlet.currentState.isEnabled() && midlet.currentState.isActive();
            }
        });
        // the state registers before it builds its parts; a frame later it is whole
        frames(midlet, 1);
    }

    public static void await(String what, Condition condition) {
        // Polls every 5 ms for up to 10 seconds. fail throws an AssertionError, which is not an
        // Exception, so it passes the catch untouched.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the loop has run the given number of frames in the current state.
     */
    public static void frames(final talsarenMIDletBase midlet, int count) {
        // The count is relative to framesInState at the moment of the call.
        final int until = midlet.framesInState + count;
        await(count + " frames", new Condition() {
            public boolean holds() {
                return midlet.framesInState >= until;
            }
        });
    }

    /**
     * Presses and releases the key mapped in the given settings slot (90 up ... 94 fire).
     */
    public static void press(talsarenMIDletBase midlet, int keySlot) {
        // The release follows the press at once, with no frame in between.
        hold(midlet, keySlot);
        release(midlet, keySlot);
    }

    public static void hold(talsarenMIDletBase midlet, int keySlot) {
        // The key code is read from the given settings slot, so tests follow the handset's
        // mapping.
        midlet.mainCanvas.KEYPRESSED(midlet.settings.getInt(keySlot));
    }

    public static void release(talsarenMIDletBase midlet, int keySlot) {
        midlet.mainCanvas.KEYRELEASED(midlet.settings.getInt(keySlot));
    }

    /**
     * Ends a MIDlet the way the handset does.
     */
    public static void destroy(talsarenMIDletBase midlet) {
        // Does nothing when no MIDlet started, when it is already destroyed or when it never got
        // its settings.
        if (midlet != null && !midlet.destroyed && midlet.settings != null) {
            // the loop ends its pass first, so it works on nothing that is being released
            midlet.requestStop();
            pause(200);
            midlet.destroyApp(true);
        }
    }
}
