package gh.ghutils;

import java.util.ArrayList;

import robocode.Bullet;

/**
 * Our own bullets fired this round; the robot adds each one that setFireBullet returns.
 */
public class GunBullets {

	/**
	 * TickState.reset empties this list, so it holds only the current round's bullets.
	 */
	public static final ArrayList<Bullet> bullets = new ArrayList<Bullet>();

	public static void reset() {
		bullets.clear();
	}
}
