package talsaren.core;

/**
 * Growable array of objects; every add, set and remove reallocates the backing array, so each is
 * O(n) and size() is always the array length.
 */
public final class BentVector {

	/**
	 * The elements that are contained in the vector.
	 */
	private Object[] elements = null;

	/**
	 * Creates an empty vector.
	 */
	public BentVector() {
		elements = new Object[0];
	}

	/**
	 * Adds an element to the vector
	 *
	 * @param element the element to add.
	 */
	public final void add(Object element) {
		Object[] copy = null;
		int index = 0;

		// Copies into a temporary array and then into a new one one slot longer, so growing from 3
		// to 4 elements copies each element twice.
		copy = new Object[elements.length];
		for(index = 0; index < elements.length; index++)
			copy[index] = elements[index];

		elements = new Object[copy.length + 1];
		for(index = 0; index < copy.length; index++)
			elements[index] = copy[index];

		elements[copy.length] = element;
	}

	/**
	 * Places element at index, growing the vector to index + 1 with null padding if needed; a
	 * negative index throws ArrayIndexOutOfBoundsException.
	 */
	public final void set(Object element, int index) {
		Object[] prev = null;
		int count = 0;

		// An index inside the current length just overwrites the slot and leaves size unchanged.
		if(index < elements.length) {
			// We know it already exists
		} else {
			// Make the vector big enough
			prev = new Object[index + 1];
			// Copy over old elements
			for(count = 0; count < elements.length; count++)
				prev[count] = elements[count];
			// Fill the rest with null
			for(count = elements.length; count < prev.length; count++)
				prev[count] = null;
			elements = new Object[prev.length];
			for(count = 0; count < elements.length; count++)
				elements[count] = prev[count];
		}

		elements[index] = element;
	}

	/**
	 * Removes the first instance of an element
	 */
	public final boolean remove(Object o) {
		int index = 0;

		// Calls equals on each stored element; null slots (for example padding left by set) are
		// passed over.
		for(index = 0; index < elements.length; index++)
			if(elements[index] != null && elements[index].equals(o)) {
				removeAt(index);
				return true;
			}

		return false;
	}

	/**
	 * Removes the element at the specified index. An index past the end is ignored.
	 *
	 * @param index the index of the element to remove.
	 */
	public final void removeAt(int index) throws IllegalArgumentException {
		Object[] copy = null;
		int count = 0;
		int dest = 0;

		// Indices at or past the end are ignored; a negative index is not checked and makes
		// copy[dest] overflow.
		if(index >= elements.length)
			return;

		// The result is one shorter; dest skips the removed slot so later elements shift down by
		// one.
		copy = new Object[elements.length - 1];

		// Copy over old elements
		for(count = 0; count < elements.length; count++)
			if(count != index) {
				copy[dest] = elements[count];
				dest++;
			}

		elements = new Object[copy.length];
		for(count = 0; count < copy.length; count++)
			elements[count] = copy[count];
	}

	/**
	 * Indicates if the specified element is contained within the vector.
	 *
	 * @param element the element to search for.
	 *
	 * @return True if the specified element is contained within the vector.
	 */
	public final boolean contains(Object element) {
		int index = 0;

		// Calls equals on the argument, so a null argument throws NullPointerException on a
		// non-empty vector.
		for(index = 0; index < elements.length; index++)
			if(element.equals(elements[index]))
				return true;

		return false;
	}

	/**
	 * Copies the contents of the vector into the specified array. The array must be equal to the
	 * size of the vector or greater.
	 *
	 * @param target the array target to copy into.
	 *
	 * @throws IllegalArgumentException If the array is too small to hold the vector contents.
	 */
	public final void copyInto(Object[] target) throws IllegalArgumentException {
		int index = 0;

		if(target.length < elements.length)
			throw new IllegalArgumentException("BentVector cannot copy into target array:: given array is too small");

		for(index = 0; index < elements.length; index++)
			target[index] = elements[index];
	}

	public final Object get(int index) {
		// Out-of-range indices return null instead of throwing, so callers cannot tell a missing
		// index from a stored null.
		if(index < 0 || index >= elements.length)
			return null;

		return elements[index];
	}

	public final void clear() {
		int count = 0;
		// Nulls every slot before dropping the array, then leaves an empty vector rather than a
		// null one.
		for(count = 0; count < elements.length; count++)
			elements[count] = null;
		elements = null;

		elements = new Object[0];
	}

	public final int size() {
		return elements.length;
	}

}
