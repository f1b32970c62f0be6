/*
 * Holds a unit value, a count and a Vector of entries; clear swaps in a new empty Vector.
 */
package Raldeno;

import java.util.Vector;

public class ListColumn {
    public long unit;
    public int count;


    public Vector entries;

    public ListColumn(long unit, int count ) {
        entries = new Vector();
        this.unit = 4096L;
        this.unit = unit;
        this.count = count;
    }

    public void clear() {
        entries = new Vector();
    }
}
