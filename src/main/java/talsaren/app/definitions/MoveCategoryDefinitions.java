/*
 * Narrows the full move tables loaded by the MoveDefinitions constructor to a common set of moves
 * plus four extra moves picked by category code 101 to 106. Each wanted name is looked up in
 * moveNames, and its range, flag, duration and input are gathered into parallel vectors. These
 * then replace the protected arrays and are reloaded into the inherited stores. After
 * construction, ids are positions in this reduced list, not in the full table.
 */
package talsaren.app.definitions;

import talsaren.core.BentVector;

public final class MoveCategoryDefinitions extends MoveDefinitions 
{

	/**
	Modify this class to change lists of animations
	**/
	public MoveCategoryDefinitions(int category)
	{ 
		String[] set  = 
		{
			"NoMove", // NoMove
			"TOV",
			"BigDunk", 
			"DribbleRun",
			"AOD1", 
			"AOD2", 
			"DunkBFlip", 
			"COverDribble", 
			"DunkMiss", 
			"Dribble", 
			"LoupDeLou",
			"DietSoda",
			"ShoulderRoll",
			"TheJuggler", 
			"FrontFlip", 
			"ReelToReal",
			"Empire",
			"FakeOut",
			"HeadBalance",
			"HeadBop",
			"Surfer"
		}; 
		
		String[] set1 = 
		{	
			"Jackpot", 
			"Plane", 
			"Thinker", 
			"SoccerBop"
		}; 
		
		String[] set2 = 
		{		
			"CartWheel", 
			"BulletProof", 
			"RioDe", 
			"Method"
		}; 
		
		String[] set3 = 
		{		
			"HackieSack",
			"TheRussian",
			"LegRoll",
			"Drill"
		}; 
		
		String[] set4 = 
		{		
			"RoundHouse",
			"CobraPunch",
			"Revolver",
			"Switchback",
		};
		
		String[] set5 = 
		{
			"Flipper",
			"FnkyChkin",
			"FootToss",
			"Punt"
		};
		
		String[] set6 = 
		{
			"Pirouette",
			"LiftOff",
			"WoopWoop",
			"DonkeyKick"
		};
	
		BentVector names = new BentVector();
		BentVector ranges = new BentVector();
		BentVector interrupt = new BentVector();
		BentVector intervals = new BentVector();
		BentVector animinputs = new BentVector();
		
		String[] list = null;
		
		int id = 0;
		int tableIndex = -1;
		
		// collect the common set
		for (int i = 0; i < set.length; i++)
		{
			// Lookups use the full tables loaded by the super constructor, which is why the
			// parallel arrays must still match the moveNames order at this point.
			tableIndex = findIndex(moveNames,set[i]);
			// A name missing from the full table is dropped, so it takes no id and each later id
			// moves down by one.
			if (tableIndex >= 0)
			{
				names.add(set[i]);
				ranges.add(getAnimationRange(tableIndex));
				interrupt.add(new Boolean(isInterruptible(tableIndex)));
				intervals.add(new Integer(getDuration(tableIndex)));
				animinputs.add(getInput(tableIndex));
			}
		}	
		
		// pick the category-specific set
		tableIndex = 0;
		
		// For category 101, the 21 common moves take ids 0 to 20 and set1 adds ids 21 to 24;
		// Jackpot, at index 25 in the full table, becomes id 21 with input DUR and duration 600.
		if (category == 101)
			list = set1;		
		else if (category == 102)
			list = set2;
		else if (category == 103)
			list = set3;
		else if (category == 104)
			list = set4;
		else if (category == 105)
			list = set5;
		else if (category == 106)
			list = set6;
		
		// Any category other than 101 to 106 leaves list null, so only the common set is kept.
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				tableIndex = findIndex(moveNames,list[i]);
				if (tableIndex >= 0)
				{
					names.add(list[i]);
					ranges.add(getAnimationRange(tableIndex));
					interrupt.add(new Boolean(isInterruptible(tableIndex)));
					intervals.add(new Integer(getDuration(tableIndex)));
					animinputs.add(getInput(tableIndex));
				}
			}
		}
		
		// Each match adds one entry to all five vectors, so the names count sizes every array.
		moveNames = new String[names.size()];
		moveRanges = new int[names.size()][2];		
		interruptible = new boolean[names.size()];
		durations = new int[names.size()];
		inputs = new String[names.size()];
		
		for (int i = 0; i < names.size(); i++)
		{
			moveNames[i] = (String)names.get(i);	
			moveRanges[i] = (int[])ranges.get(i);
			interruptible[i]=((Boolean)interrupt.get(i)).booleanValue();
			durations[i] = ((Integer)intervals.get(i)).intValue();
			inputs[i] = (String)animinputs.get(i);
		}
	
		loadNames(moveNames);
		setRanges(moveRanges);
		setInputs(inputs);
		setDurations(durations); 
		
		loadNames(moveNames);
		setRanges(moveRanges);
		// Like the other stores, the flag store now holds only this category's flags, by its ids.
		setInterruptibles(interruptible); 
		
	}
	
	/**
	 * Returns the first index whose entry equals name ignoring case, or -1 if none does; name must
	 * not be null.
	 */
	private int findIndex(String[] names,String name)
	{
		for (int i = 0; i < names.length; i++)
		{
			if (name.equalsIgnoreCase(names[i]))
				return i;
		}
		return -1;
	}
	
	public final void setInputs(String[] inputs) { this.inputs = inputs; }
	public final String[] getInputs() { return inputs; } 
	public final void setDurations(int[] durations) { this.durations = durations; } 
	public final int[] getDurations() { return durations; } 
	
	/**
	 * Indexes the array directly, so an id outside it throws ArrayIndexOutOfBoundsException
	 * instead of the IllegalArgumentException the other lookups use.
	 */
	public final int getDuration(int id) { return durations[id]; } 
	
	public final void clear()
	{
		super.clear();
		moveNames = null;
		moveRanges = null;
		interruptible= null; 
	}
}
