package talsaren.core;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

/**
 * BoundedMover extends AxisController to provide a component which causes
 * nodes to move smoothly relative to a particular rotated vector.
 */
public class BoundedMover extends AxisController {
    /**
     * Node whose axes give the movement directions; the moved node is the inherited node.
     */
    protected Node target;

    /**
     * Axes of the target node along which to move.
     */
    protected int forwardAxis;
    protected int strafeAxis;

    protected float[] forwardVector = new float[3];
    protected float[] strafeVector = new float[3];

    protected float[] moveDelta = new float[3];

    /**
     * Translation component indices checked against the bounds; defaults are X and Y with limits
     * of plus or minus 9999.
     */
    protected int boundAxisX = 0;
    protected float minBoundX = -9999;
    protected float maxBoundX = 9999;

    protected int boundAxisZ = 1;
    protected float minBoundZ = -9999;
    protected float maxBoundZ = 9999;



    public void disable() {
        super.disable();
        target = null;
        forwardVector = null;
        strafeVector = null;
        moveDelta = null;
    }


    /**
     * Attach moveable node to the target node, and set initial controller
     * axes.
     * @param node Object to move
     * @param bound Object whose axes define the movement directions
     */
    public final void attach (talsarenMIDletBase base, Group node, Node bound) {
        super.initialize (base);
        enabled = false;

           this.node = node;
        target = bound;
        // Forward is -Z and strafe -X; up is only checked.
        setMoveAxes (axisNegZ, axisNegX, axisY);
        
        

        enabled = true;
    }


    /**
     * Sets the forward and strafe axes after checking all three axis ids.
     * 
     * @param forward Each axis id
     * @param strafe Each axis id
     * @param up Each axis id
     */
    public final void setMoveAxes (int forward, int strafe, int up) {

        // An invalid id is printed and leaves this and later axes unchanged; forward may already
        // be set when strafe fails.
        try {
            checkAxis (forward);
            forwardAxis = forward;

            checkAxis (strafe);
            strafeAxis = strafe;

            checkAxis (up);

        } catch (Exception e) {
            e.printStackTrace();
        }	
    }


    /**
     * Cause translation updates to only take effect if the node would
     * remain in the rectangle defined by the minimum and maximum movement
     * bounds, so as to define an area past which objects are not allowed
     * to go.
     * @param firstAxis Index of the first bounded translation component
     * @param firstMin Lower bound of the first component
     * @param firstMax Upper bound of the first component
     * @param secondAxis Index of the second bounded translation component
     * @param secondMin Lower bound of the second component
     * @param secondMax Upper bound of the second component
     */
    public final void setBounds (int firstAxis, float firstMin, float firstMax, int secondAxis, float secondMin, float secondMax) {
        boundAxisX = firstAxis;
        minBoundX = firstMin;
        maxBoundX = firstMax;
        boundAxisZ = secondAxis;
        minBoundZ = secondMin;
        maxBoundZ = secondMax;
    }


    // perform calculations and apply movement for a single frame
    public void update() {

        this.node.getTranslation (translation); //Rewrite translation vector

        VectorMath.getAxisVector (target, forwardAxis, forwardVector);
        VectorMath.getAxisVector (target, strafeAxis, strafeVector);

        moveDelta[0] = 0;
        moveDelta[1] = 0;
        moveDelta[2] = 0;

        // Settings 20 to 23 are the held flags written by InputController, so movement follows
        // replayed or published input.
        if (base.settings.getBool (20)) {
            //Up moves along the forward vector
            moveDelta[0] += forwardVector[0];
            moveDelta[1] += forwardVector[1];
            moveDelta[2] += forwardVector[2];
        }


        // Up and Down together cancel to zero, and normalize keeps a zero vector at zero, so
        // nothing moves.
        if (base.settings.getBool (21)) {
            //Down moves against the forward vector
            moveDelta[0] -= forwardVector[0];
            moveDelta[1] -= forwardVector[1];
            moveDelta[2] -= forwardVector[2];
        }


        if (base.settings.getBool (22)) {
            //Left moves along the strafe vector
            moveDelta[0] += strafeVector[0];
            moveDelta[1] += strafeVector[1];
            moveDelta[2] += strafeVector[2];
        }

        if (base.settings.getBool (23)) {

            //Right moves against the strafe vector
            moveDelta[0] -= strafeVector[0];
            moveDelta[1] -= strafeVector[1];
            moveDelta[2] -= strafeVector[2];
        }

        //Scale current displacement vector down to unit length
        VectorMath.normalize (moveDelta);

        //Now scale the displacement vector back up by the defined speed
        moveDelta[0] *= speed;
        moveDelta[1] *= speed;
        moveDelta[2] *= speed;

        //Add this displacement.
        if (translation[boundAxisX] + moveDelta[boundAxisX] > minBoundX 
         && translation[boundAxisX] + moveDelta[boundAxisX] < maxBoundX
         && translation[boundAxisZ] + moveDelta[boundAxisZ] > minBoundZ
         && translation[boundAxisZ] + moveDelta[boundAxisZ] < maxBoundZ) {

            this.node.setTranslation (translation[0] + moveDelta[0], 
                                      translation[1] + moveDelta[1], 
                                      translation[2] + moveDelta[2]);
        }
    }
}
