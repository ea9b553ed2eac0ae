package gh.ghutils;

/**
 * What the enemy's detected shots say about it. The counters are never cleared, so they add up
 * across rounds. A delay is the ticks from when the enemy's gun became cool to its shot.
 */
public class EnFireEval {

	private static int shots;
	private static double powerSum;
	private static long firstDelay;
	private static boolean sameDelay = true;

	public static void addFired(long delay, double power) {
		// Only the first delay is kept. Any later delay that differs clears sameDelay for good.
		if (shots == 0)
			firstDelay = delay;
		else if (delay != firstDelay)
			sameDelay = false;
		shots++;
		powerSum += power;
	}

	/**
	 * The power the enemy is assumed to have fired in the tick it died: its average, but no more
	 * than the energy it had left, and none while its gun was still hot.
	 */
	public static double checkFired(long delay, double energy) {
		if (delay < 0 || shots == 0)
			return 0;
		// With an average of 0.5 and 0.2 energy left, the result is 0.2.
		return Math.min(powerSum / shots, energy);
	}

	public static boolean isPeaShooter() {
		return shots >= 5 && powerSum / shots < 1;
	}

	// A fixed firing rhythm is what a machine-like enemy shows.
	public static boolean isRobot() {
		return shots >= 10 && sameDelay;
	}

	public static boolean isPacifist(long delay) {
		// Ticks of cool gun without a shot. Exactly 100 is not enough.
		return delay > 100;
	}
}
