/*
 * Code sharing one instance sees each change made to its value.
 */
package talsaren.core;

/**
 * Mutable integer wrapper.
 * 
 */

public final class IntHolder {
    public int value = 0;

    public IntHolder (int x) {
        value = x;
    }
}
