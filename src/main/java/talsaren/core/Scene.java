package talsaren.core;

/**
 * Extended by components which are regularly updated.
 * 
 * 
 */
public abstract class Scene extends ManagedComponent {

    /**
     * Registers and activates this component.
     */
    public final void start() {
        // Component level 85 is set before registering so registration sees it.
        super.level = 85;

        register();
        activate();
        enabled = true;
    }


    /**
     * Defines how the component's state should be updated based on the
     * current number of frames that have passed.
     */
    public abstract void update();
}
