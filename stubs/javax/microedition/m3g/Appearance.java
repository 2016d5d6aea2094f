/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    /**
     * Two texture units are fixed here; in JSR-184 the count depends on the device.
     */
    private final Texture2D[] textures = new Texture2D[2];

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    Object3D[] held() {
        return textures;
    }
}
