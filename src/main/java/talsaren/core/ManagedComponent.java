/*
 * Base for components that hold a back-reference to the MIDlet base and two separate flags:
 * active, toggled by activate and deactivate, and enabled, which disable clears while
 * unregistering.
 */
package talsaren.core;

public abstract class ManagedComponent {
	protected talsarenMIDletBase base = null;
	
	protected boolean active = false;
	
	protected int level = 0;
	
	public boolean enabled = false;
	
	
	
	public final void activate() {
		this.active = true;
	}
	
	public final boolean isActive() {
		return this.active;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public final void deactivate() {
		this.active = false; 
	}
	
	public final void setBase(talsarenMIDletBase base) {
		this.base = base;
	}
	
	/**
	 * setBase must be called first, because unlike unregister this does not check base for null.
	 */
	public final void register() {
		this.base.settings.registerController(this);
	}
	
	public final void unregister() {
		if (this.base != null)
			this.base.settings.unregisterController(this);
	}
	
	
	public void disable() {
		this.enabled = false;
		this.unregister();
	}
}
