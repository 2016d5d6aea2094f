package talsaren.core;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * Vector helpers for M3G nodes and float[] vectors.
 * 
 */


public final class VectorMath {
    private static float[] xAxis = {1, 0, 0};
    private static float[] yAxis = {0, 1, 0};
    private static float[] zAxis = {0, 0, 1};


    /**
     * Shared scratch buffers make these methods unsafe for concurrent calls.
     */
    private static float[] matrixBuffer = new float[16];
    private static Transform scratchTransform = new Transform();


    public static final void getAxisVector (Node node, int axisCode, float[] vector) throws IllegalArgumentException {
        // Inverts the composite transform and reads its rows from the row-major matrix; codes 3 to
        // 5 negate the axes of codes 0 to 2.
        node.getCompositeTransform (scratchTransform);
        scratchTransform.invert();

        scratchTransform.get (matrixBuffer);

        if (axisCode == 0) {

            vector[0] = matrixBuffer[0]; //X-axis vector's X component
            vector[1] = matrixBuffer[1]; //X-. Y component
            vector[2] = matrixBuffer[2]; //X-. Z component
        }

        else if (axisCode == 1) {
            vector[0] = matrixBuffer[4];
            vector[1] = matrixBuffer[5];
            vector[2] = matrixBuffer[6];
        }

        else if (axisCode == 2) {
            vector[0] = matrixBuffer[8];
            vector[1] = matrixBuffer[9];
            vector[2] = matrixBuffer[10];
        }

        else if (axisCode == 3) {
            vector[0] = matrixBuffer[0] * -1;
            vector[1] = matrixBuffer[1] * -1;
            vector[2] = matrixBuffer[2] * -1;
        }

        else if (axisCode == 4) {
            vector[0] = matrixBuffer[4] * -1;
            vector[1] = matrixBuffer[5] * -1;
            vector[2] = matrixBuffer[6] * -1;
        }

        else if (axisCode == 5) {
            vector[0] = matrixBuffer[8] * -1;
            vector[1] = matrixBuffer[9] * -1;
            vector[2] = matrixBuffer[10] * -1;
        }

        else {
            throw new IllegalArgumentException ("VectorMath.getAxisVector: illegal axis " + axisCode);
        }
    }



    /**
     * Computes distance between two vectors (absolute value of vector
     * comprising difference).
     */
    public static final float distance (float[] from, float[] to) {
        float sum = 0; //Sum of the squared differences.
        // Iterates over from's length; to must be at least that long.
        for (int i = 0; i <  from.length; ++i) {
            sum += ((to[i] - from[i]) * (to[i] - from[i]));
        }

        return (float)Math.sqrt (sum); //Calculate square root of sum of squares
    }


    public static final float length (float[] vec) {
        float ret = 0;
        for (int x = 0; x < vec.length; ++x) {
            ret += (vec[x] * vec[x]);
        }

        return (float)Math.sqrt(ret);
    }

    /**
     * Converts a vector to a unit vector pointing in the same direction.
     * A zero-length vector stays zero.
     */
    public static final void normalize (float[] vec) {
        float length = length (vec);
        for (int i = 0; i < vec.length; ++i) {
            if (length == 0) {
                vec[i] = 0;
            }
            else {
                vec[i] /= length;
            }
        }
    }



    /**
     * Subtract computes the difference between two vectors (TO - FROM).
     */
    public static final float[] subtract (float[] from, float[] to) {
        float[] diff = new float[from.length];

        for (int x = 0; x < diff.length; ++x) {
            diff[x] = to[x] - from[x];
        }

        return diff;
    }



    /**
     * Recursive, one call per power; a negative pow never reaches 0 and recurses until the stack
     * overflows.
     */
    public static final float power (float val, int pow) {
        if (pow == 0) return 1.0f;
        else return val * power (val, pow - 1);
    }



