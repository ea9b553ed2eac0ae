/*
 * Runs a real three-round battle on an 800x600 field against sample.Fire. It gathers our robot's
 * console output on every turn and its results when the battle ends, then checks that it did some
 * bullet damage, printed the collision line once per round and printed no exception.
 */
package gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * A real battle in Robocode's engine, with the robots folder that the build lays out.
 */
public class GHBotTest {

	@Test
	public void fightsInRobocode() {
		final StringBuilder out = new StringBuilder();
		// A one-element array lets the anonymous listener hand the result out, since it can only
		// capture final locals.
		final BattleResults[] ours = new BattleResults[1];
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot r : e.getTurnSnapshot().getRobots())
					if (r.getName().equals("gh.GHBot*"))
						out.append(r.getOutputStreamSnapshot());
			}

			public void onBattleCompleted(BattleCompletedEvent e) {
				for (BattleResults r : e.getIndexedResults())
					if (r.getTeamLeaderName().equals("gh.GHBot*"))
						ours[0] = r;
			}
		});
		// Passing true makes runBattle wait until the battle is over, so the output and results
		// are complete before the asserts.
		engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600), engine.getLocalRepository("gh.GHBot*,sample.Fire")), true);
		engine.close();

		System.out.println(out);
		assertTrue(ours[0].getBulletDamage() > 0);
		// The limit of -1 keeps trailing empty pieces, so pieces minus one counts each occurrence,
		// and one print per round end makes 3.
		assertEquals(3, out.toString().split("Robot collisions: ", -1).length - 1);
		assertFalse(out.toString().contains("Exception"));
	}
}
