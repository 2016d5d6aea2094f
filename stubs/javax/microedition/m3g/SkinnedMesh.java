/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

public class SkinnedMesh extends Mesh {
    private final Group skeleton;

    /**
     * The skeleton becomes a child of the mesh.
     */
    public SkinnedMesh(Appearance[] appearances, Group skeleton) {
        super(appearances);
        // Unlike M3G, which refuses a World as skeleton, this stub accepts one.
        if (skeleton.getParent() != null) {
            throw new IllegalArgumentException("the skeleton already has a parent");
        }
        skeleton.parent = this;
        this.skeleton = skeleton;
    }

    public Group getSkeleton() {
        return skeleton;
    }

    Object3D[] held() {
        Object3D[] meshHeld = super.held();
        Object3D[] held = new Object3D[meshHeld.length + 1];
        System.arraycopy(meshHeld, 0, held, 0, meshHeld.length);
        held[meshHeld.length] = skeleton;
        return held;
    }
}
