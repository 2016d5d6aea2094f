/*
 * Turns arrow-key presses into a string of U, D, L and R letters for subclasses to match against,
 * keeping only the newest maxLength letters; other keys add nothing.
 */
package talsaren.app;

import talsaren.core.Handler;

public class InputSequence extends Handler 
{
	protected String sequence = "";  
	protected int maxLength = 5;
	protected int length;

	
	public void onKeyPressed(int keyCode) 
	{ 
		if (keyCode == keyUp) 			sequence += "U"; 
		else if (keyCode == keyDown)	sequence += "D";
		else if (keyCode == keyLeft) 	sequence += "L"; 
		else if (keyCode == keyRight) 	sequence += "R"; 
		
		length = sequence.length(); 
		
		// With maxLength 5, "UUDLR" plus L gives length 6, and substring(1,6) keeps "UDLRL".
		if (length > maxLength) 
			sequence = sequence.substring(length-maxLength,length);
	}

	public final void reset() { sequence = ""; } 

	public final void setMaxLength(int l) { maxLength = l; } 

}
