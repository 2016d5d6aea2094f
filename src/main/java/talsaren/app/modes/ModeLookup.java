/*
 * Meant to map a type id and a mode id to a ModeController. As written, each call yields null.
 */
package talsaren.app.modes;

import talsaren.data.ModeController;

public final class ModeLookup {
	
    /**
     * Ids 0 and 1 only break out of empty inner switches, and any other type id returns at once,
     * so every path returns null.
     */
    public final static ModeController lookup(int typeId, int modeId) {
        switch (typeId) {
            case 0:
                switch (modeId) {
                        default:
                            break;
                }
            break;
                
            case 1:
                switch (modeId) {
                        default:
                            break;
                }
            break;
            
            default:
                return null;
        }

        return null;
    }
}
