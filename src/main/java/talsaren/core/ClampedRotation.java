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

			// Angle is measured around secondaryAxis between the target's forward axis and
			// moveDelta, then limited to ±maxAngle degrees.
			VectorMath.getAxisVector( target, forwardAxis, forwardVector);
			VectorMath.normalize( forwardVector);
			VectorMath.normalize( moveDelta);
			angle = VectorMath.angleBetweenAxis( forwardVector, moveDelta, secondaryAxis);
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
			if( secondaryAxis == axisX || secondaryAxis == axisNegX)
			{
				target.preRotate( angle, 1f, 0f, 0f);
			}
			else if( secondaryAxis == axisY || secondaryAxis == axisNegY)
			{
				target.preRotate( angle, 0f, 1f, 0f);
			}
			else if( secondaryAxis == axisZ || secondaryAxis == axisNegZ)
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
