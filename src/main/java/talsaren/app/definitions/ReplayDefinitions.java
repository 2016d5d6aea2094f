package talsaren.app.definitions;

import talsaren.app.ComboDefinitions;

public final class ReplayDefinitions extends ComboDefinitions 
{
	/**
	 * Three replay entries, each with a start and end range below.
	 */
	private String[] names3 = 
	{
		"replay1",
		"replay2",
		"replay3",
	};
	
	private int[][] ranges3 =
	{
		{ 9900, 11484 },
		{ 8250,   9834 },
		{ 6600,   8184 },
	};
	
	/**
	 * This table has four flags for three names, so isInterruptible accepts id 3 while getName and
	 * getAnimationRange reject it.
	 */
	private boolean[] interruptible =
	{
		true,
		true,
		true,
		true
	};

	public ReplayDefinitions()
	{
		loadNames(names3);	
		setRanges(ranges3);
		setInterruptibles(interruptible); 
	}
	
	public final void clear()
	{
		super.clear();
		names3= null; 
		ranges3= null;
		interruptible= null;
	}
}
