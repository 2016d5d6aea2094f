/*
 * Exercises BentVector and NamedObjectMap directly, with no MIDlet.
 */
package talsaren.core;

import org.junit.Test;

import static org.junit.Assert.*;

public class CollectionsTest {

    @Test
    public void bentVectorGrowsOnSetAndShiftsOnRemove() {
        BentVector v = new BentVector();
        // Setting index 3 on an empty vector grows it to four entries with nulls below. A get past
        // the end returns null instead of throwing.
        v.set("d", 3);
        assertEquals(4, v.size());
        assertNull(v.get(0));
        assertNull(v.get(7));
        assertTrue(v.remove("d"));
        v.set("d", 3);
        v.set("a", 0);
        v.set("b", 1);
        v.set("c", 2);
        v.add("b");
        // remove drops only the first match: from a, b, c, d, b it takes the b at index 1, leaving
        // a, c, d, b.
        assertTrue(v.remove("b"));
        assertEquals("c", v.get(1));
        assertEquals("b", v.get(3));
        // An index past the end is ignored.
        v.removeAt(9);
        v.removeAt(0);
        assertEquals(3, v.size());
        assertEquals("c", v.get(0));
        assertFalse(v.contains("a"));
        try {
            v.copyInto(new Object[2]);
            fail("a short array is refused");
        } catch (IllegalArgumentException expected) {
        }
        v.clear();
        assertEquals(0, v.size());
    }

    @Test
    public void namedObjectMapIgnoresCaseAndKeepsOrder() {
        NamedObjectMap map = new NamedObjectMap();
        assertNull(map.put("One", "1"));
        map.put("two", "2");
        map.put("three", "3");
        // Keys match in any case, and put returns the value it replaced. getKeys gives the
        // lower-case names in insertion order.
        assertEquals("1", map.put("ONE", "first"));
        assertEquals("first", map.get("one"));
        assertEquals(3, map.getKeys().length);
        assertEquals("2", map.remove("TWO"));
        assertNull(map.remove("two"));
        assertArrayEquals(new String[] { "one", "three" }, map.getKeys());
        assertEquals("3", map.get("Three"));
    }
}
