package gh.ghutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The counters add up for good, so the shots are recorded in one sequence.
public class EnFireEvalTest {

	@Test
	public void judgesTheRecordedShots() {
		// With no shots recorded, the result is 0 whatever the delay.
		assertEquals(0, EnFireEval.checkFired(5, 3), 0);
		for (int i = 0; i < 4; i++)
			EnFireEval.addFired(2, .5);
		assertFalse(EnFireEval.isPeaShooter());
		EnFireEval.addFired(2, .5);
		assertTrue(EnFireEval.isPeaShooter());

		// Five shots of 0.5 average 0.5.
		assertEquals(.5, EnFireEval.checkFired(0, 3), 0);
		assertEquals(.2, EnFireEval.checkFired(0, .2), 0);
		assertEquals(0, EnFireEval.checkFired(-1, 3), 0);

		for (int i = 0; i < 4; i++)
			EnFireEval.addFired(2, 1.5);
		assertFalse(EnFireEval.isRobot());
		EnFireEval.addFired(2, 1.5);
		// Ten shots at one delay, at an average power of 1.
		assertTrue(EnFireEval.isRobot());
		// (5 × 0.5 + 5 × 1.5) / 10 = 1, which is not below 1.
		assertFalse(EnFireEval.isPeaShooter());
		// One different delay ends isRobot for good.
		EnFireEval.addFired(3, 1.5);
		assertFalse(EnFireEval.isRobot());
	}

	@Test
	public void findsAPacifist() {
		assertFalse(EnFireEval.isPacifist(100));
		assertTrue(EnFireEval.isPacifist(101));
	}
}
