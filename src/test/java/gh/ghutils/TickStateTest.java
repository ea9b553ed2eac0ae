package gh.ghutils;

import static java.lang.Math.PI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Before;
import org.junit.Test;

import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;

/**
 * What TickState keeps and works out, fed as the robot feeds it. Our robot stands at (400, 300)
 * facing north unless a test moves it.
 */
public class TickStateTest {

	/**
	 * TickState is static. setUp resets it for each new bot.
	 */
	private final TestBot bot = new TestBot();

	@Before
	public void setUp() {
		GHUtils.init(bot);
		TickState.reset(bot);
	}

	private static void assertPos(double x, double y, Point2D.Double p) {
		assertEquals(x, p.x, 1e-9);
		assertEquals(y, p.y, 1e-9);
	}

	@Test
	public void tracksTicks() {
		bot.y = 100;
		bot.velocity = 8;
		// Bearing π/2 from (400, 100), facing north, at 300 px puts the enemy at (700, 100).
		// Heading south at 8, it is at (700, 92) next tick.
		bot.scan(1, PI / 2, 300, 50, PI, 8);
		assertPos(700, 100, TickState.getEnemyPos());
		assertPos(400, 108, TickState.getMyNextPos());
		assertPos(700, 92, TickState.getEnemyNextPos());
		assertEquals(1, TickState.getDirection(0));
		assertEquals(0, TickState.getMyAccBin(0));
		assertEquals(2, TickState.getMyVelBin(0));
		assertEquals(0, TickState.getEnAccBin());
		assertEquals(2, TickState.getEnVelBin());
		// Its escape arc leaves the field past the bottom wall in its second half.
		assertEquals(2, TickState.getEnWallBin());
		assertEquals(1, TickState.getEnDirection(2));

		// 60 px on, backing and slowing down.
		bot.y = 160;
		bot.velocity = -2;
		bot.scan(2, PI / 2, 300, 50, PI, 8);
		assertEquals(-1, TickState.getDirection(0));
		assertEquals(1, TickState.getDirection(1));
		assertEquals(1, TickState.getMyAccBin(0));
		assertEquals(0, TickState.getMyVelBin(0));
		assertEquals(2, TickState.getMyDL14Bin(0));
		assertEquals(2, TickState.getEnAccBin());
		// The same bearing and distance from y = 160 put the enemy at (700, 160). Index 1 is the
		// tick before.
		assertPos(700, 160, TickState.getEnemyPos(0));
		assertPos(700, 100, TickState.getEnemyPos(1));

		for (long t = 3; t < 25; t++)
			bot.scan(t, PI / 2, 300, 50, PI, 8);
		// After 24 scans, only the last 20 are kept, indexes 0 to 19.
		TickState.getEnemyPos(19);
		assertThrows(IndexOutOfBoundsException.class, () -> TickState.getEnemyPos(20));
		assertThrows(IndexOutOfBoundsException.class, () -> TickState.getDistance(20));
	}

	@Test
	public void reckonsWithoutAScan() {
		bot.velocity = 8;
		bot.scan(1, PI / 2, 300, 50, 0, 0);
		bot.y = 700;
		bot.heading = PI;
		bot.time = 2;
		TickState.simulatedScannedRobot(bot);
		// From (400, 700) to the enemy still at (700, 300) is 500 px.
		assertEquals(500, TickState.getDistance(), 1e-9);
		assertEquals(Math.atan2(300, -400) + PI, TickState.getEneBearing(), 1e-9);
		// The reckoned values are current only. The history still holds the scanned 300.
		assertEquals(300, TickState.getDistance(0), 0);
		assertThrows(IndexOutOfBoundsException.class, () -> TickState.getEnemyPos(3));
		// The enemy is now on our left as we drive south; a scan at speed 0 keeps that direction.
		bot.velocity = 0;
		bot.scan(3, 0, 500, 50, 0, 0);
		assertEquals(-1, TickState.getDirection(0));
	}

