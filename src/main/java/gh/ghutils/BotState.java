/*
 * Holds what was seen of one robot in one tick, set once by the constructor and read back through
 * getters. The bin fields are small integer classes worked out by the caller, and this class only
 * carries them.
 */
package gh.ghutils;

import java.awt.geom.Point2D;

/**
 * One tick of one robot, as TickState saw it. Immutable. The bearing and time are taken in
 * TickState's argument order, but nothing reads them back.
 */
public class BotState {

	/**
	 * The point is stored and returned by reference, not copied, so no caller should change it
	 * after handing it in.
	 */
	private final Point2D.Double position;
	private final double absBearing;
	private final double heading;
	private final double distance;
	private final double speed;
	private final double energy;
	private final int direction;
	private final int accBin;
	private final int velBin;
	private final int wallBin;
	private final int dl14Bin;

	/**
	 * All arguments are positional and many share a type, so a swapped pair of doubles or bins
	 * still compiles and silently mixes fields.
	 */
	public BotState(Point2D.Double position, double absBearing, double bearing, double heading, double distance, double speed, double energy, int direction, int accBin, int velBin, int wallBin, int dl14Bin, long time) {
		this.position = position;
		this.absBearing = absBearing;
		this.heading = heading;
		this.distance = distance;
		this.speed = speed;
		this.energy = energy;
		this.direction = direction;
		this.accBin = accBin;
		this.velBin = velBin;
		this.wallBin = wallBin;
		this.dl14Bin = dl14Bin;
	}

	public Point2D.Double getPosition() {
		return position;
	}

	public double getAbsBearing() {
		return absBearing;
	}

	public double getHeading() {
		return heading;
	}

	public double getDistance() {
		return distance;
	}

	public double getSpeed() {
		return speed;
	}

	public double getEnergy() {
		return energy;
	}

	public int getDirection() {
		return direction;
	}

	public int getAccBin() {
		return accBin;
	}

	public int getVelBin() {
		return velBin;
	}

	public int getWallBin() {
		return wallBin;
	}

	public int getDL14Bin() {
		return dl14Bin;
	}
}
