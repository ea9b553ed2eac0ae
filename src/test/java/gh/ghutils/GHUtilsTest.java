/*
 * Checks that projection and angle agree with Robocode's compass and that the speed estimate
 * clamps as intended.
 */
package gh.ghutils;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

public class GHUtilsTest {

	@Test
	public void projectsAndMeasuresAngles() {
		Point2D.Double from = new Point2D.Double(100, 100);
		// At PI/2, sin is 1 and cos is 0, so only x moves, by the full 50.
		Point2D.Double east = GHUtils.doProjectPos(from, Math.PI / 2, 50);
		assertEquals(150, east.x, 1e-9);
		assertEquals(100, east.y, 1e-9);
		Point2D.Double to = GHUtils.doProjectPos(from, -2.5, 80);
		assertEquals(-2.5, GHUtils.doGetAngle(from, to), 1e-9);
		assertEquals(80, from.distance(to), 1e-9);
	}

	@Test
	public void estimatesNextSpeed() {
		// Speeding up, capped at 8, and the sign is kept.
		assertEquals(-4, GHUtils.getEstNextSpeed(-3, -2), 0);
		assertEquals(8, GHUtils.getEstNextSpeed(7.5, 7), 0);
		// Slowing down, but not past 0.
		assertEquals(3, GHUtils.getEstNextSpeed(5, 7), 0);
		// |1| is less than |-4|, so 1 - 2 would go below 0 and is clamped there.
		assertEquals(0, GHUtils.getEstNextSpeed(1, -4), 0);
		// Equal magnitudes count as neither speeding up nor slowing down, so 5 stays.
		assertEquals(5, GHUtils.getEstNextSpeed(5, -5), 0);
	}
}
