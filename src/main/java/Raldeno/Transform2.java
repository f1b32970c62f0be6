/*
 * 2x2 fixed-point matrix, scale 4096, applied to the dirX and dirY of FixedVector values. setAngle
 * fills it from the sine and cosine tables for an angle in 4096-scaled degrees. invert builds it
 * from a direction after normalizing a copy in the shared static scratch vector, which each call
 * overwrites.
 */
package Raldeno;

class Transform2 
{
    public long m00, m01;
    public long m10, m11;

    static FixedVector scratch = new FixedVector();

    public void apply(FixedVector p, FixedVector result) 
    {
        result.dirX = (p.dirX*m00 + p.dirY*m10)/4096;
        result.dirY = (p.dirX*m01 + p.dirY*m11)/4096;
    }

    public void setAngle(long angle) 
    {
        // fixed-point degrees to a table index
        int i = (int)(angle/4096);

        // Folds one turn either way: 400 degrees gives index 40 and -30 gives 330.
        if(i >= 360)
            i -= 360;

        if(i < 0)
            i = i + 360;
        
        m00 = MathTables.cosTableShifted[i];
        m10 = -MathTables.sinTableShifted[i];
        m01 = MathTables.sinTableShifted[i];
        m11 = MathTables.cosTableShifted[i];
    }

    public static void invert(FixedVector p, Transform2 result) 
    {
        scratch.dirX = p.dirX;
        scratch.dirY = p.dirY;

        scratch.normalize();

        if(scratch.dirX == 0) 
        {
            // 16777216 is 4096 squared, so this is the scaled reciprocal of dirY.
            result.m00 = 16777216L/scratch.dirY;
            result.m10 = 0;
            result.m01 = 0;
            result.m11 = 16777216L/scratch.dirY;
        } 
        else 
        {
            long d = (scratch.dirX*scratch.dirX + scratch.dirY*scratch.dirY)/4096;
            result.m00 = (4096*scratch.dirY)/d;
            result.m10 = (4096*-scratch.dirX)/d;
            result.m01 = (4096*scratch.dirX)/d;
            result.m11 = (4096*scratch.dirY)/d;
        }
    }
}
