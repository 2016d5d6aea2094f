/*
 * Full-screen canvas that fans events out to listener lists held in the MIDlet's settings: key
 * events go to key handlers and then screens, frame updates to scenes and then screens, and paint
 * to screens and then sprites, or to the splash screen alone while one exists. Each loop reads its
 * list size once, casts every entry and calls it only when it reports active and enabled. The
 * current* fields hold the entry being handled so that error reports can name it. Settings slot 0
 * receives the frame rate and slots 18 and 19 the screen size.
 */
package talsaren.core;

import com.hellomoto.fullscreen.FullCn;

import talsaren.data.Sprite2;

import javax.microedition.lcdui.Graphics;

public final class ControlCenter extends FullCn {

    private talsarenMIDletBase midlet = null;
	/**
	 * Action codes are read once from settings slots 2, 3 and 4; dispatchKey only tests for the
	 * press and release codes, so a repeat reaches listeners only if its code equals one of them.
	 */
	public static int pressAction = 0, releaseAction = 0, repeatAction = 0;
	/**
	 * Timestamps in milliseconds of the last two updateFrame calls, from which fps is derived.
	 */
	private long prevFrameTime = 0, frameTime = 0;
	private int fps = 0;
	private Sprite2 currentSprite = null;
	private Scene currentController = null;
	private Handler currentInput = null;
	private Screen currentItem = null;
	/**
	 * Public scratch counts that hold the size of the list being walked.
	 */
	public int inputCount = 0, frameCount = 0, paintCount = 0;
	/**
	 * The first paint replaces the size written by start with the Graphics clip size.
	 */
	private boolean firstPaint = true;

	/**
	 * midlet must be assigned before start, which writes the screen size and maps keys through
	 * midlet.settings; the action codes are read after that mapping.
	 */
	public ControlCenter(talsarenMIDletBase midlet) {
	    this.midlet = midlet;
		setFullScreenMode(true);
		start();

        // Cache the key values so we don't have to do it continually
		pressAction = midlet.settings.getInt(2);
		releaseAction = midlet.settings.getInt(3);
		repeatAction = midlet.settings.getInt(4);
	}

	public final void start() {
	    // 18 and 19 hold the screen width and height
	    midlet.settings.setInt(18, getWidth());
	    midlet.settings.setInt(19, getHeight());

	    // Do a little key mapping
	    KeyMapper map = new KeyMapper(this, midlet);
	    map.mapKeys();
	}

	/**
	 * Keeps settings slots 18 and 19 in step with size changes.
	 */
	public final void sizeChanged(int width, int height) {
        midlet.settings.setInt(18, width);
        midlet.settings.setInt(19, height);
	}

	/**
	 * Any pointer press is passed to the MIDlet's error handler with an exit message.
	 */
	public final void pointerPressed(int x, int y) {
            midlet.handleError("PointerPressed Exit");

	}

	public final void KEYPRESSED(int keyCode) {
		dispatchKey(keyCode, pressAction);

	}

	public final void KEYRELEASED(int keyCode) {
		dispatchKey(keyCode, releaseAction);

	}

	public final void KEYREPEATED(int keyCode) {
		dispatchKey(keyCode, repeatAction);
	}

	// Dispatch pressed, released or repeated event to handlers and items that care
	public final void dispatchKey(int keycode, int action){
		// Handlers are walked before screens. A NullPointerException anywhere ends the whole
		// dispatch and is only printed, while other exceptions and errors also go to handleError;
		// entries added during a dispatch are not reached until the next key because each size was
		// read first.
		try {
			// Dispatches to input handlers first
			if (midlet.settings != null && midlet.settings.keyControllers != null) {
				inputCount = midlet.settings.keyControllers.size();
				for (int i = 0; i < inputCount; i++) {
				    currentInput = (Handler)midlet.settings.keyControllers.get(i);
					if (currentInput.isActive() && currentInput.isEnabled()) {
						if (action == pressAction)
						    currentInput.onKeyPressed(keycode);
						else if (action == releaseAction)
						    currentInput.onKeyReleased(keycode);
					}
				}
				currentInput = null;
			}
			// then screens
			if (midlet.settings != null && midlet.settings.masterControllers != null) {
				inputCount = midlet.settings.masterControllers.size();
				for (int i = 0; i < inputCount; i++) {
				    currentItem = (Screen)midlet.settings.masterControllers.get(i);
					if (currentItem.isActive() && currentItem.isEnabled()) {
						if (action == pressAction)
						    currentItem.onKeyPressed(keycode);
						else if (action == releaseAction)
						    currentItem.onKeyReleased(keycode);
					}
				}
				currentItem = null;
			}
		}
		catch (NullPointerException e) {

			e.printStackTrace();
		}
		catch (Exception ex){
			ex.printStackTrace();
			midlet.handleError("CTRL CENTER KEY\n" + ex.toString());
		}
		catch (Error err) {
			err.printStackTrace();
			midlet.handleError("CTRL CENTER KEY\n" + err.toString());

		}
		// Clears the handler reference even when an exception ended the loop early.
		currentInput = null;
	}

