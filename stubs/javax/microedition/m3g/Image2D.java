/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGB = 99;

    public Image2D(int format, Object image) {
        // format goes unchecked here, unlike in JSR-184.
        if (!(image instanceof Image)) {
            throw new IllegalArgumentException("not an Image");
        }
    }
}
