/*
 * MIDlet that runs one frame-loop thread and drives state and mode changes from it. The lifecycle
 * callbacks startApp, pauseApp and destroyApp set flags and either relaunch, resume or tear down.
 * Every frameDelay ms, run services idleTick, feeds the splash-screen loader one step, updates and
 * repaints the canvas, and applies any queued pendingState or pendingMode. Callers queue changes
 * through those fields rather than calling changeState directly, so swaps happen between frames on
 * the loop thread. handleError and shutdown set destroyed, which ends the loop and makes it call
 * destroyApp.
 */
package talsaren.core;

import talsaren.app.modes.ModeLookup;
import talsaren.app.states.StateFactory;
import talsaren.data.ModeController;
import talsaren.data.StateController;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class talsarenMIDletBase extends MIDlet implements Runnable,
		CommandListener {
	/**
	 * Set by resetCanvas. While it is true the loop skips update and repaint, and run clears it at
	 * the end of each pass.
	 */
	public boolean skipFrame = false;
	/**
	 * pendingMode and pendingState hold -1 when nothing is queued, and the loop consumes only
	 * values of 0 or more.
	 */
	public int pendingMode = -1;
	public int pendingState = -1;
	/**
	 * Hold the id being applied while changeMode or changeState runs on the loop, and -1
	 * otherwise.
	 */
	public int modeInProgress = -1;
	public int stateInProgress = -1;

	/**
	 * Once true, startThread, startApp and relaunch return early, and run calls destroyApp after
	 * the loop exits.
	 */
	public boolean destroyed = false;

	/**
	 * handleError and failed state or mode changes append to this; initialize does not reset it.
	 */
	public String errorLog = "";

	/**
	 * Milliseconds the loop waits per pass. gcInterval bounds how many idleTick calls only run
	 * System.gc before one starts or resumes the state.
	 */
	public int frameDelay = 25;
	public int gcInterval = 1;


	public NamedObjectMap primaryPool = null;
	public NamedObjectMap secondaryPool = null;
	public NamedObjectMap tertiaryPool = null;

	public NamedObjectMap tempPool = null;

	/**
	 * idleFrames is reset by changeMode and framesInState by changeState; both count painted
	 * frames once a state exists.
	 */
	public int idleFrames = 0;
	public int framesInState = 0;
	
	public ResourceDatabase settings = null;
	public ControlCenter mainCanvas = null;
	public SplashScreen splashScreen = null;

	public StateController currentState = null;

	private long currentTime = 0L;
	private long lastTime = 0L;

	/**
	 * -1 means no state has been created yet, which makes the first painted frame queue state 0.
	 */
	private int stateId = -1;

	private ModeController modeHandler = null;

	/**
	 * True from changeState until startState runs; it tells startApp and idleTick whether to start
	 * the new state or just resume the current one.
	 */
	private boolean pendingStart = false;
	private boolean paused = false;

	/**
	 * The loop runs while this is false. requestStop sets it and startThread clears it.
	 */
	public boolean stopped = true;
	/**
	 * Cleared by markNotReady, so a later startApp resumes instead of relaunching; relaunch sets
	 * it back to true.
	 */
	public boolean ready = true;
	
	private int gcCounter = 0;
	/**
	 * While true, every loop pass calls idleTick, which clears it once the state is started or
	 * resumed.
	 */
	public boolean gcRequested = false;
	/**
	 * Remembered by changeState so that a start deferred behind loading knows which state to
	 * start.
	 */
	private int lastStateId = 0;

	private Thread thread = null;

	public boolean no3DSupport = false;
	public String m3gVersion = null;

	private Command exitCommand = new Command("Exit", Command.EXIT, 0);

	/**
	 * When the JSR-184 property is absent, this shows the error form and leaves no3DSupport true,
	 * so startApp does nothing.
	 */
	public talsarenMIDletBase() {
		this.m3gVersion = System.getProperty("microedition.m3g.version");
        if (this.m3gVersion == null) {
        	System.out.println("JSR-184 not supported on this platform!");
        	this.no3DSupport = true;
        	showNoM3GError();
        	return;
        } 
        System.out.println("JSR-184 version number: " + this.m3gVersion);
        this.no3DSupport = false;
	}
	
	/**
	 * Only sets the flag, so the loop exits at its next check after the current wait.
	 */
	public final void requestStop() {
		this.stopped = true;
		this.resetCanvas();
	}

	/**
	 * Does nothing after destroy or while the loop is already running, and reuses the existing
	 * Thread object.
	 */
	public final void startThread() {
		if (this.destroyed == true)
			return;
		
		if (this.stopped == false)
			return;
		this.stopped = false;
		if (this.thread == null) {
			this.thread = new Thread(this);
		}
		// Starting a Thread twice throws IllegalThreadStateException, a subclass of
		// IllegalArgumentException, so the catch below handles a restart after a stop.
		try {
			this.thread.start();
		} catch (IllegalArgumentException e) {

			// A new thread is made only when the old run has ended; if that run is still alive,
			// its loop simply continues now that stopped is false again.
			if (this.thread.isAlive() == false) {
				this.thread = new Thread(this);
				this.thread.start();
			}
		}
	}

	/**
	 * Resets all flags for a fresh run. Pools and settings are created only when null; a new
	 * settings store gets the defaults from initSettings first, so init reads the saved options
	 * over them.
	 */
	private void initialize() {
		try {
			this.skipFrame = false;
			this.pendingStart = false;
			this.paused = false;
			this.ready = true;
			this.stateId = -1;
			this.modeHandler = null;
			this.gcCounter = 0;
			this.gcRequested = false;
			this.lastStateId = 0;
			this.destroyed = false;
			this.pendingMode = -1;
			this.pendingState = -1;
			this.modeInProgress = -1;
			this.stateInProgress = -1;
			
			if (this.primaryPool == null)
				this.primaryPool = new NamedObjectMap();
			if (this.tempPool == null)
				this.tempPool = new NamedObjectMap();
			
			if (this.secondaryPool == null)
				this.secondaryPool = new NamedObjectMap();
			if (this.tertiaryPool == null)
				this.tertiaryPool = new NamedObjectMap();
			
			if (this.settings == null) {
				this.settings = new ResourceDatabase(this);
				this.initSettings();
				this.settings.init();
			}
			
			if (this.mainCanvas != null)
				this.mainCanvas.start();
			
			
		} catch (Exception e) {
			this.handleError("constructor " + e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * When ready is true, it does a full relaunch. After pauseApp with ready false, it resumes
	 * instead: it either starts the deferred state or resumes the current one, then restarts the
	 * loop. While a splash screen is still loading, it only restarts the loop, and idleTick starts
	 * or resumes the state once loading has finished.
	 */
	public final void startApp() {
		// Without M3G the constructor has already shown the error form, so the app never launches.
		if (this.no3DSupport == true) {
			return;
		}
		if (this.destroyed == true)
			return;
		
		
		try {
			if (this.ready) {
				this.relaunch();
			} else if (this.paused == true) {

				if (!this.ready) {
					if (this.splashScreen != null) {
						// the loop finishes the load first
					} else if (this.pendingStart) {
						this.startState(this.lastStateId);
					} else {
						this.resumeState();
					}
					
					// pauseApp stopped the loop, so it is restarted here after the state has been
					// handled.
					if (this.stopped) {
						this.startThread();
					}
				} else {
					this.relaunch();
				}
			}
		} catch (Exception e) {
			this.handleError("start app" + e);
		}
		
		// Also cleared after a fresh launch, so startApp with ready false and no preceding
		// pauseApp does nothing.
		this.paused = false;
	}

	/**
	 * Called from the loop while gcRequested is true. With gcInterval 1, the first two calls see
	 * gcCounter 0 and 1, and each only runs System.gc. On the third call 2 > 1, so the splash
	 * screen is released, the state is started or resumed, and the counter resets.
	 */
	public final void idleTick() {
		if (gcCounter++ > this.gcInterval) {
			this.gcRequested = false;
			if (this.splashScreen != null) {
				this.splashScreen.release();
				this.splashScreen = null;
			}
			if (this.pendingStart) {
				this.startState(this.lastStateId);
			} else {
				this.resumeState();
			}
			gcCounter = 0;
		} else {
			this.gcRequested = true;
			System.gc();
		}
	}

	/**
	 * Begins the idleTick countdown and makes a later startApp resume rather than relaunch.
	 */
	public final void markNotReady() {
		this.gcRequested = true;
		this.ready = false;
	}

	/**
	 * Switches the display only when the canvas is not already current.
	 */
	public final void showCanvas() {
		if (Display.getDisplay(this).getCurrent() != this.mainCanvas)
			Display.getDisplay(this).setCurrent(this.mainCanvas);
	}

	public final void pauseApp() {
		try {
			// Marked paused before stopping, so the next startApp takes the resume branch.
			this.paused = true;
			this.requestStop();
			// One read of the field, which the loop thread may clear mid-pass
			StateController state = this.currentState;
			if (state != null) {
				state.deactivate();
				try {
					state.pause();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		} catch (Exception e) {
			this.handleError("pause app" + e);
		}
	}

	/**
	 * Each step has its own catch, so one failing step does not skip the rest of the teardown.
	 */
	public final void destroyApp(boolean destroy) {
		try {
			this.resetCanvas();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.requestStop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Settings are saved and closed before releaseResources disposes of them and nulls the
			// field.
			this.settings.flushStore();
			this.settings.closeStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.releaseResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (this.primaryPool != null) {
			this.primaryPool.clear();
			this.primaryPool = null;
		}
		
		if (this.tempPool != null) {
			this.tempPool.clear();
			this.tempPool = null;
		}
		
		if (this.secondaryPool != null) {
			this.secondaryPool.clear();
			this.secondaryPool = null;
		}
		
		if (this.tertiaryPool != null) {
			this.tertiaryPool.clear();
			this.tertiaryPool = null;
		}
		
		if (this.mainCanvas != null) {
			try {
				this.mainCanvas.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (this.settings != null) {
			try {
				this.settings.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		this.mainCanvas = null;
		this.settings = null;
		
		// Tells the platform that the MIDlet has ended.
		this.notifyDestroyed();
	}

	/**
	 * Full reset: stop the loop, drop every held object, reset flags, build a new canvas and
	 * splash screen, show the canvas and start the loop.
	 */
	public final void relaunch() {
		if (this.destroyed == true)
			return;
		
		try {

			if (!this.stopped) {
				this.requestStop();
			}
			// releaseResources nulls the canvas and settings, so initialize below always builds a
			// fresh settings store with the defaults.
			this.releaseResources();

			initialize();
			
			if (this.mainCanvas == null)
				this.mainCanvas = new ControlCenter(this);
			
			if (this.splashScreen == null)
				this.splashScreen = new SplashScreen(this, false);
			
			this.showCanvas();

			this.startThread();
			this.ready = true;
		} catch (Exception ee) {
			ee.printStackTrace();
			this.handleError("relaunch " + ee);
		}

	}

	/**
	 * Each release is wrapped separately so one failure does not leave the others held. All
	 * references are then nulled whether or not their release succeeded.
	 */
	public final void releaseResources() {

		if (this.splashScreen != null) {
			try {
				this.splashScreen.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (this.settings != null) {
			try {
				this.settings.dispose();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (this.currentState != null) {
			try {
				this.currentState.disable();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		if (this.modeHandler != null) {
			try {
				this.modeHandler.disable();
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
		}
		
		if (this.mainCanvas != null) {

			try {
				this.mainCanvas.release();

			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
		this.mainCanvas = null;
		this.settings = null;
		
		this.splashScreen = null;
		this.currentState = null;
		this.modeHandler = null;
		
		System.gc();
	}

	/**
	 * Appends the message to errorLog and tears down. destroyed is set before the loop is stopped,
	 * so the loop ends with destroyApp and startThread and startApp refuse to run again.
	 */
	public final void handleError(String err) {
		this.destroyed = true;
		try {
			this.requestStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.errorLog += "\n" + err;

		// Settings are saved before releaseResources disposes of them
		try {
			this.settings.flushStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.releaseResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			this.mainCanvas.release();

		} catch (Exception e) {
			e.printStackTrace();
		}
		this.mainCanvas = null;
		
		// shutdown is tried a second time if it throws, and a second failure is not caught here.
		try {
			this.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			this.shutdown();
		}
	}
	

	/**
	 * Clears the boolean flags stored under keys 20 to 24
	 */
	public final void resetFlags() {
		this.settings.setBool(20, false);
		this.settings.setBool(21, false);
		this.settings.setBool(22, false);
		this.settings.setBool(23, false);
		this.settings.setBool(24, false);

	}



	/**
	 * Only queues the id, which the loop applies at its next pending-state check; resetCanvas also
	 * marks a frame to be skipped.
	 */
	public final void setPendingState(int pendingState) throws IllegalArgumentException {
		
		this.pendingState = pendingState;
		this.resetCanvas();
	}

	/**
	 * Runs on the loop thread. It tears down the current state and its mode handler, creates the
	 * new state paused, and passes its options to settings. If setLoadList returns true, a splash
	 * screen takes over and the start waits for idleTick; otherwise the state starts at once.
	 */
	private void changeState(int state) throws IllegalArgumentException {
		this.framesInState = 0;
		this.resetFlags();
		this.resetCanvas();
		// Stays true until startState runs, so idleTick starts the new state rather than resuming
		// it.
		this.pendingStart = true;
		
		try {
			try {
				// The mode handler is dropped only when there is a current state to drop along
				// with it.
				if (this.currentState != null) {
					this.currentState.disable();
					if (this.modeHandler != null) {
						this.modeHandler.disable();
						this.modeHandler = null;
					}
					this.currentState = null;
				}
			} catch (Exception ee) {
				this.errorLog += "BAD DISSOLVE for state change " + state + " "
						+ ee.toString();

			}
			this.lastStateId = state;
			this.stateId = state;

			this.currentState = StateFactory.create(this.stateId);
			
			if (this.currentState != null) {
				// Kept deactivated and paused so the state does not run while its resources load.
				this.currentState.deactivate();
				try {
					this.currentState.pause();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				boolean loadNow = false;
				if (this.settings != null) {
					loadNow = this.settings.setLoadList(this.currentState
							.getOptions(this));
				}
				if (loadNow) {
					if (this.splashScreen == null)
						this.splashScreen = new SplashScreen(this, false);

				} else {
					this.startState(state);
				}
			} else {
				this
						.handleError("Changing to state " + state
								+ " produced a null state -> constructor error");
			}
			System.gc();
		} catch (Exception eq) {
			eq.printStackTrace();
			this.handleError("Ch State\n" + eq.toString());

		} catch (Error egq) {
			egq.printStackTrace();
			this.handleError("CH State\n" + egq.toString());

		}

	}

	/**
	 * Unloads the given keys, then queues the new ones exactly as loadSettings does.
	 */
	public final void applySettings(String[] toRemove, String[] toAdd) {
		this.settings.unloadKeys(toRemove);

		this.loadSettings(toAdd);
	}

	/**
	 * If setLoadList returns false, only markNotReady runs, so idleTick later starts or resumes
	 * according to pendingStart. Otherwise the state is paused, settings stop, and a new splash
	 * screen drives the load.
	 */
	public final void loadSettings(String[] toAdd) {

		boolean loadNow = this.settings.setLoadList(toAdd);

		if (loadNow == false) {

			this.markNotReady();
			return;
		}
		
		// Cleared so that idleTick resumes the current state after this load instead of starting
		// it again.
		this.pendingStart = false;
		
		if (this.currentState != null) {
			this.currentState.deactivate();
			try {
				this.currentState.pause();
			} catch (Exception ee1) {
				ee1.printStackTrace();
			}
		}
		
		this.settings.stopAll();

	
		this.splashScreen = new SplashScreen(this, false);
	}

	/**
	 * Counterpart of pauseApp and loadSettings: it reactivates the state, calls onStart and
	 * restarts the settings.
	 */
	private void resumeState() {
		if (this.currentState != null) {
			this.currentState.activate();
			try {
				this.currentState.onStart();
			} catch (Exception ee1) {
				ee1.printStackTrace();
			}
		}
		
		this.settings.startAll();
	
	}

	private void startState(int state) throws IllegalArgumentException {
		try {
			
			// A state that is already enabled skips initialization and only gets onStart again. A
			// null currentState raises NullPointerException, which the catch below turns into
			// handleError.
			if (this.currentState.isEnabled() == false) {
				this.currentState.initialize(this);
				this.currentState.checkState(stateId);
				this.currentState.activate();
			}

			try {
				this.currentState.onStart();

			} catch (Exception ee1) {
				ee1.printStackTrace();
			}
			
		} catch (Exception eq) {
			eq.printStackTrace();
			this.handleError("Startup New\n" + eq.toString());

		} catch (Error egq) {
			egq.printStackTrace();
			this.handleError("Startyo New\n" + egq.toString());

		}
		
		// Cleared even when starting failed.
		this.pendingStart = false;
	}
	
	
	/**
	 * Skips the next frame and zeroes the canvas counters
	 */
	private void resetCanvas() {
		if (this.mainCanvas != null) {
			this.skipFrame = true;
			this.mainCanvas.inputCount = 0;
			this.mainCanvas.frameCount = 0;
			this.mainCanvas.paintCount = 0;
		}
	}

	/**
	 * Replaces the mode handler with the one looked up for the current stateId. A mode that is not
	 * valid for the state gives null; that is logged and thrown, so the catch ends the app through
	 * handleError.
	 */
	public final void changeMode(int mode) throws IllegalArgumentException,
			NullPointerException {
		this.idleFrames = 0;
		this.resetFlags();
		this.resetCanvas();

		try {
	
			if (this.modeHandler != null) {
				
				try {
					this.modeHandler.disable();
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.modeHandler = null;
			}
			this.modeHandler = ModeLookup.lookup(this.stateId, mode);
	
			if (this.modeHandler == null) {
				errorLog += "\n\nCannot change to mode [" + mode
						+ "], getMode returned null\n\n";
				throw new IllegalArgumentException("Cannot change to mode ["
						+ mode + "], it is invalid for this state");
			}
			this.modeHandler.checkMode(mode);
			this.modeHandler.initialize(this);
		} catch (Exception eq) {
			System.out.println(eq);
			eq.printStackTrace();
			this.handleError("CH Mode\n" + eq.toString());

		} catch (Error egq) {
			egq.printStackTrace();
			this.handleError("CH Mode\n" + egq.toString());

		}
		System.gc();
	}

	/**
	 * Saves settings, then marks destroyed and stops the loop, which calls destroyApp on its way
	 * out.
	 */
	public final void shutdown() {
		try {
			this.settings.flushStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
		
		this.destroyed = true;
		try {
			this.requestStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Each pass runs idleTick if requested, one splash-load step, update and repaint unless
	 * skipFrame is set, any queued state change, any queued mode change, and then a wait of
	 * frameDelay ms.
	 */
	public final void run() {
		try {
			while (!this.stopped) {

				if (this.gcRequested) {
					this.idleTick();
				}
				if (this.splashScreen != null && this.splashScreen.visible) {

					try {
						// When loadNext returns true, markNotReady starts the idleTick countdown
						// that finishes the load.
						if (this.settings.loadNext()) {
							this.markNotReady();
						}
					} catch (Exception exx) {
						this.handleError("PRELOADER\n" + exx.toString());
					} catch (Error err) {
						this.handleError("PRELOADER\n" + err.toString());
					}
				}

				if (this.mainCanvas != null && this.skipFrame == false) {

					if (this.skipFrame == false) {
						this.mainCanvas.updateFrame();
					}

					try {
						if (this.skipFrame == false)
							this.mainCanvas.repaint();
					} catch (Exception exx) {
						System.out.println("ex " + exx);
						exx.printStackTrace();
						this.handleError("LOOP CONTROL\n" + exx.toString());
					} catch (Error err) {
						System.out.println("err " + err);

						err.printStackTrace();
						this.handleError("LOOP CONTROL\n" + err.toString());
					}
					// With no state yet, the first painted frame queues state 0.
					if (this.stateId == -1) {
						this.setPendingState(0);
					} else {
						this.idleFrames++;
						this.framesInState++;
					}

				}

				// The field is copied and cleared before the change runs, so a request made during
				// changeState is kept for the next pass.
				if (this.pendingState >= 0) {
					this.stateInProgress = this.pendingState;
					this.pendingState = -1;
					this.changeState(this.stateInProgress);
					this.stateInProgress = -1;
				}

				// A mode change queued in the same pass runs after the state change, so it is
				// looked up against the new stateId.
				if (this.pendingMode >= 0) {
					this.modeInProgress = this.pendingMode;
					this.pendingMode = -1;
					this.changeMode(this.modeInProgress);
					this.modeInProgress = -1;
				}

				this.skipFrame = false;

				currentTime = System.currentTimeMillis();
				this.lastTime = System.currentTimeMillis();

				synchronized (this) {
					// Object.wait requires holding the monitor, so it is called inside
					// synchronized(this); a notify on this MIDlet would end the wait early.
					this.wait(this.frameDelay);
				}
			}

			// Destroyed only through handleError or shutdown; a plain requestStop just ends the
			// loop.
			if (this.destroyed)
				this.destroyApp(true);

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception ee) {
			System.out.println("ex2 " + ee);
			ee.printStackTrace();
			this.handleError("LOOP CONTROL2\n" + ee.toString());
		} catch (Error err) {
			System.out.println("err " + err);

			err.printStackTrace();
			this.handleError("LOOP CONTROL2\n" + err.toString());
		}

	}

	
	
	/**
	 * Displays a fatal error when 3D graphics are not supported on the handset
	 */
	private void showNoM3GError()
	{
        Form errorForm = new Form("## 3D support error ##");
        
        StringItem errorLine = new StringItem("Error", "");
        errorForm.append(errorLine);
        
        StringItem descriptionLine = new StringItem("", "3D Java graphics are not supported on this handset.");
        errorForm.append(descriptionLine);
        
        errorForm.addCommand(this.exitCommand);       
        errorForm.setCommandListener(this);
        // Stops the loop flag before the form replaces the display.
        this.requestStop();
        Display.getDisplay(this).setCurrent(errorForm);
	}
	
	/**
	 * Command action to handle UI button commands
	 */
	public final void commandAction(Command c, Displayable d) {
		// The exit command is only attached to the no-3D error form.
		if (c == exitCommand) {
			destroyApp(true);
		}
	}
	
	/**
	 * Initialize the settings of the game
	 */
	public final void initSettings() {
		// frame rate and the timestep in ms derived from it
		this.settings.setInt(0, 15);
		// With 15 at key 0, key 1 gets 1000 / 15 = 66 by integer division.
		this.settings.setInt(1, 1000 / this.settings.getInt(0));

		this.settings.setInt(2, 0);
		this.settings.setInt(3, 1);
		this.settings.setInt(4, 2);

		this.settings.setInt(90, -1);
		this.settings.setInt(91, -2);
		this.settings.setInt(92, -3);
		this.settings.setInt(93, -4);
		this.settings.setInt(94, -5);

		this.settings.setInt(10, 0);
		this.settings.setInt(11, 1);
		this.settings.setInt(12, 2);
		this.settings.setInt(13, 3);
		this.settings.setInt(14, 4);
		this.settings.setInt(15, 5);
		// Copies the value at key 11, which is 1 at this point.
		this.settings.setInt(16, this.settings.getInt(11));

		this.settings.setInt(17, -1);

		this.settings.setInt(18, 0);
		this.settings.setInt(19, 0);

		// These are the same keys that resetFlags clears on every state and mode change.
		this.settings.setBool(20, false);
		this.settings.setBool(21, false);
		this.settings.setBool(22, false);
		this.settings.setBool(23, false);
		this.settings.setBool(24, false);

		this.settings.setInt(25, 50);
		this.settings.setInt(26, 265);
		this.settings.setInt(27, 277);
		this.settings.setInt(28, 374);
		this.settings.setInt(29, 378);

		this.settings.setString(31, "false");
		this.settings.setString(30, "3");
		this.settings.setInt(72, 1);
		this.settings.setBool(73, true);

		this.settings.setBool(74, true);
		this.settings.setString(52, "");
		this.settings.setString(53, "");

		this.settings.setInt(62, 0);
		this.settings.setInt(63, 0);

		this.settings.setString(75, "1");

		this.settings.setInt(76, 0);
		this.settings.setDouble(77, 75.0);
		this.settings.setDouble(78, 58.0);
		this.settings.setInt(79, 2);
		this.settings.setString(80, null);
		this.settings.setString(81, null);

	}

	
}
