package talsaren.core;

import javax.microedition.m3g.Node;

/** 
 * LineMover.java:  move an object along a line every update cycle,
 * arcing along one axis.
 */
public final class LineMover extends MoveAlongLine
{
	/**
	 * disable
	 */
	public final void disable()
	{
		super.disable();
	}

	/**
	 * init
	 *
	 * @param axisCode - X, Y or Z axis code
	 */
	public final void init( talsarenMIDletBase base, Node node, float[] end, int axisCode)
	{
		super.attach( base, node, end);
		this.axisCode = axisCode;
		if( axisCode == axisX || axisCode == axisNegX)
		{
			axisIndex = 0;
		}
		else if( axisCode == axisY || axisCode == axisNegY)
		{
			axisIndex = 1;
		}
		else if( axisCode == axisZ || axisCode == axisNegZ)
		{
			axisIndex = 2;
		}
		else
		{
			throw new IllegalArgumentException( "LineMover.init: Not a valid axis: "+axisCode);
		}
		// The arc axis is pulled out of both endpoints. The straight line is then measured without
		// it, and stored in lineLength as its total length.
		startCoord = startPosition[axisIndex];
		endCoord = destination[axisIndex];
		startPosition[axisIndex] = 0f;
		destination[axisIndex] = 0f;
		lineLength = VectorMath.distance( startPosition, destination);
		// The number of stepLength-sized steps the line takes. For example, a length of 100 with
		// stepLength 5 gives 20.
		stepIndex = (int)(lineLength/stepLength);
		enabled = true;
	}

	/**
	 * setAmplitude
	 */
	public final void setAmplitude( float amplitude)
	{
		this.amplitude = amplitude;
	}

	/**
	 * getStepIndex
	 */
	public final int getStepIndex()
	{
		return stepIndex;
	}

	/**
	 * update
	 */
	public final void update()
	{
		node.getTranslation( position);
		// The arc axis is masked by restOffset so that distance covers only the straight part of
		// the path.
		position[axisIndex] = restOffset;
		destination[axisIndex] = restOffset;
		distance = VectorMath.distance( position, destination);
		if( distance < stepLength || reachedEnd)
		{
			node.setTranslation( destination[0], destination[1], destination[2]);
			position[0] = destination[0];
			position[1] = destination[1];
			position[2] = destination[2];
			stepIndex = 0;
			reachedEnd = true;
		}
		else
		{
			stepVector = VectorMath.subtract( position, destination);
			VectorMath.normalize( stepVector);
			position[0] = position[0]+( stepVector[0]*stepLength);
			position[1] = position[1]+( stepVector[1]*stepLength);
			position[2] = position[2]+( stepVector[2]*stepLength);
		}
		// parabolic offset along the axis, reaching amplitude halfway along the line
		if( distance <= lineLength/2f)
		{
			restOffset = endCoord-startCoord;
		}
		else
		{
			restOffset = 0f;
		}
		// The parabola is amplitude at mid-line and restOffset at either end, both measured from
		// startCoord. With a length of 100, distance 50 gives offset equal to amplitude. A zero
		// length divides by zero.
		offset = -4f*(amplitude-restOffset)/VectorMath.power( lineLength, 2)
			*VectorMath.power( lineLength-distance-lineLength/2f, 2)+amplitude;
		if( !reachedEnd)
		{
			position[axisIndex] = startCoord+offset;
		}
		else
		{
			position[axisIndex] = endCoord;
		}
		node.setTranslation( position[0], position[1], position[2]);
		stepIndex = (int)(distance/stepLength);
	}

	//
	// Members
	//
	protected float amplitude = 10f;
	protected float restOffset = 0f;
	protected float offset;
	protected float startCoord;
	protected float endCoord;
	protected int axisIndex;
	protected int axisCode;
	protected int stepIndex = 0;
}
