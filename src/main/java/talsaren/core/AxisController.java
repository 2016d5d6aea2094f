package talsaren.core;

import javax.microedition.m3g.Node;

public abstract class AxisController extends Scene {

    /**
     * Node controlled by this component.
     */
    protected Node node;

    protected int primaryAxis;
    protected int secondaryAxis;
    protected float[] position = new float[3];
    protected float[] translation = {0, 0, 0};


    protected float speed = 1;



    /**
     * Six axis ids read from settings 10 to 15, the X, Y and Z axes and their negatives; checkAxis
     * accepts only these.
     */
    protected int axisX;
    protected int axisY;
    protected int axisZ;
    protected int axisNegX;
    protected int axisNegY;
    protected int axisNegZ;


   /**
    * Disables the controller and releases its node and vectors.
    */
    public void disable() {
        super.disable();
        node = null;
        position = null;
        translation = null;
    }



    public final void initialize (talsarenMIDletBase base) {
        this.base = base;
        super.start();
        position = new float[3];
        translation = new float[3];

        axisX = base.settings.getInt (10);
        axisY = base.settings.getInt (11);
        axisZ = base.settings.getInt (12);
        axisNegX = base.settings.getInt (13);
        axisNegY = base.settings.getInt (14);
        axisNegZ = base.settings.getInt (15);

        // Primary becomes Z and secondary Y; the middle id is only checked.
        setAxes (axisZ, axisX, axisY);

        enabled = true;
    }


    public final void setAxes (int primary, int middle, int secondary) {
        // An invalid id is printed; if primary is valid but a later one fails, primary changes
        // while secondary stays.
        try {
            checkAxis (primary);
            this.primaryAxis = primary;

            checkAxis (middle);
            checkAxis (secondary);
            this.secondaryAxis = secondary;
        } catch (Exception e) {
            e.printStackTrace();
        }	
    }


    public final void checkAxis (int token) {
        if (token == axisX || 
            token == axisY || 
            token == axisZ || 
            token == axisNegX || 
            token == axisNegY || 
            token == axisNegZ) {
            return;
        }
        else {
            throw new IllegalArgumentException ("AxisController.checkAxis: "
                                              + "Illegal axis "
                                              + token); 
        }
    }


    public final void setSpeed (float newSpeed) {
        this.speed = newSpeed;
    }
}
