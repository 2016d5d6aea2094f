/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

/**
 * A 4x4 matrix, kept row-major.
 */
public class Transform {
    final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    /**
     * Here setIdentity is package-private and final, while in M3G it is a public method that any
     * caller can use to reset a Transform.
     */
    final void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1f : 0f;
        }
    }

    /**
     * this = this * other.
     */
    final void multiply(float[] other) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0f;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * other[k * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }

    /**
     * The rotation by angle degrees about the axis, as a row-major matrix.
     */
    static float[] rotation(float angle, float ax, float ay, float az) {
        Transform t = new Transform();
        if (angle == 0f) {
            return t.m;
        }
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0f) {
            throw new IllegalArgumentException("rotation axis is zero");
        }
        float x = ax / len, y = ay / len, z = az / len;
        double rad = Math.toRadians(angle);
        float c = (float) Math.cos(rad), s = (float) Math.sin(rad), u = 1f - c;
        float[] r = {
            u * x * x + c,     u * x * y - s * z, u * x * z + s * y, 0f,
            u * x * y + s * z, u * y * y + c,     u * y * z - s * x, 0f,
            u * x * z - s * y, u * y * z + s * x, u * z * z + c,     0f,
            0f,                0f,                0f,                1f
        };
        return r;
    }

    /**
     * Gauss-Jordan elimination with partial pivoting.
     */
    public void invert() {
        float[] a = new float[16];
        System.arraycopy(m, 0, a, 0, 16);
        setIdentity();
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(a[row * 4 + col]) > Math.abs(a[pivot * 4 + col])) {
                    pivot = row;
                }
            }
            if (a[pivot * 4 + col] == 0f) {
                throw new ArithmeticException("matrix cannot be inverted");
            }
            swapRows(a, col, pivot);
            swapRows(m, col, pivot);
            float p = a[col * 4 + col];
            for (int k = 0; k < 4; k++) {
                a[col * 4 + k] /= p;
                m[col * 4 + k] /= p;
            }
            for (int row = 0; row < 4; row++) {
                float f = a[row * 4 + col];
                if (row != col && f != 0f) {
                    for (int k = 0; k < 4; k++) {
                        a[row * 4 + k] -= f * a[col * 4 + k];
                        m[row * 4 + k] -= f * m[col * 4 + k];
                    }
                }
            }
        }
    }

    private static void swapRows(float[] a, int r1, int r2) {
        for (int k = 0; k < 4; k++) {
            float t = a[r1 * 4 + k];
            a[r1 * 4 + k] = a[r2 * 4 + k];
            a[r2 * 4 + k] = t;
        }
    }

    /**
     * An array shorter than 16 makes arraycopy throw ArrayIndexOutOfBoundsException in this stub,
     * while the M3G Transform throws IllegalArgumentException for it.
     */
    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }
}
