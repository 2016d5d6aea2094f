/*
 * Abstract controller adding checkMode, which throws IllegalStateException for a negative mode
 * number; zero passes.
 */
package talsaren.data;

public abstract class ModeController extends Controller {

    public final void checkMode(int n) throws IllegalArgumentException {
        if(n<0)
            throw new IllegalStateException("Mode number must be positive.");
    }

}
