package gh.ghutils;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import robocode.AdvancedRobot;
import robocode.Rules;

/**
 * Battle-field geometry in static fields and helpers. init must run each round before
 * TickState.reset, because TickState reads these fields from the first scan on.
 */
public class GHUtils {

	public static double battleFieldWidth;
	public static double battleFieldHeight;
	public static double gunCoolingRate;

	// Where a robot's centre can be: 18 px, half a robot, from each wall.
	public static Rectangle2D.Double fireField;
	// The room our own movement plans with, 25 px from each wall.
	public static Rectangle2D.Double moveField;

	public static void init(AdvancedRobot r) {
		battleFieldWidth = r.getBattleFieldWidth();
		battleFieldHeight = r.getBattleFieldHeight();
		gunCoolingRate = r.getGunCoolingRate();
		// On an 800x600 field, x runs 18..782 and y runs 18..582.
		fireField = new Rectangle2D.Double(18, 18, battleFieldWidth - 36, battleFieldHeight - 36);
		moveField = new Rectangle2D.Double(25, 25, battleFieldWidth - 50, battleFieldHeight - 50);
	}

	/**
	 * The angle is Robocode's: 0 is north, and it grows clockwise.
	 */
	public static Point2D.Double doProjectPos(Point2D.Double from, double angle, double distance) {
		return new Point2D.Double(from.x + Math.sin(angle) * distance, from.y + Math.cos(angle) * distance);
	}

	public static double doGetAngle(Point2D.Double from, Point2D.Double to) {
		// x and y are swapped against the usual atan2, which gives Robocode's angle. This is the
		// inverse of doProjectPos.
		return Math.atan2(to.x - from.x, to.y - from.y);
	}

	/**
	 * Next tick's speed if the robot keeps speeding up or slowing down as it did between the two
	 * ticks. The sign of speed is kept.
	 */
	public static double getEstNextSpeed(double speed, double lastSpeed) {
		double abs = Math.abs(speed);
		// Equal magnitudes keep the speed as it is: 5 after -5 stays 5. 5 after 7 slows by
		// DECELERATION (2) to 3.
		if (abs > Math.abs(lastSpeed))
			abs = Math.min(abs + Rules.ACCELERATION, Rules.MAX_VELOCITY);
		else if (abs < Math.abs(lastSpeed))
			abs = Math.max(abs - Rules.DECELERATION, 0);
		return Math.copySign(abs, speed);
	}
}
