/*
 * Keeps a running record of this robot and its single opponent during a Robocode battle, built
 * from each scan. onScannedRobot computes positions, bearings and segmentation bins for
 * acceleration, velocity, walls and recent travel for both robots. It pushes a BotState onto the
 * front of two history lists capped at 20 entries, so index 0 is always the newest tick. The hit
 * and wall event handlers collect energy corrections that doCheckEnemyFired uses to tell enemy
 * shots apart from other energy changes. reset must run before the first scan of each round, while
 * the statistics counters are never reset and add up over the whole battle.
 */
package gh.ghutils;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class TickState {

	/**
	 * Newest tick at index 0; at most 20 entries after each scan.
	 */
	private static ArrayList<BotState> enTickList;
	private static ArrayList<BotState> myTickList;

	private static Point2D.Double myPos;
	private static Point2D.Double myNextPos = new Point2D.Double();
	private static Point2D.Double enemyPos;
	private static Point2D.Double enemyNextPos = new Point2D.Double();

	public static long currTime;

	private static int battleRound;
	private static int battleSize;

	private static double absBearing;
	private static double enDistance;

	private static int myDirection;
	private static double mySpeed;
	private static int myAccBin;
	private static int myVelBin;
	private static int myWallBin;
	private static int myDL14Bin;
	private static int myTimeSinceVChange;

	private static double myFirePower;

	private static int enDirection;
	private static double enSpeed;
	private static double enSpeedSign;
	private static int enAccBin;
	private static int enVelBin;
	private static int enWallBin;
	private static int enDL14Bin;
	private static int enTimeSinceVChange;

	/**
	 * Earliest tick at which an enemy energy drop counts as a shot: 3 / gun cooling rate at round
	 * start, then moved forward after each detected shot.
	 */
	private static long fireWindowOpen;
	private static double enemyFirePower;
	private static double enemyAssumedFirePower;

	/**
	 * Enemy energy change in the current tick that was not a shot; cleared at the end of every
	 * doCheckEnemyFired call.
	 */
	private static double energyDropCorrection;

	private static boolean sittingDuck;
	private static int enemyCollision = 0;
	private static boolean enemyHitMe;

	//Statistics counters
	private static int wallhit;
	private static double wallhitdam;
	private static int b_hit_b;
	private static int bullhit;
	private static int bullmis;
	public static int gunfired;
	private static int enemyfired;
	private static int enemyhitme;

	public static void onScannedRobot(AdvancedRobot robot, ScannedRobotEvent e) {

		currTime = robot.getTime();

		absBearing = Utils.normalRelativeAngle(robot.getHeadingRadians() + e.getBearingRadians());
		enDistance = e.getDistance();

		double newSpeed = robot.getVelocity();

		myPos = new Point2D.Double(robot.getX(), robot.getY());
		// mySpeed still holds the previous tick's speed here, so this must run before mySpeed is
		// overwritten below.
		myNextPos.setLocation(GHUtils.doProjectPos(myPos, robot.getHeadingRadians(), GHUtils.getEstNextSpeed(newSpeed, mySpeed)));

		if (newSpeed != 0) {
			myDirection = newSpeed * Math.sin(e.getBearingRadians()) >= 0 ? 1 : -1;
		}
		// A change above 0.5 marks acceleration (bin 0) or deceleration (bin 1), e.g. 8 to 6 gives
		// bin 1; otherwise bins 2 to 4 follow ticks since the last change.
		if (Math.abs(newSpeed - mySpeed) > .5) {
			myAccBin = Math.abs(newSpeed) - Math.abs(mySpeed) > 0 ? 0 : 1;
			myTimeSinceVChange = 0;
		} else {
			myTimeSinceVChange++;
			if (myTimeSinceVChange < 6)
				myAccBin = 2;
			else if (myTimeSinceVChange < 16)
				myAccBin = 3;
			else
				myAccBin = 4;
		}

		// Speeds up to 2 give bin 0, above 2.01 up to 6.01 give bin 1, above that bin 2, e.g. 8
		// gives 9.99 / 4, truncated to 2.
		myVelBin = (int) ((Math.abs(newSpeed) + 1.99) / 4);

		mySpeed = newSpeed;

		if (myTickList.size() > 0) {
			// Distance to the position 13 ticks back (the new tick is not yet inserted) in
			// 28-pixel steps, capped at 3; 60 pixels gives 2.
			myDL14Bin = (int) (myPos.distance(myTickList.get(Math.min(13, myTickList.size() - 1)).getPosition()) / 28);
			myDL14Bin = Math.min(myDL14Bin, 3);
		}

		// myWallBin is whatever the last getMyWallBin call stored.
		BotState myTick = new BotState(myPos, absBearing, e.getBearingRadians(), robot.getHeadingRadians(), enDistance, Math.abs(mySpeed), robot.getEnergy(), myDirection, myAccBin, myVelBin, myWallBin, myDL14Bin, currTime);

		myTickList.add(0, myTick);

		// On the first scan the tick is added three times so lookups at indexes 1 and 2 work at
		// once.
		if (myTickList.size() < 3) {
			myTickList.add(0, myTick);
			if (myTickList.size() < 3)
				myTickList.add(0, myTick);
		}

		if (myTickList.size() > 20)
			myTickList.remove(20);

		// True only for a disabled enemy with zero energy that is not moving.
		sittingDuck = (e.getEnergy() == 0 && e.getVelocity() == 0);

		enemyPos = GHUtils.doProjectPos(myPos, absBearing, enDistance);

		enemyNextPos.setLocation(GHUtils.doProjectPos(enemyPos, e.getHeadingRadians(), GHUtils.getEstNextSpeed(e.getVelocity(), enSpeed)));

		// Enemy velocity across the line from me to it; enDirection keeps the last nonzero sign.
		double latVelocity = e.getVelocity() * Math.sin(e.getHeadingRadians() - absBearing);
		if (latVelocity != 0.0)
			enDirection = (int) Math.signum(latVelocity);

		// Lateral speed below 2.5 gives bin 0, 2.5 up to 7 bin 1, from 7 to the maximum of 8 bin
		// 2.
		enVelBin = (int) ((Math.abs(latVelocity) + 2) / 4.5);

		// Uses a 0.9 threshold and adds bin 5 after 36 steady ticks.
		if (Math.abs(e.getVelocity() - enSpeed) > .9) {
			enAccBin = Math.abs(e.getVelocity()) - Math.abs(enSpeed) > 0 ? 0 : 1;
			enTimeSinceVChange = 0;
		} else {
			enTimeSinceVChange++;
			if (enTimeSinceVChange < 6)
				enAccBin = 2;
			else if (enTimeSinceVChange < 16)
				enAccBin = 3;
			else if (enTimeSinceVChange < 36)
				enAccBin = 4;
			else
				enAccBin = 5;
		}

		enSpeed = e.getVelocity();
		if (enSpeed != 0.0)
			enSpeedSign = Math.signum(enSpeed);

		// Maximum escape angle for my bullet power: power 2 gives speed 14 and asin(8 / 14) of
		// about 0.61 rad; power 0 after reset gives about 0.41.
		double MEA = Math.asin(Rules.MAX_VELOCITY / Rules.getBulletSpeed(myFirePower));

		//Test for wallhit
		enWallBin = 0;
		int ewallbinbck = 0;

		// Sweeps 73 points at the enemy's distance toward its direction of travel; a point outside
		// fireField in the first half gives bin 1, later bin 2, none leaves 0.
		for (int i = 0; i < 73; i++) {
			if (!GHUtils.fireField.contains(GHUtils.doProjectPos(myPos, absBearing + enDirection * (i / 73.) * MEA, enDistance))) {
				enWallBin = i < 36 ? 1 : 2;
				break;
			}
		}

		// The same sweep against the enemy's direction, giving 3 or 4.
		for (int j = 0; j < 73; j++) {
			if (!GHUtils.fireField.contains(GHUtils.doProjectPos(myPos, absBearing - enDirection * (j / 73.) * MEA, enDistance))) {
				ewallbinbck = j < 36 ? 3 : 4;
				break;
			}
		}

		// Only a back wall gives 3 or 4, walls near on both sides give 5, otherwise the forward
		// bin stays.
		if (enWallBin == 0)
			enWallBin = ewallbinbck;
		else if (enWallBin == 1 && ewallbinbck == 3)
			enWallBin = 5;

		if (enTickList.size() > 0) {
			enDL14Bin = (int) (enemyPos.distance(enTickList.get(Math.min(13, enTickList.size() - 1)).getPosition()) / 28);
			enDL14Bin = Math.min(enDL14Bin, 3);
		}

		// The stored absolute bearing is reversed, pointing from the enemy back to me.
		BotState enTick = new BotState(enemyPos, Utils.normalRelativeAngle(absBearing + Math.PI), e.getBearingRadians(), e.getHeadingRadians(), enDistance, Math.abs(e.getVelocity()), e.getEnergy(), enDirection, enAccBin, enVelBin, enWallBin, enDL14Bin, currTime);

		enTickList.add(0, enTick);

		if (enTickList.size() < 3) {
			enTickList.add(0, enTick);
			if (enTickList.size() < 3)
				enTickList.add(0, enTick);
		}

		if (enTickList.size() > 20)
			enTickList.remove(20);
	}

	/**
	 * Updates my position, speed, bearing, distance and direction from the enemy position of the
	 * latest scan, without touching the tick lists or bins.
	 */
	public static void simulatedScannedRobot(AdvancedRobot robot) {
		currTime = robot.getTime();

		mySpeed = robot.getVelocity();
		myPos = new Point2D.Double(robot.getX(), robot.getY());

		absBearing = Utils.normalRelativeAngle(GHUtils.doGetAngle(myPos, enemyPos));

		enDistance = myPos.distance(enemyPos);

		double bearing = Utils.normalRelativeAngle(absBearing - robot.getHeadingRadians());

		if (mySpeed != 0) {
			myDirection = mySpeed * Math.sin(bearing) >= 0 ? 1 : -1;
		}
	}

	public static void onBulletHit(AdvancedRobot robot, BulletHitEvent e) {
		// My hit lowers enemy energy by bullet damage, so the correction keeps it from reading as
		// a shot.
		energyDropCorrection += Rules.getBulletDamage(e.getBullet().getPower());
		// With no opponents left, passes the ticks since the fire window opened and the last known
		// enemy energy to EnFireEval.
		if (robot.getOthers() == 0)
			enemyAssumedFirePower = EnFireEval.checkFired(robot.getTime() - fireWindowOpen, enTickList.get(0).getEnergy());
		else
			enemyAssumedFirePower = 0;
		bullhit++; //Just for statistics
	}

	public static void onBulletMissed(BulletMissedEvent e) {
		bullmis++;
	}

	public static void onBulletHitBullet(BulletHitBulletEvent e) {
		b_hit_b++;
	}

	public static void onHitByBullet(HitByBulletEvent e) {
		// The enemy gains the hit bonus, which would hide a shot's energy drop in the same tick.
		energyDropCorrection += -Rules.getBulletHitBonus(e.getPower());
	}

	public static void onHitRobot(HitRobotEvent e) {
		enemyHitMe = true;
		enemyCollision++; //Just for statistics
	}

	public static void onHitWall(HitWallEvent e) {
		wallhit++; //Just for statistics
		// Impact speed is estimated from the newest tick's speed and mySpeed; magnitudes up to 2
		// are not counted.
		double estSpeed = GHUtils.getEstNextSpeed(myTickList.get(0).getSpeed(), mySpeed);
		if (Math.abs(estSpeed) > 2) {
			wallhitdam += Rules.getWallHitDamage(estSpeed);
		}
	}

	/**
	 * Resets per-round state; the lists are created once and then reused by clearing them.
	 */
	public static void reset(AdvancedRobot r) {
		currTime = -1;
		enemyHitMe = false;
		myDirection = Math.random() < .5 ? -1 : 1;
		mySpeed = 0;
		myAccBin = 0;
		myVelBin = 0;
		myWallBin = 0;
		myTimeSinceVChange = 0;
		myFirePower = 0.0;
		enemyFirePower = 0.0;
		enemyAssumedFirePower = 0.0;
		energyDropCorrection = 0.0;
		enDirection = 1;
		enSpeed = 0.0;
		enSpeedSign = 1.0;
		enAccBin = 0;
		enVelBin = 0;
		enWallBin = 0;
		enDL14Bin = 0;
		enTimeSinceVChange = 0;
		battleRound = r.getRoundNum();
		// Initial gun heat is 3, so a cooling rate of 0.1 gives 30 ticks.
		fireWindowOpen = (long) (3 / r.getGunCoolingRate());

		battleSize = r.getNumRounds();

		if (myTickList == null) {
			myTickList = new ArrayList<BotState>();
			enTickList = new ArrayList<BotState>();
		} else {
			myTickList.clear();
			enTickList.clear();
		}
		GunBullets.reset();
	}

	public static void doCheckRadar(AdvancedRobot robot) {
		// Overshoots past the enemy by the angle covering 25 pixels at its distance, about 0.062
		// rad at 400, to keep it inside the sweep.
		double radarMove = Utils.normalRelativeAngle(getAbsBearing(0) - robot.getRadarHeadingRadians());
		radarMove += Math.atan(Math.signum(radarMove) * 25.0 / getDistance(0));
		robot.setTurnRadarRightRadians(radarMove);
	}

	public static double doCheckEnemyFired() {
		enemyFirePower = 0;
		// Checks only once the enemy's gun could have cooled and its two newest energies differ.
		if (currTime >= fireWindowOpen && enTickList.get(0).getEnergy() != enTickList.get(1).getEnergy()) {
			if (enemyHitMe) {
				energyDropCorrection += Rules.ROBOT_HIT_DAMAGE;
			} else {
				// Speed is extrapolated linearly: speeds 6 then 7 give 8, and wall damage 8 / 2 -
				// 1 = 3 is added if the enemy stopped within 19 pixels of a border.
				double estVelocity = enTickList.get(1).getSpeed() * 2 - enTickList.get(2).getSpeed();
				if (enTickList.get(0).getSpeed() == 0 && enTickList.get(1).getSpeed() != 0 && estVelocity > 2 && (enemyPos.x < 19 || enemyPos.x > GHUtils.battleFieldWidth - 19 || enemyPos.y < 19 || enemyPos.y > GHUtils.battleFieldHeight - 19))
					energyDropCorrection += Rules.getWallHitDamage(estVelocity);

			}

			// Example: energy 100 to 93.5 with 4 damage from my bullet gives 100 - 97.5 = 2.5.
			enemyFirePower = enTickList.get(1).getEnergy() - (enTickList.get(0).getEnergy() + energyDropCorrection);

			// Drops under 0.09 count as noise unless the enemy is nearly out of energy; the result
			// is then capped at 3.
			if (enemyFirePower < 0.09 && enTickList.get(0).getEnergy() > 0.01)
				enemyFirePower = 0;

			if (enemyFirePower > Rules.MAX_BULLET_POWER)
				enemyFirePower = Rules.MAX_BULLET_POWER;
		}

		// Correction and collision flag are cleared on every call, so it must run once per tick
		// after that tick's events.
		energyDropCorrection = 0.0;
		enemyHitMe = false;
		if (enemyFirePower != 0) {
			EnFireEval.addFired(currTime - fireWindowOpen, enemyFirePower);
			// Power 2 gives gun heat 1.4, which is 14 ticks at a cooling rate of 0.1.
			fireWindowOpen = currTime + (long) (Rules.getGunHeat(enemyFirePower) / GHUtils.gunCoolingRate);
		}
		return enemyFirePower;
	}

	public static int getCollisions() {
		return enemyCollision;
	}

	public static boolean useShortDistance() {
		if (currTime < 32)
			return false;

		boolean harmless = EnFireEval.isPeaShooter() && myTickList.get(0).getEnergy() > 1 && (myTickList.get(0).getEnergy() * 3 > enTickList.get(0).getEnergy());
		harmless |= EnFireEval.isRobot();
		harmless |= EnFireEval.isPacifist(currTime - fireWindowOpen);

		return harmless;
	}

	public static double getHitRate() {
		if (bullhit == 0)
			return 0;
		return bullhit / (double) (bullhit + bullmis);
	}

	public static double getEnemyHitRate() {
		if (enemyfired == 0)
			return 0;
		return (double) enemyhitme / enemyfired;
	}

	/**
	 * Off in rounds 0 to 2; before round 10 needs an enemy hit rate of at least 0.11, later at
	 * least 0.095.
	 */
	public static boolean checkUseBulletShadows() {
		boolean shadow = true;
		if (battleRound < 10) {
			if (getEnemyHitRate() < .11)
				shadow = false;
		} else {
			if (getEnemyHitRate() < .095)
				shadow = false;
		}

		if (battleRound < 3)
			shadow = false;

		return shadow;
	}

	/**
	 * Same sweep as the enemy wall bin, seen from the enemy one tick back, using the enemy's fire
	 * power, my direction one tick back and moveField with 74 steps.
	 */
	public static int getMyWallBin() {
		double defAngle = getEneBearing(1);
		double MEA = Math.asin(Rules.MAX_VELOCITY / Rules.getBulletSpeed(enemyFirePower));
		int myOldDir = getDirection(1);

		int wbin = 0;
		for (int i = 0; i < 74; i++) {
			if (!GHUtils.moveField.contains(GHUtils.doProjectPos(getEnemyPos(1), defAngle + myOldDir * (i / 74.) * MEA, getDistance(0)))) {
				wbin = i < 37 ? 1 : 2;
				break;
			}
		}

		// The back sweep runs only when the forward one found no wall, so there is no combined bin
		// 5.
		if (wbin == 0)
			for (int i = 0; i < 74; i++) {
				if (!GHUtils.moveField.contains(GHUtils.doProjectPos(getEnemyPos(1), defAngle - myOldDir * (i / 74.) * MEA, getDistance(0)))) {
					wbin = i < 37 ? 3 : 4;
					break;
				}
			}

		// Stored so the next scan's BotState records it.
		myWallBin = wbin;
		return wbin;
	}

	public static void addEnFired(double bpow, boolean hit) {
		enemyfired++;
		if (hit)
			enemyhitme++;
	}

	public static void printStats() {
		// Round numbers start at 0.
		boolean lastRound = (battleRound + 1 == battleSize);

		if (lastRound) {
			if (wallhitdam > 0) {
				System.out.println("Wall hits  : " + wallhit);
				System.out.println("Wallhitdam : " + wallhitdam);
			}
			System.out.println("Bullet hit bullet: " + b_hit_b);
		}
		System.out.println("Robot collisions: " + enemyCollision);

		if (enemyfired > 0) {
			// Integer math then division by 100 gives a percent with two decimals: 13 of 120 gives
			// 1083, so 10.83.
			System.out.println("Enemy hitrate: " + enemyhitme + "/" + enemyfired + "  " + Math.round(enemyhitme * 10000 / enemyfired) / 100.);
		}

		if (bullmis + bullhit > 0) {
			System.out.print("BulletStats: " + bullhit);
			System.out.print("/" + (bullhit + bullmis));
			System.out.println("   [" + (bullhit * 100f / (bullhit + bullmis)) + "%]");
		}
	}


	public static Point2D.Double getMyPos() {
		return myPos;
	}

	public static Point2D.Double getEnemyPos() {
		return enemyPos;
	}

	public static Point2D.Double getMyNextPos() {
		return myNextPos;
	}

	public static Point2D.Double getEnemyNextPos() {
		return enemyNextPos;
	}

	/**
	 * t counts ticks back from the newest, which is 0.
	 */
	public static Point2D.Double getMyPos(int t) {
		return myTickList.get(t).getPosition();
	}

	public static Point2D.Double getEnemyPos(int t) {
		return enTickList.get(t).getPosition();
	}

	public static double getMySpeed() {
		return mySpeed;
	}

	public static double getAbsBearing(int t) {
		return myTickList.get(t).getAbsBearing();
	}

	public static double getHeading(int t) {
		return myTickList.get(t).getHeading();
	}

	public static double getDistance(int t) {
		return myTickList.get(t).getDistance();
	}

	public static double getDistance() {
		return enDistance;
	}

	public static int getDirection(int t) {
		return myTickList.get(t).getDirection();
	}

	public static int getMyAccBin(int t) {
		return myTickList.get(t).getAccBin();
	}

	public static int getMyVelBin(int t) {
		return myTickList.get(t).getVelBin();
	}

	public static int getMyWallBin(int t) {
		return myTickList.get(t).getWallBin();
	}

	public static int getMyDL14Bin(int t) {
		return myTickList.get(t).getDL14Bin();
	}

	public static double getMyFirePower() {
		return myFirePower;
	}

	public static void setMyFirePower(double fp) {
		myFirePower = fp;
	}

	public static double getEnSpeed(int t) {
		return enTickList.get(t).getSpeed();
	}

	public static double getEnSpeed() {
		return enSpeed;
	}

	public static double getEnSpeedSign() {
		return enSpeedSign;
	}

	public static double getEneBearing(int t) {
		return enTickList.get(t).getAbsBearing();
	}

	/**
	 * Points from the enemy to me and is not normalized.
	 */
	public static double getEneBearing() {
		return absBearing + Math.PI;
	}

	public static double getEnHeading(int t) {
		return enTickList.get(t).getHeading();
	}

	public static double getEnEnergy(int t) {
		return enTickList.get(t).getEnergy();
	}

	public static double getAssFirePower() {
		return enemyAssumedFirePower;
	}

	public static int getEnDirection(int t) {
		return enTickList.get(t).getDirection();
	}

	public static int getEnAccBin() {
		return enAccBin;
	}

	public static int getEnVelBin() {
		return enVelBin;
	}

	public static int getEnWallBin() {
		return enWallBin;
	}

	public static int getEnDL14Bin() {
		return enDL14Bin;
	}

	public static boolean isSittingDuck() {
		return sittingDuck;
	}
}
