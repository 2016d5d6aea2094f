/*
 * Launches a fresh MIDlet for each test, types a name and plays from the menu, then drives the
 * court with key presses while polling its fields and the settings. The tests cover the built
 * scene, combos and scoring, moving the player within the court, the shot, the replay and the end
 * of a game. Each MIDlet is destroyed after its test.
 */
package talsaren.app.states;

import org.junit.After;
import org.junit.Test;
import talsaren.Emulator;
import talsaren.core.VectorMath;
import talsaren.core.talsarenMIDletBase;

import static org.junit.Assert.*;

/**
 * State 1, reached from the menu's Play and driven with keys through the running MIDlet.
 */
public class CourtTest {
    /**
     * Settings slots of the key codes, as Emulator.press expects; 105 is a soft key.
     */
    static final int UP = 90, DOWN = 91, LEFT = 92, RIGHT = 93, FIRE = 94, SOFT = 105;

    private talsarenMIDletBase midlet;

    @After
    public void end() {
        Emulator.destroy(midlet);
    }

    /**
     * Types the name "ABA", sets the rounds row to the given count and plays; the difficulty
     * stays 2.
     */
    private NextState play(int rounds) {
        // After typing, the cursor is on Play; two downs reach the rounds row, which starts at 3,
        // so play(1) presses left twice to go from 3 to 1.
        midlet = Emulator.launchToMenu();
        MenuTest.typeName(midlet);
        Emulator.press(midlet, DOWN);
        Emulator.press(midlet, DOWN);
        for (int i = 3; i > rounds; i--) {
            Emulator.press(midlet, LEFT);
        }
        Emulator.press(midlet, UP);
        Emulator.press(midlet, UP);
        Emulator.press(midlet, FIRE);
        Emulator.awaitState(midlet, "talsaren.app.states.NextState");
        return (NextState) midlet.currentState;
    }

    private static float[] at(javax.microedition.m3g.Node node) {
        float[] xyz = new float[3];
        node.getTranslation(xyz);
        return xyz;
    }

    private void awaitMove(final NextState court, final String move) {
        Emulator.await(move, new Emulator.Condition() {
            public boolean holds() {
                return move.equals(court.playerMoves.getCurrentAnimation());
            }
        });
    }

    private void awaitReplay(final NextState court) {
        Emulator.await("the replay", new Emulator.Condition() {
            public boolean holds() {
                return court.replaying;
            }
        });
    }

    @Test
    public void theCourtLoadsItsFilesAndBuildsItsScene() {
        NextState court = play(3);
        // The five resources named by the court's getOptions; the court file has no objects here,
        // so the hoop falls back to (0, 3, -6) and the player has no mesh.
        assertEquals(5, midlet.settings.getTotalCount());
        assertEquals(0, midlet.settings.getM3g("court").length);
        assertSame(court.camera, court.world.getActiveCamera());
        assertSame(court.world, court.playerGroup.getParent());
        assertSame(court.world, court.ballGroup.getParent());
        assertArrayEquals(new float[] { 0f, 3f, -6f }, court.hoop, 0f);
        assertNull(court.player.mesh);
        assertEquals("ABA", court.player.name);
        assertEquals(3, court.rounds);
        assertTrue(midlet.settings.frameControllers.contains(court.inputController));
        assertTrue(midlet.settings.keyControllers.contains(court.inputQueue));
        // The combo controller is not registered for keys itself; it gets them through the input
        // queue and the input controller.
        assertFalse(midlet.settings.keyControllers.contains(court.combo));
        assertEquals("NoMove", court.playerMoves.getCurrentAnimation());
        Emulator.frames(midlet, 2);
        // Two more frames with nothing logged show that the running state raises no errors.
        assertEquals("", midlet.errorLog);
    }

    @Test
    public void keyCombosRequestMovesThatPlayToTheirEnd() {
        NextState court = play(3);
        Emulator.press(midlet, LEFT);
        Emulator.press(midlet, RIGHT);
        Emulator.press(midlet, RIGHT);
        awaitMove(court, "FakeOut");
        // LLL pressed while FakeOut still plays is dropped; after NoMove returns, UUU starts
        // Method.
        Emulator.press(midlet, LEFT);
        Emulator.press(midlet, LEFT);
        Emulator.press(midlet, LEFT);
        Emulator.frames(midlet, 2);
        assertEquals("FakeOut", court.playerMoves.getCurrentAnimation());
        awaitMove(court, "NoMove");
        Emulator.press(midlet, UP);
        Emulator.press(midlet, UP);
        Emulator.press(midlet, UP);
        awaitMove(court, "Method");
    }

    @Test
    public void aScoringMoveAddsItsDurationAndPlaysTheBall() {
        NextState court = play(3);
        Emulator.press(midlet, LEFT);
        Emulator.press(midlet, LEFT);
        Emulator.press(midlet, LEFT);
        final talsarenMIDletBase m = midlet;
        Emulator.await("the score", new Emulator.Condition() {
            public boolean holds() {
                // Polls slot 62 because the score is added on the loop's frame, not when the key
                // is pressed.
                return m.settings.getInt(62) == 225;
            }
        });
        assertEquals("BallDietSoda", court.ballMoves.getCurrentAnimation());
        // One frame lets the loop finish the pass that updated the score before the label text is
        // read.
        Emulator.frames(midlet, 1);
        assertEquals("ABA 225", court.scoreLabel.getText());
    }