	@Test
	public void resetsTheRound() {
		bot.scan(5, 1, 200, 50, 0, 8);
		TickState.onHitRobot(new HitRobotEvent("en", 1, 50, false));
		int collisions = TickState.getCollisions();
		GunBullets.bullets.add(TestBot.bullet(1));
		TickState.reset(bot);
		// Collision counts outlive the reset.
		assertEquals(collisions, TickState.getCollisions());
		// -1 is the marker the run loop waits on before reckoning.
		assertEquals(-1, TickState.currTime);
		assertEquals(0, TickState.getEnSpeed(), 0);
		assertTrue(GunBullets.bullets.isEmpty());
		assertThrows(IndexOutOfBoundsException.class, () -> TickState.getEnemyPos(0));

		// The gun starts hot: 3 / 0.1 opens the first window at tick 30.
		bot.scan(28, 1, 200, 100, 0, 8);
		bot.scan(29, 1, 200, 99, 0, 8);
		// The drop at tick 29 is ignored because the gun is still hot. The one at 30 is a power-1
		// shot.
		assertEquals(0, TickState.doCheckEnemyFired(), 0);
		bot.scan(30, 1, 200, 98, 0, 8);
		assertEquals(1, TickState.doCheckEnemyFired(), 1e-9);
	}

	@Test
	public void locksTheRadar() {
		bot.scan(1, 1, 250, 50, 0, 0);
		bot.radarHeading = .5;
		TickState.doCheckRadar(bot);
		// Both ways, the turn passes the enemy's bearing of 1 by atan(0.1).
		assertEquals(.5 + Math.atan(.1), bot.radarTurn, 1e-9);
		bot.radarHeading = 1.5;
		TickState.doCheckRadar(bot);
		assertEquals(-.5 - Math.atan(.1), bot.radarTurn, 1e-9);
	}

	// The enemy stands at x = 15, by the left wall.
	private double fired(long t, double enEnergy, double enVelocity) {
		bot.scan(t, -PI / 2, 385, enEnergy, 0, enVelocity);
		return TickState.doCheckEnemyFired();
	}

	@Test
	public void detectsEnemyFire() {
		fired(29, 100, 8);
		// A drop of 3 on the first cool tick is a power-3 shot.
		assertEquals(3, fired(30, 97, 8), 1e-9);
		// Power 3 heats its gun for 16 ticks.
		assertEquals(0, fired(45, 96, 8), 0);
		// Our power-2 bullet took 10 of the 11.
		TickState.onBulletHit(bot, new BulletHitEvent("en", 85, TestBot.bullet(2)));
		// 96 - 10 - 85 = 1.
		assertEquals(1, fired(46, 85, 8), 1e-9);
		// Its power-1 bullet gave it 3 back.
		TickState.onHitByBullet(new HitByBulletEvent(0, TestBot.bullet(1)));
		// 85 + 3 - 86 = 2.
		assertEquals(2, fired(57, 86, 8), 1e-9);
		TickState.onHitRobot(new HitRobotEvent("en", 0, 84.9, false));
		// A collision costs it 0.6: 86 - 0.6 - 84.9 = 0.5.
		assertEquals(.5, fired(70, 84.9, 8), 1e-9);
		// A drop of 0.05 is under the least bullet power, so it is no shot.
		assertEquals(0, fired(81, 84.85, 8), 0);
		// Stopped dead by the wall from an estimated speed of 10: 4 damage.
		fired(90, 84.85, 6);
		fired(91, 84.85, 8);
		// The drop of 5 is 4 of wall damage plus a power-1 shot.
		assertEquals(1, fired(92, 79.85, 0), 1e-9);
	}

