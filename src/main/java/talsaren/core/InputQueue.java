package talsaren.core;

import talsaren.data.Controller;

/**
 * Records key press and release events as packed keywords that can be
 * read back by an InputController.
 * 
 * Each keyword holds the held-key mask in the top byte and the frame count
 * in bits 8 to 23.
 */
public final class InputQueue extends Handler {
    /**
     * Grows by one element per write; each keyword holds the held mask in bits 24 to 31 and the
     * frame count in bits 8 to 23.
     */
    public int[] queue = new int[0]; 
    private int readIndex = 0;
    private int writeCount = 0;


    /**
     * Mask of keys currently held, using the same bits as the keyword's top byte: up 0x80, down
     * 0x40, left 0x20, right 0x10, fire 0x08.
     */
    private byte heldMask = 0;

    private int keyUpCode;
    private int keyDownCode;
    private int keyLeftCode;
    private int keyRightCode;
    private int keyFireCode;

    private BentVector handlers = new BentVector();

    public final void disable() {
        super.disable();
        if (handlers != null) {
            handlers.clear();
            handlers = null;
        }

        queue = null;
    }





    /**
     * The Controller argument is not stored.
     */
    public InputQueue (talsarenMIDletBase base, Controller controller) {
        this.base = base;
        queue = new int[0]; //Initialize so that the queue is ready for writes
    }



    public final void begin() {
        super.begin();

        // Codes are read at begin, so keys remapped later are not recognised until begin runs
        // again.
        keyUpCode    = base.settings.getInt (90);
        keyDownCode  = base.settings.getInt (91);
        keyLeftCode  = base.settings.getInt (92);
        keyRightCode = base.settings.getInt (93);
        keyFireCode  = base.settings.getInt (94);

        enabled = true;
        handlers = new BentVector();
        // A begun queue starts empty, also after disable has dropped it.
        queue = new int[0];
        readIndex = 0;
        writeCount = 0;
    }
    

    /**
     * Resets the state of the heldMask.
     */
    public final void clearHeld() {
        heldMask = 0;
    }


    /**
     * Records a key press at the given frame count.
     */
    public final void pressKey (int code, int ticks) {
        // Keys other than the five still enqueue a keyword, carrying the unchanged mask.
        int unsignedShort = 0; 
        if (code == keyUpCode) {
            heldMask |= 0x80;
        }
        else if (code == keyDownCode) {
            heldMask |= 0x40;
        }
        else if (code == keyLeftCode) {
            heldMask |= 0x20;
        }
        else if (code == keyRightCode) {
            heldMask |= 0x10;
        }
        else if (code == keyFireCode) {
            heldMask |= 0x08;
        }

        //Clip the frame count to 16 bits
        unsignedShort = ticks & 0xffff;

        //Pack the frame count into bits 8-23 and the held mask into the
        //top byte.
        enqueue ((unsignedShort << 8) + (heldMask << 24));
    }



    /**
     * Records a key release at the given frame count.
     */
    public final void releaseKey (int code, int ticks) {
       // Release clears only its key's bit, so other held keys stay set in the recorded keyword.
       int unsignedShort = 0; 
        if (code == keyUpCode) {
            heldMask &= 0x7f;
        }
        else if (code == keyDownCode) {
            heldMask &= 0xbf;
        }
        else if (code == keyLeftCode) {
            heldMask &= 0xdf;
        }
        else if (code == keyRightCode) {
            heldMask &= 0xef;
        }
        else if (code == keyFireCode) {
            heldMask &= 0xf7;
        }

        //Clip the frame count to 16 bits
        unsignedShort = ticks & 0xffff;

        //Pack the frame count into bits 8-23 and the held mask into the
        //top byte.
        enqueue ((unsignedShort << 8) + (heldMask << 24));
    }



    /**
     * Expands the queue by one element to allow storage of value appended to
     * the end.
     */
    public final void enqueue (int value) {
        // Each enqueue copies the whole queue twice, so recording n keywords costs time
        // proportional to n squared.
        int[] oldQueue = new int[queue.length];

        for (int i = 0; i < oldQueue.length; ++i) {
            //Cache current array to an identical-sized array
            oldQueue[i] = queue[i];
        }

        queue = new int[oldQueue.length + 1]; //Expand the queue

        for (int i = 0; i < oldQueue.length; ++i) {
            //Copy the cached values back into the expanded queue.
            queue[i] = oldQueue[i];
        }

        queue[oldQueue.length] = value; //Add the last value to the queue now in use.
        // Counts writes only; readIndex is separate, so size does not shrink as keywords are read.
        writeCount++;
    }


    /**
     * Returns the value at the current index, and increases the index.
     * Returns 0 once the end of the queue is reached.
     */
    public final int dequeue() {
        // Zero signals the end; InputController treats it as no keyword, so a recorded keyword of
        // 0 also stops replay.
        if (readIndex >= queue.length) {
            return 0;
        }
        else {
            int value = queue[readIndex];
            ++readIndex;
            return value;
        }
    }


    /**
     * Sets the read index to the specified integer. Setting it to 0 causes
     * the queue to be read again from the start.
     */
    public final void setReadIndex (int index) {
        // Not range-checked; a negative index makes dequeue throw.
        readIndex = index;
    }


    public final int size() {
        return writeCount;
    }


    public final void onKeyPressed (int keycode) {
        pressKey (keycode, base.idleFrames);
    }



    public final void onKeyReleased (int keycode) {
        releaseKey (keycode, base.idleFrames);
    }

}
