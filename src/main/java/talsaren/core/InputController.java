package talsaren.core;

/**
 * Replays packed keywords read from an InputQueue as key press and release
 * events on the registered handlers.
 */
public final class InputController extends Scene {
    /**
     * Frame count at which the current keyword takes effect.
     */
    private short holdTicks = 0;
    /**
     * Packed keyword being replayed; zero means the queue is exhausted and is never applied by
     * setKeyState.
     */
    private int currentKeyWord = 0;
    private int frameTime = 0;


    /**
     * Key state from the current keyword, compared each frame with the WasHeld copies to detect
     * edges.
     */
    private boolean upHeld    = false; 
    private boolean downHeld  = false; 
    private boolean leftHeld  = false; 
    private boolean rightHeld = false; 
    private boolean fireHeld  = false; 

    /**
     * Key state as of the previous dispatch; a press or release event fires only when it differs
     * from the held state.
     */
    private boolean upWasHeld    = false; 
    private boolean downWasHeld  = false; 
    private boolean leftWasHeld  = false; 
    private boolean rightWasHeld = false; 
    private boolean fireWasHeld  = false; 

    private boolean firstFrame = true;
    private boolean running = true;

    private InputQueue inputQueue;
    private BentVector targets = new BentVector();
    private Handler currentTarget;

    private int keyUp;
    private int keyDown;
    private int keyLeft;
    private int keyRight;
    private int keyFire;


    /**
     * Must provide an instance of InputQueue from which to read the key data.
     */
    public InputController (InputQueue iq) {
        inputQueue = iq;

    }


    /**
     * Reads the key codes from the settings and resets the key state.
     */
    public final void initialize (talsarenMIDletBase base) {
        this.base = base;
        super.start();

        keyUp =    base.settings.getInt (90);
        keyDown =  base.settings.getInt (91);
        keyLeft =  base.settings.getInt (92);
        keyRight = base.settings.getInt (93);
        keyFire =  base.settings.getInt (94);

        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
        fireHeld = false;

        enabled = true;
    }


    /**
     * Adds a handler that receives the replayed key events.
     */

    public final void register (Handler input) {
        // The handler is unregistered from the component manager before it is added here, so it
        // receives keys only through this controller's replay.
        input.unregister();
        targets.add (input);
    }


    /**
     * Translates a packed keyword into the held state of the five keys and
     * stores that state in the settings.
     */
    public final void setKeyState (int value) {
        // A zero keyword leaves the held state unchanged, so an exhausted queue keeps the last
        // keys held rather than releasing them.
        if (value != 0) {
            upHeld =    (value & 0x80000000) == 0x80000000;
            downHeld =  (value & 0x40000000) == 0x40000000;
            leftHeld =  (value & 0x20000000) == 0x20000000;
            rightHeld = (value & 0x10000000) == 0x10000000;
            fireHeld =  (value & 0x08000000) == 0x08000000;

            // Settings 20 to 24 carry the held state to components such as BoundedMover, which
            // poll them instead of receiving events.
            base.settings.setBool (20, upHeld);
            base.settings.setBool (21, downHeld);
            base.settings.setBool (22, leftHeld);
            base.settings.setBool (23, rightHeld);
            base.settings.setBool (24, fireHeld);

            // Makes the next loop pass in update dequeue the following keyword.
            firstFrame = true;
            running = true;
        }
    }


    public final void disable() {
        super.disable();

        // Clears the published held state so pollers stop moving once replay ends.
        base.settings.setBool (20, false);
        base.settings.setBool (21, false);
        base.settings.setBool (22, false);
        base.settings.setBool (23, false);
        base.settings.setBool (24, false);

        inputQueue = null;
        targets.clear();
        targets = null;
        currentTarget = null;
    }


    /**
     * Causes the InputController to simulate keypresses based on the packed
     * keyword values on the queue, holding each keypress for the appropriate
     * number of frames as defined by the application.
     * 
     */
    public final void update() {
        // Frame count compared against the keyword's hold tick; read again at the end so it
        // reflects any change made by handlers.
        frameTime = base.idleFrames;
        running = true;
        // Repeats while setKeyState sets running, so several keywords due in the same frame are
        // applied in one update; it stops when a keyword is not yet due or the queue returns 0.
        while (running) {
            running = false;

            if (firstFrame) {
                currentKeyWord = inputQueue.dequeue();
                if (currentKeyWord != 0) {
                    //Need this termination so that keyPressed is not called
                    //over and over when looping at the start of the queue.
                    firstFrame = false; 

                    // Frame count is in bits 8 to 23; the cast to short makes counts above 32767
                    // negative, e.g. 0x00ffff00 gives -1, which is always reached.
                    holdTicks =  (short)((currentKeyWord & 0x00ffff00) >> 8);
                }
            }

            // With a zero keyword, setKeyState does nothing and running stays false, ending the
            // loop.
            if (frameTime >= holdTicks) {
                //The frame count of the current keyword has been reached,
                //so apply its key state.
                setKeyState (currentKeyWord);
            }


            // Every target sees the same edges, because the WasHeld copies are updated only after
            // all targets are served.
            for (int j = 0; j < targets.size(); j++) {
                currentTarget = (Handler)targets.get (j);

                // Press and release are exclusive per key; an unchanged key sends nothing.
                if (upHeld && !upWasHeld)        currentTarget.onKeyPressed (keyUp);
                else if (!upHeld && upWasHeld)   currentTarget.onKeyReleased (keyUp);
                if (downHeld && !downWasHeld)      currentTarget.onKeyPressed (keyDown);
                else if (!downHeld && downWasHeld) currentTarget.onKeyReleased (keyDown);
                if (leftHeld && !leftWasHeld)      currentTarget.onKeyPressed (keyLeft);
                else if (!leftHeld && leftWasHeld) currentTarget.onKeyReleased (keyLeft);
                if (rightHeld && !rightWasHeld)      currentTarget.onKeyPressed (keyRight);
                else if (!rightHeld && rightWasHeld) currentTarget.onKeyReleased (keyRight);
                if (fireHeld && !fireWasHeld)      currentTarget.onKeyPressed (keyFire);
                else if (!fireHeld && fireWasHeld) currentTarget.onKeyReleased (keyFire);
            }


            //Here we double-buffer primary key state.
            upWasHeld = upHeld;
            downWasHeld = downHeld;
            leftWasHeld = leftHeld;
            rightWasHeld = rightHeld;
            fireWasHeld = fireHeld;
        }
        frameTime = base.idleFrames;
    }

}
