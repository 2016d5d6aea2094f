/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D {
    public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
        // interpolation goes unchecked, unlike in JSR-184.
        if (numKeyframes < 1 || numComponents < 1) {
            throw new IllegalArgumentException("a sequence needs a keyframe and a component");
        }
    }

    /**
     * No duration is ever set on the stand-in's sequences.
     */
    public int getDuration() {
        return 0;
    }
}
