package talsaren.core;

/** 
 * BooleanHolder.java:  useful for those not-so-rare occasions
 * when you need a handle to a boolean.
 */
public final class BooleanHolder
{
	/**
	 * A mutable wrapper so callers can share and change one boolean.
	 */
	public boolean value = false;

	public BooleanHolder( boolean _value)
	{
		value = _value;
	}
}