	/**
	 * The rate is 1000 divided by the gap in ms, so frames 40 ms apart give 25. A gap above 1000
	 * ms, such as on the first call when prevFrameTime is 0, truncates to 0 and is raised to 1.
	 */
	public final void updateFrame() {
		prevFrameTime = frameTime;
		frameTime = System.currentTimeMillis();
        fps = (int)(1000.0f / (frameTime - prevFrameTime));
		// Make sure we never represent ~0 fps..
		if (fps == 0)
        	fps = 1;
        // 0 holds the current frame rate
        if (midlet != null)
        	midlet.settings.setInt(0, fps);
        // Without controllers, screens get no update call either, because this returns before the
        // screen loop.
        if (midlet == null || midlet.settings.frameControllers == null) return;
		try {
			// Dispatches to controllers first
			if (midlet.settings != null && midlet.settings.frameControllers != null) {
				frameCount = midlet.settings.frameControllers.size();
				for (int i = 0; i < frameCount; i++){
				    // A NullPointerException here skips only this scene; the remaining scenes and
				    // the screens still update.
				    try {
    				    currentController = (Scene)midlet.settings.frameControllers.get(i);
    					if (currentController != null && (currentController.isActive() && currentController.isEnabled())) {
    						currentController.update();
    					}
				    }
				    catch (NullPointerException e) {
				        System.out.println("NullPointer in updateFrame with [" + i + "] " + currentController);
				        e.printStackTrace();
				    }
				}
			}
			currentController = null;
			// then screens
			if (midlet.settings != null && midlet.settings.masterControllers != null) {
				frameCount = midlet.settings.masterControllers.size();
				for (int i = 0; i < frameCount; i++){
				    try {
    					currentItem = (Screen)midlet.settings.masterControllers.get(i);
    					if (currentItem != null && (currentItem.isActive() && currentItem.isEnabled())) {
    						currentItem.update();
    					}
				    }
                    catch (NullPointerException e) {
                        System.out.println("NullPointer in updateFrame with [" + i + "] " + currentItem);
                        e.printStackTrace();
                    }
				}
			}
			currentItem = null;
		}
		catch (NullPointerException e) {

			e.printStackTrace();
		}
		catch (Exception ex){
			ex.printStackTrace();
			// currentController is nulled once the scene loop ends, so a failure in the screen
			// loop is reported with a null prefix.
			midlet.handleError(currentController + " CTRL CENTER FRAME\n" + ex.toString());
		}
		catch (Error err) {
			err.printStackTrace();
			midlet.handleError(currentController + " CTRL CENTER FRAME\n" + err.toString());

		}

	}

	/**
	 * After release, paint and updateFrame return at their null-midlet checks.
	 */
	public final void release() {
		currentSprite = null;
		currentController = null;
		currentInput = null;
		midlet = null;
	}

	public final void paint(Graphics g) {
		if(midlet == null){
			System.out.println("Midlet is null in ControlCenter Paint, WTF?");
			return;
		}

	    if (midlet.no3DSupport) return;

		if (firstPaint) {
		    firstPaint = false;
		    midlet.settings.setInt(18, g.getClipWidth());
		    midlet.settings.setInt(19, g.getClipHeight());
		}

		// Until a sprite list exists nothing is drawn, not even the splash screen.
		if (midlet.settings.sprites == null) {
		    System.out.println("No paint controllers yet in ControlCenter");
		    return;
		}


		try {
            // Give the splash screen free rein.
			if (midlet.splashScreen != null)
			    midlet.splashScreen.render(g);

			else {
				// Paints the screens first
				if (midlet.settings != null && midlet.settings.masterControllers != null) {
					// Get the size only once
					paintCount = midlet.settings.masterControllers.size();
					// Screens are drawn before sprites, so sprites appear on top. Screens are
					// tested with isScreenActive rather than isActive.
					for (int i = 0; i < paintCount; i++) {

					    try {
                            // Each screen is guarded alone, so a NullPointerException skips only
                            // that screen and the sprites still draw.
                            currentItem = (Screen)midlet.settings.masterControllers.get(i);
						    // render anything that needs to be shown
                            if (currentItem.isScreenActive() && currentItem.isEnabled())
                                currentItem.render(g);

					    }
                        catch (NullPointerException e){
                            System.out.println("NullPointer in PaintControl with [" + i + "] " + currentItem);
                            e.printStackTrace();
                        }
					}
				}
				currentItem = null;
				// then the sprites
				if (midlet.settings != null && midlet.settings.sprites != null) {
					// Get the size only once
					paintCount = midlet.settings.sprites.size();
					for (int i = 0; i < paintCount; i++) {
					    try{
                			currentSprite = (Sprite2)midlet.settings.sprites.get(i);
                			if (currentSprite.isEnabled() && currentSprite.isActive())
                				currentSprite.draw(g);

					    }
                        catch (NullPointerException e){
                            System.out.println("NullPointer in PaintControl with [" + i + "] " + currentSprite);
                            e.printStackTrace();
                        }
					}
				}
				currentSprite = null;
			}
		}
		catch (NullPointerException e) {

			e.printStackTrace();
		}
		catch (Exception ex){
			ex.printStackTrace();
			midlet.handleError("CTRL CENTER PAINT\n" + ex.toString());
		}
		catch (Error err) {
			err.printStackTrace();
			midlet.handleError("CTRL CENTER PAINT\n" + err.toString());

		}

	}


}
