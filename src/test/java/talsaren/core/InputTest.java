/*
 * Drives the key path without a running loop. KeyMapper fills the key slots, and ControlCenter
 * hands key and frame events to handlers, screens and scenes. InputQueue records held keys with
 * frame numbers, and InputController replays them as press and release edges. The midlet and its
 * settings are inherited from StoppedMIDlet.
 */
package talsaren.core;

import org.junit.Test;
import talsaren.StoppedMIDlet;

import javax.microedition.lcdui.Graphics;

import static org.junit.Assert.*;

public class InputTest extends StoppedMIDlet {

    /**
     * A key handler that writes down what reaches it.
     */
    static final class Keys extends Handler {
        String seen = "";

        Keys() {
            setBase(midlet);
        }

        public void onKeyPressed(int keycode) {
            seen += "P" + keycode + " ";
        }

        public void onKeyReleased(int keycode) {
            seen += "R" + keycode + " ";
        }
    }

    static final class Board extends Screen {
        String seen = "";

        public void onKeyPressed(int keycode) {
            seen += "P" + keycode + " ";
        }

        public void onKeyReleased(int keycode) {
            seen += "R" + keycode + " ";
        }

        public void onStart() {
        }

        public void update() {
            seen += "F ";
        }

        public void render(Graphics canvas) {
        }
    }

    @Test
    public void keysUnnamedByTheHandsetGetTheirDefaultCodes() {
        ResourceDatabase settings = midlet.settings;
        // Values stored before mapping are overwritten: slots 94 and 109 end as -5 and -11, not 1.
        settings.setInt(94, 1);
        settings.setInt(109, 1);
        new KeyMapper(midlet.mainCanvas, midlet).mapKeys();
        for (int slot = 90; slot <= 110; slot++) {
            assertTrue(settings.getInt(slot) != Integer.MAX_VALUE);
        }
        assertEquals(-5, settings.getInt(94));
        assertEquals(-11, settings.getInt(109));
        // 48, 57, 42 and 35 are the MIDP Canvas codes for the 0, 9, star and pound keys.
        assertEquals(48, settings.getInt(95));
        assertEquals(57, settings.getInt(104));
        assertEquals(42, settings.getInt(107));
        assertEquals(35, settings.getInt(108));
    }

    @Test
    public void theCanvasHandsEventsToActiveEnabledComponentsOnly() {
        ControlCenter canvas = midlet.mainCanvas;
        Keys keys = new Keys();
        keys.begin();
        Board board = new Board();
        board.initialize(midlet);
        Scene frame = new Scene() {
            // Fetches the board as the last master controller, so the S lands in the board's log.
            // In the same frame the S comes before the F, so the scene updates before the board.
            public void update() {
                ((Board) midlet.settings.masterControllers.get(
                        midlet.settings.masterControllers.size() - 1)).seen += "S ";
            }
        };
        frame.setBase(midlet);
        frame.start();
        canvas.KEYPRESSED(-1);
        canvas.KEYREPEATED(-1);
        canvas.KEYRELEASED(-1);
        canvas.updateFrame();
        assertEquals("P-1 R-1 ", keys.seen);
        assertEquals("P-1 R-1 S F ", board.seen);
        keys.deactivate();
        board.disable();
        frame.deactivate();
        // With all three deactivated or disabled, neither key -2 nor the next frame reaches them.
        canvas.KEYPRESSED(-2);
        canvas.updateFrame();
        assertEquals("P-1 R-1 ", keys.seen);
        assertEquals("P-1 R-1 S F ", board.seen);
        keys.disable();
        frame.disable();

        ControlCenter released = new ControlCenter(midlet);
        released.release();
        released.updateFrame();
    }

    @Test
    public void theQueuePacksHeldKeysAndTheControllerReplaysTheirEdges() {
        ResourceDatabase settings = midlet.settings;
        int up = settings.getInt(90), fire = settings.getInt(94);
        InputQueue queue = new InputQueue(midlet, null);
        queue.begin();
        queue.pressKey(up, 5);
        queue.pressKey(fire, 6);
        queue.releaseKey(up, 7);
        queue.pressKey(48, 300);
        assertEquals(4, queue.size());
        // Each entry packs the frame number shifted left by 8 with the held-key mask in the top
        // byte, where up is 0x80000000 and fire is 0x08000000. So frame 6 with both held gives
        // 0x88000600.
        assertEquals(0x80000500, queue.queue[0]);
        assertEquals(0x88000600, queue.queue[1]);
        assertEquals(0x08000700, queue.queue[2]);
        // Key 48 adds no bit to the mask, so its entry records fire alone at frame 300, which is
        // 0x12c00.
        assertEquals(0x08012c00, queue.queue[3]);

        InputController controller = new InputController(queue);
        controller.initialize(midlet);
        Keys keys = new Keys();
        keys.begin();
        controller.register(keys);
        assertFalse(settings.keyControllers.contains(keys));
        // update replays only entries whose frame is at most idleFrames. Frame 4 is before the
        // first entry; frame 5 replays the up press and sets flag 20.
        midlet.idleFrames = 4;
        controller.update();
        assertEquals("", keys.seen);
        midlet.idleFrames = 5;
        controller.update();
        assertEquals("P" + up + " ", keys.seen);
        assertTrue(settings.getBool(20));
        midlet.idleFrames = 299;
        controller.update();
        assertEquals("P" + up + " P" + fire + " R" + up + " ", keys.seen);
        assertFalse(settings.getBool(20));
        assertTrue(settings.getBool(24));
        midlet.idleFrames = 400;
        controller.update();
        controller.update();
        // The frame 300 entry gives no edge because its mask equals the one before it. The queue
        // is then empty, and dequeue gives 0.
        assertEquals(0, queue.dequeue());
        assertTrue(settings.getBool(24));

        queue.setReadIndex(0);
        // The first entry is compared with the last mask replayed, fire alone, so up is pressed
        // and fire is let go.
        controller.update();
        // from the start again: up held and fire let go, then fire held, then up let go
        assertEquals("P" + up + " P" + fire + " R" + up + " P" + up + " R" + fire + " P" + fire
                + " R" + up + " ", keys.seen);
        controller.disable();
        queue.disable();
        assertFalse(settings.getBool(24));

        // begun again, a queue records from empty, and a frame count of 32768 and up keeps the mask
        queue.begin();
        queue.pressKey(fire, 0x8001);
        assertEquals(1, queue.size());
        // 0x8001 shifted left by 8 is 0x800100, added to fire's 0x08000000.
        assertEquals(0x08800100, queue.queue[0]);
        queue.disable();
    }
}