    /**
     * Computes the signed angle, in degrees, between two 3-element vectors
     * with the component along the given axis ignored.
     * The axis definitions are: 
     * 0 or 3: X
     * 1 or 4: Y
     * 2 or 5: Z
     * The sign follows the component of the cross product along that axis.
     */
    public static final float angleBetweenAxis (float[] lSH, 
                                                float[] rSH,
                                                int axis) 
                                       throws IllegalArgumentException {
        int m = 0;
        float angle = 0;

        float cross; //Cross product component along the axis

        // Both vectors must have exactly three elements.
        if (lSH.length != 3 || rSH.length != 3) { //Vectors not 3 of size
            throw new IllegalArgumentException
                    ("VectorMath.angleBetween(float, float, int): Array has more than 3 elements!");
        }

        // Cross is taken before zeroing so the sign uses the full vectors.
        if (axis == 0 || axis == 3) {
            m = 0;
            cross = lSH[1] * rSH[2] - lSH[2] * rSH[1];
        }

        else if (axis == 1 || axis == 4) {
            m = 1;
            cross = lSH[2] * rSH[0] - lSH[0] * rSH[2];
        }

        else if (axis == 2 || axis == 5) {
            m = 2;
            cross = lSH[0] * rSH[1] - lSH[1] * rSH[0];
        }
        else {
            throw new IllegalArgumentException
                ("VectorMath.angleBetween(float, float, int): Illegal Axis!");
        }

        //Cache the axis components so they can be restored afterwards.
        float cachedLValue = lSH[m];
        float cachedRValue = rSH[m];
        // The axis component is zeroed to project onto the plane perpendicular to that axis, then
        // restored, so callers see their arrays unchanged.
        lSH[m] = 0;
        rSH[m] = 0;

        angle = angleBetween (lSH, rSH);

        lSH[m] = cachedLValue;
        rSH[m] = cachedRValue;

        // Zero cross leaves the angle positive, so parallel and anti-parallel vectors give 0 and
        // 180.
        if (cross < 0) {
            angle *= -1;
        }

        return angle;
    }



    /**
     * Returns the unsigned angle in degrees between two vectors, using the
     * approximated arc cosine. Returns 0 if either vector has zero length.
     */
    public static final float angleBetween (float[]   u,
                                            float[]  v) 
                                   throws IllegalArgumentException {
        int i;     //Loop counter
        float dotProduct    = 0;
        float angle    = 0;
        float magU = 0;
        float magV = 0;
        float max  = 0; //Holds the mutual magnitude of both vectors


        magU = length (u);
        magV = length (v);

        for (i = 0; i < u.length; i++) {
             dotProduct += (u[i] * v[i]); //Count up dotProduct (u multiplied by v)
        }

        max = magU * magV; //Multiply the magnitudes

        // Zero-length input returns 0 instead of dividing by zero.
        if (max == 0) return 0; //Break immediately in the case that
                                //we're multiplying by 0.
        try {
            // A NaN from approxAcos is printed and the angle stays 0.
            angle = (float)Math.toDegrees (
                              approxAcos (dotProduct / max)); 
        } catch (Exception e) {
            e.printStackTrace();
        }

        return angle;
    }


    /**
     * Polynomial approximation of the arc cosine.
     * 
     * @param x     Cosine value; values above 1 are clamped to 1
     * @return The approximate arc cosine in radians.
     */
    public static final float approxAcos (float x) 
                                throws IllegalArgumentException{
         if (x < 0.0f) {
             // Uses acos(-x) = pi minus acos(x), so the polynomial only sees 0 to 1; below -1 the
             // recursion's clamp applies to -x.
             return (float)(Math.PI - approxAcos (-x));
         }
         if (x > 1.0f) x = 1.0f;

         float result;

         // At x 1 the sqrt term is 0 giving 0; at x 0 it gives about 1.5707, close to pi/2.
         result = (float)(Math.sqrt (1 - x) * (1.5707288 - 0.212114 * x 
                   + 0.074261 * x * x - 0.0187293 * x * x * x));

         if (Float.isNaN (result)) {
             throw new IllegalStateException
                     ("VectorMath.approxAcos:  Value is NaN!");
         }
         return result;
    }

}
