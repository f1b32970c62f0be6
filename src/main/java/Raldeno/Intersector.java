/*
 * Finds where two segments cross, in fixed point scaled by 4096. intersectLines solves the two
 * line equations, checks the point lies within both segments' bounding boxes through inRange, and
 * returns how far along the first segment it lies, with 4096 at the second endpoint. It returns
 * -4096 for parallel lines or when the point falls outside either segment.
 */
package Raldeno;

class Intersector 
{
    public static long intersectLines(long x1, long y1, long x2, long y2, long x3, long y3, long x4, long y4) {
        long a1 = y2 - y1, b1 = x1 - x2, c1 = -(a1*x1 + b1*y1)/4096;
        long a2 = y4 - y3, b2 = x3 - x4, c2 = -(a2*x3 + b2*y3)/4096;

        long d = (a1*b2 - a2*b1)/4096;

        if(d == 0) // if Denominator is 0 then lines are parallel
        {
            // (there's no intersection)
            return -4096;
        }
        
        long x = 0, y = 0;

        long nx =  -c1 * b2 - -c2 * b1;
        long ny =  a1 * -c2 - a2 * -c1;
        
        x = nx / d;
        y = ny / d;
        
        // A vertical segment's x is known exactly, so it replaces the divided result.
        if(x3 == x4)
            x = x3;

        if(x1 == x2)
            x = x1;
        
        if(!inRange(x1,y1,x2,y2,x,y))
            return -4096;
        
        if(!inRange(x3,y3,x4,y4,x,y))
            return -4096;

        // Uses x unless the first segment is vertical, then y; x1 0, x2 8192 and x 4096 give 2048,
        // halfway along.
        if(x1 != x2) ////if we got here there is an intersection, get how far along line it is
            return (4096)*(x-x1)/(x2-x1);
        else
            return (4096)*(y-y1)/(y2-y1);
    }

    public static boolean inRange(long x1, long y1, long x2, long y2, long x, long y) 
    {
        if((x>=min(x1,x2) && x <= max(x1,x2)) && (y>=min(y1,y2) && y <= max(y1,y2))) 
        {
          return true;
        }
        return false;
    }

    public static long min(long x1, long x2) 
    {
        if(x1 < x2) 
        {
            return x1;
        }
        return x2;
    }

    public static long max(long x1, long x2)
    {
        if(x1 > x2)
        {
            return x1;
        }
        return x2;
    }
}
