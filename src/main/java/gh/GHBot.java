package gh;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import gh.ghutils.GHUtils;
import gh.ghutils.GunBullets;
import gh.ghutils.TickState;
import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * The robot Robocode starts, for one-on-one battles. It feeds TickState from its events, and aims,
 * fires and moves with what TickState keeps.
 */
public class GHBot extends AdvancedRobot {

	// Enemy shots in the air: where the enemy was when it fired, the fire time and the power.
	private final ArrayList<double[]> waves = new ArrayList<double[]>();
	private int moveDir = 1;

	/**
	 * Call order matters: GHUtils.init first, then TickState.reset, since TickState reads the
	 * field geometry from the first scan on.
	 */
	public void run() {
		GHUtils.init(this);
		TickState.reset(this);
		// The gun and radar turn on their own, so the orbit's body turns don't throw off the aim
		// or the radar lock.
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		while (true) {
			// The radar spins until it sees the enemy, and again if the lock is lost.
			if (getRadarTurnRemainingRadians() == 0)
				setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
			// currTime is -1 until the first scan after a reset. In a tick with no scan, the
			// enemy's state is reckoned rather than left stale.
			if (TickState.currTime >= 0 && getTime() != TickState.currTime)
				TickState.simulatedScannedRobot(this);
			checkWaves();
			execute();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		TickState.onScannedRobot(this, e);
		double enemyPower = TickState.doCheckEnemyFired();
		TickState.doCheckRadar(this);

		if (enemyPower > 0) {
			TickState.getMyWallBin();
			// The energy drop shows now, so the shot left a tick ago.
			Point2D.Double from = TickState.getEnemyPos(1);
			// A wave is {origin x, origin y, fire time, power}. radius and checkWaves read it in
			// that order.
			waves.add(new double[] { from.x, from.y, getTime() - 1, enemyPower });
		}

		// The least power finishes a disabled enemy.
		double power = TickState.isSittingDuck() ? Rules.MIN_BULLET_POWER : Math.min(2, getEnergy() / 10);
		TickState.setMyFirePower(power);
		// Fire only with a cool gun that has nearly finished its last turn. The bullet leaves
		// along the aim set on an earlier tick, and the new aim below comes after it.
		if (getGunHeat() == 0 && Math.abs(getGunTurnRemainingRadians()) < .05) {
			Bullet b = setFireBullet(power);
			if (b != null) {
				TickState.gunfired++;
				GunBullets.bullets.add(b);
			}
		}
		// Aims straight at where the enemy will be next tick, from where we will be, with no lead
		// for the bullet's flight.
		double aim = GHUtils.doGetAngle(TickState.getMyNextPos(), TickState.getEnemyNextPos());
		setTurnGunRightRadians(Utils.normalRelativeAngle(aim - getGunHeadingRadians()));

		// Orbit sideways, turning in or out by how far the distance is from the one wanted.
		double want = TickState.useShortDistance() ? 150 : 400;
		// Clamped to ±0.5 rad. At 600 px with 400 wanted, (600-400)/400 = 0.5. At 300 px it is
		// -0.25.
		double in = Math.max(-.5, Math.min(.5, (e.getDistance() - want) / 400));
		setTurnRightRadians(Utils.normalRelativeAngle(e.getBearingRadians() + Math.PI / 2 - moveDir * in));
		setAhead(100 * moveDir);
	}

	// How far a wave's bullet has flown by now.
	private double radius(double[] w) {
		return (getTime() - w[2]) * Rules.getBulletSpeed(w[3]);
	}

	// A wave that has passed us missed.
	private void checkWaves() {
		// Walks backwards so removing a wave doesn't skip the one after it.
		for (int i = waves.size() - 1; i >= 0; i--) {
			double[] w = waves.get(i);
			// The 50 px margin keeps a wave alive until it is well past us. A bullet that still
			// reaches us is matched in onHitByBullet instead.
			if (radius(w) > Point2D.distance(w[0], w[1], getX(), getY()) + 50) {
				TickState.addEnFired(w[3], false);
				waves.remove(i);
			}
		}
	}

	public void onHitByBullet(HitByBulletEvent e) {
		TickState.onHitByBullet(e);
		// The hit is the wave whose radius is nearest to the bullet's distance from its origin.
		Bullet b = e.getBullet();
		double[] hit = null;
		double best = Double.POSITIVE_INFINITY;
		for (double[] w : waves) {
			// With no waves, hit stays null and the bullet is not counted.
			double miss = Math.abs(Point2D.distance(w[0], w[1], b.getX(), b.getY()) - radius(w));
			if (miss < best) {
				best = miss;
				hit = w;
			}
		}
		if (hit != null) {
			TickState.addEnFired(hit[3], true);
			waves.remove(hit);
		}
	}

	public void onBulletHit(BulletHitEvent e) {
		TickState.onBulletHit(this, e);
	}

	public void onBulletMissed(BulletMissedEvent e) {
		TickState.onBulletMissed(e);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		TickState.onBulletHitBullet(e);
	}

	public void onHitRobot(HitRobotEvent e) {
		TickState.onHitRobot(e);
		moveDir = -moveDir;
	}

	public void onHitWall(HitWallEvent e) {
		TickState.onHitWall(e);
		moveDir = -moveDir;
	}

	public void onRoundEnded(RoundEndedEvent e) {
		TickState.printStats();
	}
}
