package talsaren.core;

import javax.microedition.m3g.Node;

/**
 * MoveAlongLine will move one object along an automatically-calculated 3D 
 * line to an absolute destination vector.
 * 
 */


public class MoveAlongLine extends AxisController {
    /**
     * Translation of the node at attach time; alignAxis aims from here, not from the current
     * position.
     */
    protected float[] startPosition = new float[3];

    /**
     * Destination position of the node.
     */
    protected float[] destination = new float[3];

    /**
     * Distance moved per update, in the node's translation units.
     */
    protected float stepLength = 1;

    protected float lineLength;
    protected float distance;


    protected float rotationAngle;

    protected float[] stepVector = new float[3];

    protected boolean reachedEnd = false;



    public void disable() {
        super.disable();
        startPosition = null;
        destination = null;
        stepVector = null;
    }



    /**
     * Attach MoveAlongLine to an M3G node and set the destination.
     * 
     * @param node Node to move. Can be a Group instance.
     * @param destination Destination position; its values are copied.
     * 
     */
    public final void attach (talsarenMIDletBase base, Node node, float[] destination) 
                                                        throws IllegalArgumentException {
        // Runs start() and reads the axis ids from settings, which alignAxis relies on.
        super.initialize (base);

        enabled = false;

        this.node = node;
        // A new move, also on a controller used before
        startPosition = new float[3];
        this.destination = new float[3];
        reachedEnd = false;

        // Only the first three components of destination are used by the distance math, so it
        // should have three elements; a longer array overflows the copy loop.
        node.getTranslation (startPosition);

        for (int i = 0; i < destination.length; i++) {
            this.destination[i] = destination[i];
        }

        enabled = true;
    }


    public final float getLineLength() {
        return lineLength;
    }



    /**
     * Rotates the node around the secondary axis so that its primary axis
     * points towards the destination.
     */
    public final void alignAxis() {

        // The start-to-destination distance, which getLineLength returns.
        lineLength = VectorMath.distance (startPosition, destination);

        VectorMath.getAxisVector (node, primaryAxis, position);
        stepVector = VectorMath.subtract (startPosition, destination);
        VectorMath.normalize (position);
        VectorMath.normalize (stepVector);
        
        // Both vectors are normalized first so the angle depends only on direction.
        rotationAngle = VectorMath.angleBetweenAxis (position, stepVector, secondaryAxis);

        reachedEnd = false;

        // A secondary axis X or -X rotates about X, Y or -Y about Y, Z or -Z about Z; any other
        // id throws.
        if (secondaryAxis == axisX || secondaryAxis == axisNegX) {
            node.preRotate (rotationAngle, 1, 0, 0);
        }
        else if (secondaryAxis == axisY || secondaryAxis == axisNegY) {
            node.preRotate (rotationAngle, 0, 1, 0);
        }
        else if (secondaryAxis == axisZ || secondaryAxis == axisNegZ) {
            node.preRotate (rotationAngle, 0, 0, 1);
        }
        else throw new IllegalArgumentException ("MoveAlongLine.alignAxis: Illegal axis!");

    }


    public final void setStepLength (float speed) {
        stepLength = speed;
    }


    public final boolean isFinished() {
        return reachedEnd;
    }


    // perform calculations and apply movement for a single frame
    public void update() {
        this.node.getTranslation (translation); //Rewrite translation vector

        // Snaps when the remaining distance is under one step, e.g. stepLength 1 and 0.6 left, so
        // the node never overshoots or oscillates.
        distance = VectorMath.distance (translation, destination);

        //If we're within breaking distance anyway, break
        if (distance < stepLength) {
            node.setTranslation (destination[0], destination[1], destination[2]);
            reachedEnd = true;
            return;
        }

        // Unit vector from the current position toward the destination.
        stepVector = VectorMath.subtract (translation, destination); //Make the direction vector
        VectorMath.normalize (stepVector); //Normalize to unit vector



        //If we're not close enough yet, displace in the direction of travel by the current speed
        translation[0] += stepVector[0] * stepLength;
        translation[1] += stepVector[1] * stepLength;
        translation[2] += stepVector[2] * stepLength;

        node.setTranslation (translation[0], translation[1], translation[2]);
    }

}
