/*
 * Base for receivers of key press and release callbacks, which do nothing unless overridden; begin
 * sets level 86 and loads settings ids 90 to 93 as key codes.
 */
package talsaren.core;

public abstract class Handler extends ManagedComponent {
    /**
     * Static, so each begin call overwrites these codes for every handler.
     */
    protected static int keyUp;
    protected static int keyDown;
    protected static int keyLeft;
    protected static int keyRight;


    /**
     * Reads the key codes, then registers and activates the handler.
     */
    public void begin() {
        super.level = 86;

        keyUp =    base.settings.getInt (90);
        keyDown =  base.settings.getInt (91);
        keyLeft =  base.settings.getInt (92);
        keyRight = base.settings.getInt (93);

        base.settings.getInt (94);

        register();
        activate();
        enabled = true;
    }


    public void onKeyPressed (int keycode) {
    }

    public void onKeyReleased (int keycode) {
    }

}
