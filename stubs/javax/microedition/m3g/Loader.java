/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the resource or the bytes. The stand-in parses no M3G content: an empty file (a blank
 * placeholder) holds no objects, anything else is refused.
 */
public class Loader {

    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return load(out.toByteArray(), 0);
    }

    /**
     * A record store hands back null for a record without data: like an empty file, it holds no
     * objects.
     */
    public static Object3D[] load(byte[] data, int offset) throws IOException {
        // JSR-184 throws NullPointerException for null data; this stub returns no objects.
        if (data == null) {
            return new Object3D[0];
        }
        if (offset < 0 || offset > data.length) {
            throw new IndexOutOfBoundsException("offset " + offset);
        }
        if (data.length == offset) {
            return new Object3D[0];
        }
        throw new IOException("the M3G stand-in cannot parse M3G content");
    }
}
