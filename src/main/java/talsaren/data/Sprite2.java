/*
 * Base for sprites that ControlCenter.paint draws from the shared settings list: activate adds the
 * sprite and sets active, while deactivate clears both flags and removes it. A new sprite is
 * enabled but inactive, and register needs midlet assigned first.
 */
package talsaren.data;

import talsaren.core.talsarenMIDletBase;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite2 {

    protected talsarenMIDletBase midlet = null;
	private boolean enabled = true;
	protected boolean active = false;

	public final void activate() {
		register();
		active = true;
	}

	public final boolean isActive(){
		return active;
	}

	public final void setEnabled(boolean val){
		enabled = val;
	}

	public final boolean isEnabled(){
		return enabled;
	}

	public final void register(){
		midlet.settings.addSprite(this);
	}

	public final void unregister(){
	    midlet.settings.removeSprite(this);
	}

	public void deactivate(){
		active = false;
		enabled = false;
		unregister();
	}

    public abstract void draw(Graphics graphics);

}
