/*
 * Holds one player's skinned mesh together with public fields for name, index, target, random seed
 * and state, which callers read and write directly.
 */
package talsaren.app;

import talsaren.core.talsarenMIDletBase;

import javax.microedition.m3g.SkinnedMesh;

/**	A player in the game, holding its mesh.
**/
public final class BasketballPlayer
{
	public SkinnedMesh	mesh = null; 
	public String 		name = null;
	public int			index = -1; 
	public int			target = -1;
	public int			seed = 1234+1;
	public int			state = 0;
	
	
	
	public BasketballPlayer(talsarenMIDletBase base, SkinnedMesh mesh, 
							int seed, String name) 
	throws IllegalArgumentException
	{
		// Only base is checked, and it is not stored; a null mesh or name is accepted.
		if (base == null)
			throw new IllegalArgumentException("BasketballPlayer constructor cannot accept any null arguments");
		this.mesh = mesh;
		this.seed = seed;
		this.name = name;
		state	  = 0; 
	}
}
