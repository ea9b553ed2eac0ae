package gh.ghutils;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.ScannedRobotEvent;

/**
 * A robot outside the engine on an 800x600 field: its getters return what a test sets, and it
 * records the radar turn that TickState asks for.
 */
class TestBot extends AdvancedRobot {

	/**
	 * Our robot starts at the centre of the 800x600 field with 100 energy and one enemy.
	 */
	double x = 400, y = 300, velocity, heading, energy = 100, radarHeading, radarTurn;
	long time;
	int others = 1, round, rounds = 10;

	public double getX() { return x; }
	public double getY() { return y; }
	public long getTime() { return time; }
	public double getVelocity() { return velocity; }
	public double getHeadingRadians() { return heading; }
	public double getEnergy() { return energy; }
	public int getOthers() { return others; }
	public int getRoundNum() { return round; }
	public int getNumRounds() { return rounds; }
	/**
	 * At 0.1, a gun that starts at heat 3 cools at tick 30.
	 */
	public double getGunCoolingRate() { return .1; }
	public double getRadarHeadingRadians() { return radarHeading; }
	/**
	 * The turn is recorded, not made, so a test can read radarTurn.
	 */
	public void setTurnRadarRightRadians(double turn) { radarTurn = turn; }
	public double getBattleFieldWidth() { return 800; }
	public double getBattleFieldHeight() { return 600; }

	// One scan at tick t, fed to TickState as the robot feeds it.
	void scan(long t, double bearing, double distance, double enEnergy, double enHeading, double enVelocity) {
		time = t;
		// The bearing is relative to our heading, in radians. The enemy's heading and velocity
		// follow the distance.
		TickState.onScannedRobot(this, new ScannedRobotEvent("en", enEnergy, bearing, distance, enHeading, enVelocity, false));
	}

	static Bullet bullet(double power) {
		// Heading 0 at (0, 0), owned by "me" against "en", active, id 1. Only the power matters to
		// the tests.
		return new Bullet(0, 0, 0, power, "me", "en", true, 1);
	}
}
