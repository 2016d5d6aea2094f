/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

public class Mesh extends Node {
    private final Appearance[] appearances;

    /**
     * The stand-in keeps no vertices: a submesh is only its appearance.
     */
    public Mesh(Appearance[] appearances) {
        this.appearances = appearances;
    }

    public int getSubmeshCount() {
        return appearances.length;
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    Object3D[] held() {
        return appearances;
    }
}
