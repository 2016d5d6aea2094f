package talsaren.data;

import talsaren.core.talsarenMIDletBase;
import talsaren.core.Screen;

public abstract class Controller extends Screen{

	public void initialize(talsarenMIDletBase midlet) {
	    super.initialize(midlet);
	    // Sets the flag that ControlCenter.paint checks through isScreenActive.
	    setActive(true);
	}
	public abstract void update();
	public abstract void reset();
}
