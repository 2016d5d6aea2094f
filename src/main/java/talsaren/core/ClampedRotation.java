package talsaren.core;

/** 
 * ClampedRotation.java:  rotate a world transform component around an axis.
 * based on dot product.
 */
public final class ClampedRotation extends BoundedMover
{
	/**
	 * disable
	 */
	public final void disable()
	{
		super.disable();
	}

	/**
	 * setMaxAngle
	 *
	 * @param amount - in degrees
	 */
	public final void setMaxAngle( float amount)
	{
		maxAngle = amount;
	}

	/**
	 * update
	 */
	public final void update()
	{
		try
		{
			super.update();

			// Angle is measured around rotationAxis between the target-to-reference axis and
			// facing, then limited to ±maxAngle degrees.
			VectorMath.getAxisVector( target, reference, axisVector);
			VectorMath.normalize( axisVector);
			VectorMath.normalize( facing);
			angle = VectorMath.angleBetweenAxis( axisVector, facing, rotationAxis);
			// clamp to amount
			if( maxAngle < Math.abs( angle))
			{
				if( angle < 0f)
				{
					angle = maxAngle*-1f;
				}
				else
				{
					angle = maxAngle;
				}
			}
			if( rotationAxis == AXIS_X || rotationAxis == AXIS_X_ALT)
			{
				target.preRotate( angle, 1f, 0f, 0f);
			}
			else if( rotationAxis == AXIS_Y || rotationAxis == AXIS_Y_ALT)
			{
				target.preRotate( angle, 0f, 1f, 0f);
			}
			else if( rotationAxis == AXIS_Z || rotationAxis == AXIS_Z_ALT)
			{
				target.preRotate( angle, 0f, 0f, 1f);
			}
		}
		catch( IllegalArgumentException vecerr) {}

	}

	//
	// Members
	//
	protected float maxAngle = 45f;
	protected float angle;
}
