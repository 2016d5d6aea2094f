/*
 * Reacts to each key press by updating the inherited letter sequence and then checking every move
 * of one category for an input that ends it. A match asks the animation controller to play that
 * move. When the controller was on its default animation and the move has a positive duration, a
 * ScoreRecord is also queued, which callers read through getQueue.
 */
package talsaren.app.controllers;

import talsaren.app.InputSequence;
import talsaren.app.definitions.MoveCategoryDefinitions;
import talsaren.app.widgets.ScoreRecord;
import talsaren.core.AnimationController2;
import talsaren.core.BentVector;
import talsaren.core.talsarenMIDletBase;

public final class ComboController extends InputSequence
{
	private MoveCategoryDefinitions moveDefinitions;
	private String[] moveInputs;
	private AnimationController2  player;
	
	private BentVector queue = new BentVector();
	private String lastMove = "";
	private boolean armed = false;
	
	public ComboController(talsarenMIDletBase base,AnimationController2 player,int category)
	{
		this.base= base;
		this.player = player;  
		this.player.setLooping(true); 
		moveDefinitions = new MoveCategoryDefinitions(category);  
	}
	
	public final void onKeyPressed(int key) 
	{
		super.onKeyPressed(key);
		 
		checkMoves();	
	}
	
	public final void checkMoves() 
	{	
		 
		moveInputs = moveDefinitions.getInputs();
		for (int i = 0; i < moveInputs.length; i++) 
		{			
			// Empty inputs are skipped because every string ends with the empty string.
			if (sequence.endsWith(moveInputs[i]) && !moveInputs[i].equals("")) 
			{		
				if (player.isDefaultAnimation())
					armed  = true; 
				
				// At most one ScoreRecord is queued each time armed is set; zero-duration moves
				// are requested but never queued and leave armed unchanged.
				if (moveDefinitions.getDuration(i) > 0 && armed)
				{
					lastMove = moveDefinitions.getName(i); 
					queue.add(new ScoreRecord(moveDefinitions.getName(i),moveDefinitions.getInput(i),0.0,moveDefinitions.getDuration(i)));
					armed = false;  
				}
				
				player.requestAnimation(moveDefinitions.getName(i));
				
				// Reset only after multi-key combos, not individual button presses
				if (moveInputs[i].length() > 1)
					reset();
			}
		}
	}	

	public final BentVector getQueue()
	{
		return queue; 
	}
	
	public final void clear()
	{
		super.disable();
		moveInputs = null;
		moveDefinitions = null;
		player = null; 
		queue = null; 
		lastMove = null;
	}
	
}
