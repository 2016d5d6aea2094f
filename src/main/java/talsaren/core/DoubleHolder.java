package talsaren.core;

/** 
 * DoubleHolder.java:  useful for those not-so-rare occasions
 * when you need a handle to a double.
 */
public final class DoubleHolder
{
	/**
	 * A mutable wrapper so callers can share and change one double.
	 */
	public double value = 0d;

	public DoubleHolder( double value)
	{
		this.value = value;
	}
}
