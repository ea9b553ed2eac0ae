/*
 * Feeds TickState one of each of our bullet events, a robot collision, three enemy shots and two
 * wall hits by hand, then checks the hit rate, the collision count and what printStats writes.
 * Resetting into the last of ten rounds shows the extra totals printed then.
 */
package gh.ghutils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;

// A JVM of its own, so the never-cleared counters start at 0.
public class StatisticsTest {

	private final TestBot bot = new TestBot();

	/**
	 * Swaps System.out for a buffer around printStats and puts the console back, then turns line
	 * endings into "\n" so the expected strings match on any platform.
	 */
	private String printed() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		TickState.printStats();
		System.setOut(console);
		return out.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void countsAndPrints() {
		GHUtils.init(bot);
		TickState.reset(bot);
		TickState.onBulletHit(bot, new BulletHitEvent("en", 50, TestBot.bullet(1)));
		TickState.onBulletMissed(new BulletMissedEvent(TestBot.bullet(1)));
		TickState.onBulletMissed(new BulletMissedEvent(TestBot.bullet(1)));
		TickState.onBulletHitBullet(new BulletHitBulletEvent(TestBot.bullet(1), TestBot.bullet(1)));
		TickState.onHitRobot(new HitRobotEvent("en", 0, 50, false));
		TickState.addEnFired(1, true);
		TickState.addEnFired(1, false);
		TickState.addEnFired(1, false);
		// Hitting a wall at 8 costs 3; at 2 nothing.
		bot.velocity = 8;
		// The scan records our velocity, so the following wall hit is charged by that speed.
		bot.scan(1, 1, 200, 50, 0, 0);
		TickState.onHitWall(new HitWallEvent(0));
		bot.velocity = 2;
		bot.scan(2, 1, 200, 50, 0, 0);
		TickState.onHitWall(new HitWallEvent(0));

		assertEquals(1 / 3., TickState.getHitRate(), 1e-9);
		assertEquals(1, TickState.getCollisions());
		String each = "Robot collisions: 1\nEnemy hitrate: 1/3  33.33\nBulletStats: 1/3   [33.333332%]\n";
		assertEquals(each, printed());
		// Round 9 of 10 is the last, and after this reset the wall hit and bullet-hit-bullet
		// totals are printed ahead of the same per-round lines.
		bot.round = 9;
		TickState.reset(bot);
		assertEquals("Wall hits  : 2\nWallhitdam : 3.0\nBullet hit bullet: 1\n" + each, printed());
	}
}