	@Test
	public void assumesFirePowerAtTheKill() {
		bot.scan(29, 1, 200, 100, 0, 8);
		bot.scan(30, 1, 200, 99, 0, 8);
		TickState.doCheckEnemyFired();
		// Its gun is cool again at tick 41; it has 0.05 left, less than any shot it fired.
		bot.scan(41, 1, 200, .05, 0, 8);
		bot.others = 0;
		BulletHitEvent kill = new BulletHitEvent("en", 0, TestBot.bullet(1));
		// Energy 0 and no others left is a kill in a tick with a cool gun. The average of 1 is
		// capped at the 0.05 left.
		TickState.onBulletHit(bot, kill);
		assertEquals(.05, TickState.getAssFirePower(), 0);
		bot.time = 40;
		TickState.onBulletHit(bot, kill);
		// At tick 40 its gun is still hot, so nothing is assumed.
		assertEquals(0, TickState.getAssFirePower(), 0);
		bot.others = 1;
		bot.time = 41;
		TickState.onBulletHit(bot, kill);
		// With an enemy still alive, it is not a kill.
		assertEquals(0, TickState.getAssFirePower(), 0);
	}

	@Test
	public void choosesTheDistance() {
		// Shots of 0.1, the first as its gun cools and the rest a tick later.
		double en = 50;
		bot.scan(29, 1, 200, en, 0, 8);
		for (long t = 30; t < 260; t += 11) {
			bot.scan(t, 1, 200, en -= .1, 0, 8);
			TickState.doCheckEnemyFired();
		}
		assertTrue(TickState.useShortDistance());
		bot.energy = .5;
		bot.scan(261, 1, 200, en, 0, 8);
		// At 0.5 energy we don't close in, even on a pea shooter.
		assertFalse(TickState.useShortDistance());

		bot.energy = 100;
		TickState.reset(bot);
		bot.scan(31, 1, 200, en, 0, 8);
		// The enemy counts carry over the reset. The gun's cool time does not.
		assertFalse(TickState.useShortDistance());
		bot.scan(32, 1, 200, en, 0, 8);
		assertTrue(TickState.useShortDistance());
		// Without the energy for it, only a pacifist lets us close in.
		bot.energy = .5;
		bot.scan(130, 1, 200, en, 0, 8);
		// The gun cooled at 30: at 130 that is 100 ticks, and at 131 it is 101, which counts as a
		// pacifist.
		assertFalse(TickState.useShortDistance());
		bot.scan(131, 1, 200, en, 0, 8);
		assertTrue(TickState.useShortDistance());
	}

	private boolean shadowsInRound(int round) {
		bot.round = round;
		TickState.reset(bot);
		return TickState.checkUseBulletShadows();
	}

	@Test
	public void choosesBulletShadows() {
		// No other test here counts enemy shots, so this JVM's count starts at 0.
		TickState.addEnFired(1, true);
		TickState.addEnFired(1, false);
		// At a hit rate of 1 in 2, shadows start in round 3.
		assertFalse(shadowsInRound(2));
		assertTrue(shadowsInRound(3));
		for (int i = 0; i < 8; i++)
			TickState.addEnFired(1, false);
		assertEquals(.1, TickState.getEnemyHitRate(), 0);
		// At 1 in 10, round 9 is no and round 10 is yes. One more miss, 1 in 11, turns it off in
		// round 10 too.
		assertFalse(shadowsInRound(9));
		assertTrue(shadowsInRound(10));
		TickState.addEnFired(1, false);
		assertFalse(shadowsInRound(10));
	}

	private int myWallBin(double y, double velocity) {
		TickState.reset(bot);
		bot.y = y;
		bot.velocity = velocity;
		bot.scan(1, PI / 2, 200, 50, 0, 0);
		return TickState.getMyWallBin();
	}

	@Test
	public void findsMyWallBin() {
		// The arc around the enemy at our distance, forward and backward of our direction.
		assertEquals(0, myWallBin(300, 8));
		assertEquals(3, myWallBin(60, 8));
		assertEquals(1, myWallBin(60, -8));
		assertEquals(4, myWallBin(90, 8));
		bot.scan(2, PI / 2, 200, 50, 0, 0);
		// Index 0 gives the bin of the latest scan.
		assertEquals(4, TickState.getMyWallBin(0));
	}
}
