/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    private Image2D image;

    public Texture2D(Image2D image) {
        setImage(image);
    }

    public Image2D getImage() {
        return image;
    }

    public void setImage(Image2D image) {
        if (image == null) {
            throw new NullPointerException("image");
        }
        // Unlike M3G, image size is not checked.
        this.image = image;
    }

    Object3D[] held() {
        return new Object3D[] {image};
    }
}
