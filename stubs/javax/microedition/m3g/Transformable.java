/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private final float[] translation = new float[3];
    private final Transform orientation = new Transform();

    public void getTranslation(float[] xyz) {
        xyz[0] = translation[0];
        xyz[1] = translation[1];
        xyz[2] = translation[2];
    }

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        System.arraycopy(Transform.rotation(angle, ax, ay, az), 0, orientation.m, 0, 16);
    }

    /**
     * The new rotation goes on the left of the orientation: R = rotation * R.
     */
    public void preRotate(float angle, float ax, float ay, float az) {
        Transform r = new Transform();
        System.arraycopy(Transform.rotation(angle, ax, ay, az), 0, r.m, 0, 16);
        r.multiply(orientation.m);
        System.arraycopy(r.m, 0, orientation.m, 0, 16);
    }

    /**
     * The new rotation goes on the right of the orientation: R = R * rotation.
     */
    public void postRotate(float angle, float ax, float ay, float az) {
        orientation.multiply(Transform.rotation(angle, ax, ay, az));
    }

    /**
     * Translation times orientation.
     */
    public void getCompositeTransform(Transform transform) {
        // Unlike M3G's T R S M, scale and the generic matrix are left out.
        transform.setIdentity();
        transform.m[3] = translation[0];
        transform.m[7] = translation[1];
        transform.m[11] = translation[2];
        transform.multiply(orientation.m);
    }
}
