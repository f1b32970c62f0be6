/*
 * Holds one track layer's segments in a Vector. read parses a layer header and then its segments
 * from a stream, and appends to whatever the list already holds. addSorted keeps the list ordered
 * by lengthUnits.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class TrackLayer {
    public static  int KIND_NONE			= 0;
    public static  int KIND_LOOP			= 1;
    public static  int KIND_FLIP			= 2;

    public Vector items = new Vector();

    public int type, id, offsetX, offsetY, spacing;

    public void clear(){
        items.removeAllElements();
    }

    public int size(){
        return items.size();
    }

    public TrackSegment getItem(int index){
        return (TrackSegment)items.elementAt(index);
    }

    /**
     * Inserts before the first segment with a larger lengthUnits, so equal lengths keep their
     * arrival order. Inserting 5 into [3, 5, 8] gives [3, 5, 5, 8], with the new one third.
     */
    public void addSorted(TrackSegment segment){
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (getItem(i).lengthUnits > segment.lengthUnits) {
                items.insertElementAt(segment, i);
                return;
            }
        }

        items.addElement(segment);
    }

    /**
     * Reads in this order: type byte, id int, x byte scaled by -5, y int, spacing byte times 10,
     * then a signed count byte followed by that many segments. An x byte of 3 gives -15, or 15
     * when the route is mirrored. A count of zero or below reads no segments.
     */
    public void read(DataInputStream stream) throws IOException{
        type = stream.readByte();
        {
            id = stream.readInt();
            offsetX = -((int)stream.readByte()) * 5;
            offsetY = stream.readInt();
            if(TrackRoute.mirrored)
            {
                offsetX = -offsetX;
                offsetY = -offsetY;
            }
            spacing = ((int)stream.readByte()) * 10;
        }

        int trackItemCount = stream.readByte();
        if (trackItemCount > 0) {
            for (int j = 0; j < trackItemCount; j++) {
                TrackSegment trackItem = new TrackSegment();
                trackItem.load(stream);
                items.addElement(trackItem);
            }
        }
    }

}
