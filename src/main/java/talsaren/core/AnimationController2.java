/*
 * Drives a Node's animation by playing named frame ranges looked up in a ComboDefinitions set, and
 * advances a frame counter by speed on each update. switchAnimation, requestAnimation,
 * setDefaultAnimation and play rewind to a range's first frame and pose the node at once. When
 * update carries the frame outside the current range, the default animation is played again. The
 * looping flag also serves as the interruptible mark that requestAnimation checks. init must run
 * before the name-based calls, since they read animSet.
 */
package talsaren.core;

import javax.microedition.m3g.Node;

/** 
 * AnimationController2.java:  plays frame ranges of a node's animation.
 */
public final class AnimationController2 extends Scene
{

	public AnimationController2( talsarenMIDletBase base)
	{
		super();
		this.base = base;
	}

	public AnimationController2()
	{
		super();
	}

	public final void init( Node nodeIn, talsaren.app.ComboDefinitions animSet)
	{
		super.start();
		looping = true;
		frame = 1;
		node = nodeIn;
		this.animSet = animSet;
		animName = "";
		defaultAnimName = "";
		enabled = true;
	}

	/**
	 * setCurrentAnimation
	 */
	public final void setCurrentAnimation( String newAnimation) throws IllegalArgumentException
	{
		// Names must match exactly and the last match wins. Only range and looping are recorded;
		// frame and the node's pose stay unchanged until update runs.
		animName = newAnimation;
		range = null;
		animNames = animSet.getNames();
		for( int i=0; i<animNames.length; i++)
		{
			if( animName.equals( animNames[i]))
			{
				range = animSet.getAnimationRange( i);
				looping = animSet.isInterruptible( i);
			}
		}
		if( range == null)
		{
			throw new IllegalArgumentException( "AnimationController2.setCurrentAnimation:  Animation doesn't exist");
		}
	}

	public final String getCurrentAnimation()
	{
		return animName;
	}

	/**
	 * setDefaultAnimation
	 */
	public final void setDefaultAnimation( String newDefaultAnimation)
	throws IllegalArgumentException
	{
		// Unlike the other lookups, this match ignores case. The default then starts playing at
		// once with looping forced on.
		defaultAnimName = newDefaultAnimation;
		defaultRange = null;
		animNames = animSet.getNames();
		for( int i=0; i<animNames.length; i++)
		{
			if( defaultAnimName.equalsIgnoreCase( animNames[i]))
			{
				defaultRange = animSet.getAnimationRange( i);
			}
		}
		if( defaultRange == null)
		{
			throw new IllegalArgumentException( "AnimationController2.setDefaultAnimation:  Animation doesn't exist "+newDefaultAnimation);
		}
		playAnimation( newDefaultAnimation, defaultRange, true);
	}

	/**
	 * setSpeed
	 */
	public final void setSpeed( int amount)
	{
		speed = amount;
	}

	/**
	 * getSpeed()
	 */
	public final int getSpeed()
	{
		return speed;
	}

	/**
	 * isDefaultAnimation
	 *
	 * @return true if the default animation is being performed
	 */
	public final boolean isDefaultAnimation()
	{
		// Names are compared by their text.
		if( animName == defaultAnimName || (animName != null && animName.equals( defaultAnimName)))
		{
			return true;
		}
		return false;
	}

	/**
	 * playAnimation
	 */
	private void playAnimation( String animationName, int[] animationRange, boolean isLoop)
	{
		// Rewinds to the range's first frame and poses the node immediately, so the change shows
		// before the next update.
		animName = animationName;
		range = animationRange;
		looping = isLoop;
		frame = range[0];
		node.animate( frame);
	}

