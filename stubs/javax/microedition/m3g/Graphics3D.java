/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance = null;
    private Object target = null;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        if (target == null) {
            throw new NullPointerException("target");
        }
        if (this.target != null) {
            throw new IllegalStateException("a target is already bound");
        }
        // Any object binds here; JSR-184 accepts only a Graphics or an Image2D.
        this.target = target;
    }

    /**
     * Draws nothing: there is no renderer behind the stand-in.
     */
    public void render(World world) {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
        if (world.getActiveCamera() == null) {
            throw new IllegalStateException("the world has no active camera");
        }
    }

    public void releaseTarget() {
        target = null;
    }
}
