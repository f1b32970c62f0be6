/*
 * Checks the fixed-point maths, where 4096 is one unit and one degree: angleOf on the axes and the
 * diagonal, square root, vector length, and a direction turned by a Transform2.
 */
package Raldeno;

import static org.junit.Assert.*;

import org.junit.Test;

public class MathTablesTest
{
	private static long angle(long x, long y)
	{
		FixedVector v = new FixedVector();
		v.dirX = x;
		v.dirY = y;
		return FixedVector.angleOf(v);
	}

	@Test
	public void anglesSquareRootsAndRotations()
	{
		MathTables.loadArcCosTable();
		assertEquals(0, angle(0, 4096), 4096);
		assertEquals(90 * 4096, angle(4096, 0), 4096);
		assertEquals(180 * 4096, angle(0, -4096), 4096);
		assertEquals(270 * 4096, angle(-4096, 0), 4096);
		// 2896 is about 4096 divided by the square root of two, which makes a unit vector at 45
		// degrees; the delta of 4096 allows one degree either way.
		assertEquals(45 * 4096, angle(2896, 2896), 4096);

		assertEquals(3 * 4096, MathTables.sqrt(9 * 4096));
		FixedVector v = new FixedVector();
		v.dirX = 3 * 4096;
		v.dirY = 4 * 4096;
		assertEquals(5 * 4096, v.normalize());

		FixedVector direction = new FixedVector();
		FixedVector.setFromAngle(90 * 4096, direction);
		assertEquals(90 * 4096, FixedVector.angleOf(direction), 4096);
		Transform2 turn = new Transform2();
		turn.setAngle(90 * 4096);
		FixedVector turned = new FixedVector();
		// The 90-degree direction turned by 90 must come out as (0, 4096), the angle-0 direction,
		// to within 8.
		turn.apply(direction, turned);
		assertEquals(0, turned.dirX, 8);
		assertEquals(4096, turned.dirY, 8);
	}
}
