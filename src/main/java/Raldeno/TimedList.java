/*
 * Holds a Vector of items and a time value; clear empties the items without resetting the time.
 */
package Raldeno;

import java.util.Vector;

class TimedList {

    private Vector items = null;
    private long time;

    public TimedList() {
        items = new Vector();
        time = 0;
    }

    public void clear() {
        items.removeAllElements();
    }

    public void setTime(long time) {
        this.time = time;
    }
}
