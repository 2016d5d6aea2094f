/*
 * Builds a new StateController for a numeric state id: 0 gives an InitialState, 1 a NextState, and
 * any other id null.
 */
package talsaren.app.states;

import talsaren.data.StateController;

public final class StateFactory {

    public final static StateController create(int stateId) {
        switch (stateId) {
            case 0:
                return new InitialState();
            case 1:
                return new NextState();
            default:
                return null;
        }
    }
}
