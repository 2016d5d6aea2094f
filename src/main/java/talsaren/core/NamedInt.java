/*
 * Mutable pair of a string name and an int value, both public and set by the constructor.
 */
package talsaren.core;

public final class NamedInt {

    public String name;
    public int value;

    public NamedInt(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
