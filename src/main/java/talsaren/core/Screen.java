package talsaren.core;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screens; key codes are static, so all screens share the values read by the last
 * initialize.
 */
public abstract class Screen extends ManagedComponent {
    private boolean screenActive = true;

    protected static int keyUp;
    protected static int keyDown;
    protected static int keyLeft;
    protected static int keyRight;

    protected static int keyFire;

    protected static int keySoft1;
    protected static int keySoft2;

    
    
    protected static int keyBack;
    protected static int keyClear;


    public void initialize (talsarenMIDletBase base) {
        setBase (base);

        // Component level 88, compared with 85 for Scene and 86 for Handler.
        super.level = 88;

        keyUp =    base.settings.getInt (90);
        keyDown =  base.settings.getInt (91);
        keyLeft =  base.settings.getInt (92);
        keyRight = base.settings.getInt (93);

        keyFire = base.settings.getInt (94);

        // These reads discard their results; the digit, star and pound codes are not kept by
        // Screen.
        base.settings.getInt (94);
        base.settings.getInt (95);
        base.settings.getInt (96);
        base.settings.getInt (97);
        base.settings.getInt (98);
        base.settings.getInt (99);
        base.settings.getInt (100);
        base.settings.getInt (101);
        base.settings.getInt (102);
        base.settings.getInt (103);
        base.settings.getInt (104);

        // The soft keys are ids 105 and 106; back and clear are ids 109 and 110.
        keySoft1 = base.settings.getInt (105);
        keySoft2 = base.settings.getInt (106);

        base.settings.getInt (107);
        base.settings.getInt (108);
        
        keyBack = base.settings.getInt (109);
        keyClear = base.settings.getInt (110);

        // Codes are read before registering so no key arrives with stale codes.
        register();
        activate();

        enabled = true;
    }


    public abstract void onKeyPressed (int keycode);

    public abstract void onKeyReleased (int keycode);

    public abstract void onStart();

    /**
     * Called once a frame by ControlCenter.updateFrame while the screen is active and enabled.
     */
    public abstract void update();



    /**
     * Returns whether this screen is enabled.
     */
    public final boolean isEnabled() {
        return enabled;
    }



    /**
     * Sets the screen's own active flag, which is separate from the
     * active state of ManagedComponent.
     */
    public final void setActive (boolean state) {
        // Separate from ManagedComponent's active state; disable clears both flags.
        screenActive = state;
    }


    /**
     * Returns the screen's own active flag.
     */
    public final boolean isScreenActive() {
        return screenActive;
    }


    /**
     * Disables the screen and clears its active flag.
     */
    public void disable() {
        super.disable();
        enabled = false;
        screenActive = false;
    }


    public abstract void render (Graphics canvas);
}
