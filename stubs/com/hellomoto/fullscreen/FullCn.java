/*
 * Stand-in for the handset maker's full-screen canvas, which only exists on its phones. A plain
 * MIDP 2.0 Canvas that hands its key presses, releases and repeats to KEYPRESSED, KEYRELEASED and
 * KEYREPEATED of the subclass.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {

    protected void keyPressed(int keyCode) {
        KEYPRESSED(keyCode);
    }

    protected void keyReleased(int keyCode) {
        KEYRELEASED(keyCode);
    }

    protected void keyRepeated(int keyCode) {
        KEYREPEATED(keyCode);
    }

    public abstract void KEYPRESSED(int keyCode);

    public abstract void KEYRELEASED(int keyCode);

    public abstract void KEYREPEATED(int keyCode);
}
