package talsaren.core;

import javax.microedition.lcdui.Canvas;

/**
 * KeyMapper is the default talsarenMIDlet's key mapping component. It maps
 * 21 key actions to device key codes.
 * 
 * 
 */

public final class KeyMapper {
    /**
     * Gives access to the settings that receive the mapped codes.
     */
    private talsarenMIDletBase base = null;



    /**
     * Each action lists the key names that match it, compared without case against getKeyName.
     */
    public String[] upNames =    {"up",    "navigation key up"};
    public String[] downNames =  {"down",  "navigation key down"};
    public String[] leftNames =  {"left",  "navigation key left"};
    public String[] rightNames = {"right", "navigation key right"};

    public String[] zeroNames =  {"zero",  "0"};
    public String[] oneNames =   {"one",   "1"};
    public String[] twoNames =   {"two",   "2"};
    public String[] threeNames = {"three", "3"};
    public String[] fourNames =  {"four",  "4"};
    public String[] fiveNames =  {"five",  "5"};
    public String[] sixNames =   {"six",   "6"};
    public String[] sevenNames = {"seven", "7"};
    public String[] eightNames = {"eight", "8"};
    public String[] nineNames =  {"nine",  "9"};

    public String[] starNames =  {"asterisk", "star", "*"};
    public String[] poundNames = {"pound",    "hash", "#"};

    public String[] backNames =       {"back"};
    
    public String[] clearNames = {"clear",  "clear key", "c"};
    public String[] fireNames =  {"fire",   "select"};
    
    
    
    
    public String[] soft1Names =  {"soft1", "left selection key"};
    public String[] soft2Names =  {"soft2",  "right selection key"};

    /**
     * Arrays allNames, keyCodes and actionIds are indexed in parallel; an action added to one must
     * be added at the same index in all three.
     */
    public String[][] allNames = null;

    public int[] keyCodes = null;

    public int[] actionIds = null;

     /**
      * Default codes used when no scanned key name matches the action.
      */
     public int upCode    = -1;
     public int downCode  = -2;
     public int leftCode  = -3;
     public int rightCode = -4;

     public int zeroCode  = Canvas.KEY_NUM0;
     public int oneCode   = Canvas.KEY_NUM1;
     public int twoCode   = Canvas.KEY_NUM2;
     public int threeCode = Canvas.KEY_NUM3;
     public int fourCode  = Canvas.KEY_NUM4;
     public int fiveCode  = Canvas.KEY_NUM5;
     public int sixCode   = Canvas.KEY_NUM6;
     public int sevenCode = Canvas.KEY_NUM7;
     public int eightCode = Canvas.KEY_NUM8;
     public int nineCode  = Canvas.KEY_NUM9;

     public int starCode = Canvas.KEY_STAR;
     public int poundCode = Canvas.KEY_POUND;

     public int backCode  = -11;

     public int clearCode = -8;
     public int fireCode = -5;

     public int soft1Code = -6;
     public int soft2Code = -7;


    /**
     * Canvas whose key names are read when mapping keys.
     */
    private ControlCenter canvas = null;

    /**
     * Loop counters used by mapKeys.
     */
    int scanIndex;
    int nameIndex;
    int actionIndex;


    /**
     * Full constructor.
     * @param canvas ControlCenter whose key names are used to find
     *                   the key codes.
     */
    public KeyMapper (ControlCenter canvas, talsarenMIDletBase base) {
        this.canvas = canvas;
        this.base = base;

        // Fire is placed after clear, while its settings id 94 lies between right and the digits;
        // order here follows keyCodes, not the ids.
        allNames = new String[][] {
            upNames,
            downNames,
            leftNames,
            rightNames,


            
            zeroNames,
            oneNames,
            twoNames,
            threeNames,
            fourNames,
            fiveNames,
            sixNames,
            sevenNames,
            eightNames,
            nineNames,

            starNames,
            poundNames,

            backNames,

            clearNames,
            fireNames,

            soft1Names,
            soft2Names
        };

        keyCodes = new int[] {
             upCode,
             downCode,
             leftCode,
             rightCode,

             zeroCode,
             oneCode,
             twoCode,
             threeCode,
             fourCode,
             fiveCode,
             sixCode,
             sevenCode,
             eightCode,
             nineCode,

             starCode,
             poundCode,

             backCode,

             clearCode,
             fireCode ,


             soft1Code,
             soft2Code
        };

        //Settings ids, in the same order as allNames and keyCodes
        actionIds = new int[] {
            90,  //up
            91,  //down
            92,  //left
            93,  //right

            95,  //0
            96,
            97,
            98,
            99,
            100,
            101,
            102,
            103,
            104, //9

            107, //star
            108, //pound

            109, //back
            110, //clear
            94,  //fire

            105, //soft1
            106  //soft2
        };

    }


    /**
     * As the name implies, calling this method on the KeyMapper instance
     * causes the application to read keyNames off of the ControlCenter
     * instance that was passed to the constructor on MIDlet startup.
     * If any of these keys are found, their keycodes are assigned to the
     * appropriate settings variables. Actions left without a key code get
     * the default from keyCodes.
     */
    public final void mapKeys() {
        // Integer.MAX_VALUE marks an action as not yet found, so the default pass can tell it
        // apart from any scanned code.
        for (scanIndex = 0; scanIndex < actionIds.length; scanIndex++) {
            base.settings.setInt (actionIds[scanIndex], Integer.MAX_VALUE);
        }


        // Key codes from -200 to 200 are probed; a code outside this range can only come from the
        // defaults.
        for (scanIndex = -200; scanIndex <= 200; scanIndex++) {
            try {
                String name = canvas.getKeyName (scanIndex);

                for (actionIndex = 0; actionIndex < allNames.length; actionIndex++) {
                    for (nameIndex = 0; nameIndex < allNames[actionIndex].length; nameIndex++) {
                        // The break leaves only the name loop; the same code may still match other
                        // actions, and a later code matching the same action overwrites the
                        // earlier one.
                        if (name.equalsIgnoreCase (allNames[actionIndex][nameIndex])) { 
                            base.settings.setInt (actionIds[actionIndex], scanIndex);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                //Some devices fail in getKeyName; the defaults below
                //cover those keys.
            }
        }

        // Any action still holding the marker receives its default code.
        for (scanIndex = 0; scanIndex < actionIds.length; scanIndex++) {
            //Apply default keys to any remaining key actions.
            if (base.settings.getInt (actionIds[scanIndex]) ==
                    Integer.MAX_VALUE) {

                base.settings.setInt (actionIds[scanIndex], keyCodes[scanIndex]);
            }
        }
    }
}
