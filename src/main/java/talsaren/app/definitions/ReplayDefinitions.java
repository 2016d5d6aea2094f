/*
 * Supplies three replay entries, each a name with a start and end position, loading them into the
 * inherited stores so ids 0 to 2 find them; clear releases both the stores and these arrays.
 */
package talsaren.app.definitions;

import talsaren.app.ComboDefinitions;

public final class ReplayDefinitions extends ComboDefinitions 
{
	private String[] replayNames = 
	{
		"replay1",
		"replay2",
		"replay3",
	};
	
	private int[][] replayRanges =
	{
		{ 9900, 11484 },
		{ 8250,   9834 },
		{ 6600,   8184 },
	};
	
	private boolean[] interruptible =
	{
		true,
		true,
		true,
		true
	};

	public ReplayDefinitions()
	{
		loadNames(replayNames);	
		setRanges(replayRanges);
		setInterruptibles(interruptible); 
	}
	
	public final void clear()
	{
		super.clear();
		replayNames= null; 
		replayRanges= null;
		interruptible= null;
	}
}
