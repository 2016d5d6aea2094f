package talsaren.data;

import talsaren.core.talsarenMIDletBase;

public abstract class StateController extends Controller {

	public abstract String[] getOptions(talsarenMIDletBase midlet);

	/**
	 * Called when the MIDlet pauses, or before the state's resources load; onStart follows.
	 */
	public abstract void pause();

    public final void checkState(int n) throws IllegalArgumentException {
        // Zero passes; only negative numbers are rejected.
        if(n<0)
            throw new IllegalStateException("State number must be positive.");
    }

}
