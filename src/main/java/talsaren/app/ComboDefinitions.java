/*
 * Keeps three lists indexed by move id (names, two-value animation ranges and interruptible flags)
 * that a subclass fills from parallel arrays, normally in its constructor, and callers then read
 * by id. Each loader clears its store before adding, so calling it again replaces the list rather
 * than appending to it. An id refers to the same move in all three lists only if the arrays were
 * given in the same order. After clear the stores are null, so any later load or lookup fails.
 */
package talsaren.app;

import talsaren.core.BentVector;

import java.util.Random;

public class ComboDefinitions  
{	
	private BentVector	nameStore = new BentVector(); 
	private BentVector  rangeStore = new BentVector();
	private BentVector  interruptibleStore = new BentVector();
	
	private String[]    names; 
	private int[][]     ranges; 
	
	public final void loadNames(String[] names)
	{ 
		nameStore.clear();
		for (int i = 0; i < names.length; i++)
			nameStore.add(names[i]);
	}
	
	public final String[] getNames()
	{
		names = new String[nameStore.size()];
		nameStore.copyInto(names); 
		return names;
	}
	
	public final String getName(int id) throws IllegalArgumentException
	{
		// Ids at or above the number of stored names are rejected here with
		// IllegalArgumentException rather than being passed to the store.
		if (id >= nameStore.size()) 
			throw new IllegalArgumentException("ComboDefinitions.getName: Element does not exist "+id);
		return (String)nameStore.get(id);
	}

	public final void setRanges(int[][] ranges)
	{
		rangeStore.clear();
		for (int i = 0; i < ranges.length; i++)
			rangeStore.add(ranges[i]);
	}
	
	public final int[][] getRanges()
	{
		ranges = new int[rangeStore.size()][2]; 
		rangeStore.copyInto(ranges);
		return ranges;
	}
	
	public final int[] getAnimationRange(int id) throws IllegalArgumentException
	{
		if (id >= rangeStore.size()) 
			throw new IllegalArgumentException("ComboDefinitions.getAnimationRange: Element does not exist "+id);
		return (int[])rangeStore.get(id);
	}
	
	public final void setInterruptibles(boolean[] interruptible)
	{
		interruptibleStore.clear();
		for (int i = 0; i < interruptible.length; i++)
			interruptibleStore.add(new Boolean(interruptible[i]));
	}

	public final boolean isInterruptible(int id) throws IllegalArgumentException
	{
		if (id >= interruptibleStore.size())
			throw new IllegalArgumentException("ComboDefinitions.isInterruptible: Element does not exist: "+id);
		return ((Boolean)interruptibleStore.get(id)).booleanValue();
	}
	
	public final String randomName()
	{
		// A new generator seeded from the clock is made on every call; with no names loaded,
		// nextInt(0) throws IllegalArgumentException.
		Random rnd = new Random(System.currentTimeMillis());
		return (String)nameStore.get(rnd.nextInt(nameStore.size())); 
	}
	
	public void clear()
	{
		if (nameStore!= null)
			nameStore.clear();
		if (rangeStore != null)
			rangeStore.clear();
		if (interruptibleStore != null)
			interruptibleStore.clear();
		nameStore = null; 
		rangeStore = null;
		interruptibleStore = null;
		names = null;
		ranges = null;
	}
}