	/**
	 * play
	 */
	public final void play( String animationName, int[] animationRange, boolean isLoop)
	{
		// A request for the name already playing is ignored unless it is the default. This lets
		// update restart the default each time it runs past its range.
		if( animName.equals( animationName) && !animationName.equals( defaultAnimName))
		{
			return;
		}
		if( animationName.endsWith( "_freeze"))
		{
			animName = animationName;
			range = animationRange;
			looping = isLoop;
			frame = range[0];
			node.animate( frame);
		}
		else
		{
			playAnimation( animationName, animationRange, isLoop);
		}
	}

	/**
	 * switchAnimation
	 *
	 * @exception IllegalArgumentException
	 */
	public final void switchAnimation( String animationName) throws IllegalArgumentException
	{
		// Uses the same already-playing rule as play. On a match, looping is taken from the set's
		// interruptible flag.
		if( animName.equals( animationName) && !animationName.equals( defaultAnimName))
		{
			return;
		}
		range = null;

		animNames = animSet.getNames();
		for( int i=0; i<animNames.length; i++)
		{
			if( animationName.equals( animNames[i]))
			{
				range = animSet.getAnimationRange( i);
				looping = animSet.isInterruptible( i);
				frame = range[0];
				playAnimation( animationName, range, looping);
				return;
			}
		}
		// A name the set lacks plays the default, as update does past the end of a range.
		play( defaultAnimName, defaultRange, true);
	}

	/**
	 * requestAnimation - switch animation only if current animation is interruptible
	 */
	public final void requestAnimation( String requestedAnimName)
	{
		// A non-interruptible animation ignores requests until update falls back to the default.
		if( looping)
		{
			switchAnimation( requestedAnimName);
		}
	}

	/**
	 * setLooping
	 */
	public final void setLooping( boolean looping)
	{
		this.looping = looping;
	}

	/**
	 * getProgressPercent
	 *
	 * @return animation progress 0-100
	 */
	public final int getProgressPercent()
	{
		if( isDefaultAnimation())
		{
			return 100;
		}
		else
		{
			// Gives the fraction of the range covered; for example, range {10, 30} at frame 20
			// gives 50. Equal range ends divide by zero in float arithmetic.
			return (int)((frame-range[0])/((float)(range[1]-range[0]))*100f);
		}
	}

	/**
	 * setFrame
	 */
	public final void setFrame( int i)
	{
		frame = i;
	}

	public final int[] getRange()
	{
		return range;
	}

	public final void freezeAtEnd()
	{
		if( animName != null)
		{
			if( range != null)
			{
				// Makes the default a one-frame range at the current range's last frame. Once
				// update runs past the end, it keeps replaying that frame instead of the old
				// default.
				defaultAnimName = animName+"_freeze";
				defaultRange = new int[2];
				defaultRange[0] = range[1];
				defaultRange[1] = range[1];
			}
		}
	}

	/**
	 * update
	 */
	public final void update()
	{
		// The frame advances before the range check, so one step of speed can overshoot. With
		// range {0, 1000}, frame 900 and speed 240, the frame becomes 1140 and the default
		// restarts at its first frame.
		frame = frame+speed;
		if( range == null)
		{
			return;
		}
		if( frame > range[1] || frame < range[0])
		{
			play( defaultAnimName, defaultRange, true);
		}
		if( node != null)
		{
			node.animate( frame);
		}
	}

	/**
	 * disable
	 */
	public final void disable()
	{
		super.disable();
		if( animSet != null)
		{
			// Clears the animation set object itself, not just this reference to it.
			animSet.clear();
		}
		node = null;
		animName = null;
		range = null;
		defaultAnimName = null;
		animSet = null;
		animNames = null;
	}


	//
	// Members
	//
	protected Node node;
	protected String animName;
	protected int[] range = {1, 1};
	protected String defaultAnimName;
	protected int[] defaultRange = {1, 1};
	/**
	 * requestAnimation also reads this as the current animation's interruptible flag.
	 */
	protected boolean looping = true;
	protected int frame = 1;
	/**
	 * Frames added to frame on each update.
	 */
	protected int speed = 240;
	protected talsaren.app.ComboDefinitions animSet;
	protected String[] animNames;
}
