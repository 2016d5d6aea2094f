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
     * Six axis ids read from settings 10 to 15; checkAxis accepts only these.
     */
    protected int axisIdA;
    protected int axisIdB;
    protected int axisIdC;
    protected int axisIdD;
    protected int axisIdE;
    protected int axisIdF;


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

        axisIdA = base.settings.getInt (10);
        axisIdB = base.settings.getInt (11);
        axisIdC = base.settings.getInt (12);
        axisIdD = base.settings.getInt (13);
        axisIdE = base.settings.getInt (14);
        axisIdF = base.settings.getInt (15);

        // Primary becomes C and secondary B; the middle id is only checked.
        setAxes (axisIdC, axisIdA, axisIdB);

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
        if (token == axisIdA || 
            token == axisIdB || 
            token == axisIdC || 
            token == axisIdD || 
            token == axisIdE || 
            token == axisIdF) {
            return;
        }
        else {
            throw new IllegalArgumentException ("ObjectKeyController.checkAxis: "
                                              + "Illegal axis "
                                              + token); 
        }
    }


    public final void setSpeed (float newSpeed) {
        this.speed = newSpeed;
    }
}
