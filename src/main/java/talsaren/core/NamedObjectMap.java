package talsaren.core;

/** 
 * NamedObjectMap.java:  a map of lowercased string keys to objects.
 *
 */
public final class NamedObjectMap
{


	public NamedObjectMap()
	{
		clear();
	}

	/**
	 * clear
	 */
	public final void clear()
	{
		if( keys != null)
		{
			for( int i=0; i<keys.length; i++)
			{
				keys[i] = null;
				values[i] = null;
			}
		}
		keys = null;
		values = null;
		keys = new String[0];
		values = new Object[0];
	}

	/**
	 * getKeys
	 *
	 * @return keys current in use for this named object map
	 */
	public final String[] getKeys()
	{
		return keys;
	}

	/**
	 * get
	 *
	 * @param name - name of value referenced to
	 * @return object stored at that key, or null if none
	 */
	public final Object get( String name)
	{
		int i;
		// Keys are stored lowercased, so lookup ignores case. A null key throws.
		String key = name.toLowerCase();
		for( i=0; i<keys.length; i++)
		{
			if( keys[i].equals( key))
			{
				return values[i];
			}
		}
		return null;
	}

	/**
	 * put
	 *
	 * @return previous value at that key, or null if none
	 */
	public final Object put( String name, Object value)
	{
		Object[] temp = null;
		Object previous = null;
		int i;
		String key = name.toLowerCase();
		for( i=0; i<keys.length; i++)
		{
			if( keys[i].equalsIgnoreCase( key))
			{
				previous = values[i];
				values[i] = value;
				return previous;
			}
		}

		// Each insert copies both arrays, so n puts cost O(n²). Insertion order is preserved.
		temp = new Object[keys.length];
		for( i=0; i<keys.length; i++)
		{
			temp[i] = keys[i];
		}
		keys = new String[temp.length+1];
		for( i=0; i<temp.length; i++)
		{
			keys[i] = (String)temp[i];
		}
		keys[temp.length] = key;

		for( i=0; i<temp.length; i++)
		{
			temp[i] = values[i];
		}
		values = new Object[temp.length+1];
		for( i=0; i<temp.length; i++)
		{
			values[i] = temp[i];
		}
		values[temp.length] = value;
		return null;
	}

	/**
	 * remove
	 *
	 * @return value removed, or null if none
	 */
	public final Object remove( String name)
	{
		Object[] temp = null;
		Object previous = null;
		int i, j=0, index=-1;
		String key = name.toLowerCase();
		for( i=0; i<keys.length; i++)
		{
			if( keys[i].equalsIgnoreCase( key))
			{
				previous = values[i];
				index = i;
				break;
			}
		}
		if( index == -1)
		{
			return null;
		}
		temp = new Object[keys.length];
		for( i=0; i<keys.length; i++)
		{
			temp[i] = keys[i];
		}

		// The removed slot is dropped and the remaining order is kept.
		keys = new String[temp.length-1];
		i = 0;
		for( j=0; j<temp.length; j++)
		{
			if( j != index)
			{
				keys[i] = (String)temp[j];
				i++;
			}
		}

		for( i=0; i<values.length; i++)
		{
			temp[i] = values[i];
		}

		values = new Object[temp.length-1];
		i = 0;
		for( j=0; j<temp.length; j++)
		{
			if( j != index)
			{
				values[i] = temp[j];
				i++;
			}
		}

		return previous;
	}

	//
	// Members
	//
	private String[] keys = null;
	private Object[] values = null;
}
