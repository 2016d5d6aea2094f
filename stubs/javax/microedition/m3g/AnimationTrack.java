/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
    private final KeyframeSequence sequence;
    private AnimationController controller = null;

    public AnimationTrack(KeyframeSequence sequence, int property) {
        if (sequence == null) {
            throw new NullPointerException("sequence");
        }
        // property is ignored here; JSR-184 refuses one that is not a known property.
        this.sequence = sequence;
    }

    public KeyframeSequence getKeyframeSequence() {
        return sequence;
    }

    public AnimationController getController() {
        return controller;
    }

    public void setController(AnimationController controller) {
        this.controller = controller;
    }

    Object3D[] held() {
        return new Object3D[] {sequence, controller};
    }
}
