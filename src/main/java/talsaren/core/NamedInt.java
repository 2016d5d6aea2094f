package talsaren.core;

/**
 * Plain pairing of a name with an int value.
 */
public final class NamedInt {

    public String name;
    public int value;

    public NamedInt(String s, int i) {
        name = s;
        value = i;
    }
}