    @Test
    public void heldKeysMoveThePlayerWithinTheCourtAndTheCameraFollows() {
        final NextState court = play(3);
        Emulator.hold(midlet, UP);
        Emulator.await("the player at the court's end", new Emulator.Condition() {
            public boolean holds() {
                // Holds up until the player is near the -7 limit, then a few more frames show the
                // clamp keeps it inside while X stays at 0.
                return at(court.playerGroup)[2] < -6.5f;
            }
        });
        Emulator.frames(midlet, 5);
        Emulator.release(midlet, UP);
        float[] player = at(court.playerGroup);
        assertTrue(player[2] > -7f);
        assertEquals(0f, player[0], 1e-4f);
        // The camera ends up 15 units from the player and facing it within a degree.
        assertEquals(15f, VectorMath.distance(at(court.camera), player), 1e-3f);
        float[] forward = new float[3];
        VectorMath.getAxisVector(court.camera, 5, forward);
        float[] toPlayer = VectorMath.subtract(at(court.camera), player);
        assertEquals(0f, VectorMath.angleBetweenAxis(forward, toPlayer, 1), 1f);

        Emulator.frames(midlet, 2);
        // Holding left turns the player so it faces toward negative X and moves that way.
        Emulator.hold(midlet, LEFT);
        Emulator.frames(midlet, 3);
        Emulator.release(midlet, LEFT);
        Emulator.frames(midlet, 2);
        VectorMath.getAxisVector(court.playerGroup, 5, forward);
        assertTrue(forward[0] < -0.5f);
        assertTrue(at(court.playerGroup)[0] < 0f);
    }

    @Test
    public void fireSendsTheBallToTheHoopAndEndsTheRound() {
        final NextState court = play(3);
        Emulator.press(midlet, FIRE);
        // The key is handled at once, so the shot exists as soon as press returns.
        assertNotNull(court.shot);
        final float[] highest = new float[1];
        Emulator.await("the ball in the hoop", new Emulator.Condition() {
            public boolean holds() {
                // Records the ball's highest Y while the shot runs; going above 3, the hoop's
                // height, shows the arc.
                highest[0] = Math.max(highest[0], at(court.ballGroup)[1]);
                return court.shot == null;
            }
        });
        assertTrue(highest[0] > 3f);
        assertTrue(court.replaying);
        // At the end of the shot the replay has begun and the ball rests at the hoop, no longer
        // following the player.
        assertArrayEquals(court.hoop, at(court.ballGroup), 1e-4f);
    }

    @Test
    public void theRoundIsReplayedFromItsKeysThenTheNextBegins() {
        final NextState court = play(3);
        Emulator.press(midlet, LEFT);
        Emulator.press(midlet, LEFT);
        Emulator.press(midlet, LEFT);
        awaitMove(court, "DietSoda");
        Emulator.hold(midlet, RIGHT);
        Emulator.frames(midlet, 4);
        Emulator.release(midlet, RIGHT);
        awaitMove(court, "NoMove");
        final float[] moved = at(court.playerGroup);
        float[] start = court.roundStart;
        Emulator.press(midlet, FIRE);
        // Counts the recorded entries so the test can show that a key pressed during the replay
        // adds none.
        int recorded = court.inputQueue.size();
        awaitReplay(court);
        assertTrue(court.cameraMoves.getCurrentAnimation().startsWith("replay"));
        assertFalse(midlet.settings.keyControllers.contains(court.inputQueue));
        // The player is back near its start, within 0.3, since the replayed keys start moving it
        // again.
        assertArrayEquals(start, at(court.playerGroup), 0.3f);
        assertTrue(midlet.idleFrames <= court.lastFrame);
        Emulator.press(midlet, UP);
        assertEquals(recorded, court.inputQueue.size());
        awaitMove(court, "DietSoda");
        // The replayed keys take the player to the same X and Z it reached by hand.
        Emulator.await("the player moved as it did", new Emulator.Condition() {
            public boolean holds() {
                float[] now = at(court.playerGroup);
                return now[0] == moved[0] && now[2] == moved[2];
            }
        });
        // The replayed DietSoda does not add its 225 again.
        assertEquals(225, midlet.settings.getInt(62));
        Emulator.await("the next round", new Emulator.Condition() {
            public boolean holds() {
                return court.round == 1 && !court.replaying;
            }
        });
        // The next round has a fresh, empty queue, registered again for keys.
        assertEquals(0, court.inputQueue.size());
        assertTrue(midlet.settings.keyControllers.contains(court.inputQueue));
    }

    @Test
    public void theGameEndsAfterItsRoundsOrOnASoftKey() {
        play(1);
        // With one round, fire ends the game once the replay finishes; the new menu asks for the
        // name again before Play works.
        Emulator.press(midlet, FIRE);
        Emulator.awaitState(midlet, "talsaren.app.states.InitialState");
        MenuTest.typeName(midlet);
        Emulator.press(midlet, FIRE);
        Emulator.awaitState(midlet, "talsaren.app.states.NextState");
        Emulator.press(midlet, SOFT);
        Emulator.awaitState(midlet, "talsaren.app.states.InitialState");
    }
}
