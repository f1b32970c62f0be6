package Raldeno;

import java.util.Vector;

public class Timeline {
    public long unit;
    public int count;


    public Vector entries;

    public Timeline(long unit, int count ) {
        entries = new Vector();
        this.unit = 4096L;
        this.unit = unit;
        this.count = count;
    }

    public void clear() {
        entries = new Vector();
    }
}
