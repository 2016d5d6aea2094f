/*
 * Checks VectorMath on Group and Camera nodes, and the per-frame controllers built on it:
 * BoundedMover, ClampedRotation, MoveAlongLine, LineMover, CameraController and
 * AnimationController2. Each controller is attached or initialised, stepped with update and
 * disabled at the end. Boolean settings serve as held-key flags and are cleared before every test.
 */
package talsaren.core;

import org.junit.Before;
import org.junit.Test;
import talsaren.StoppedMIDlet;
import talsaren.app.definitions.MoveCategoryDefinitions;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

import static org.junit.Assert.*;

/**
 * The movers, the camera, the animation player and the vector rules they rest on, on nodes of the
 * M3G stand-in.
 */
public class MotionTest extends StoppedMIDlet {

    @Before
    public void noKeysHeld() {
        midlet.resetFlags();
    }

    private static float[] at(Node node) {
        float[] xyz = new float[3];
        node.getTranslation(xyz);
        return xyz;
    }

    @Test
    public void axisVectorsAndSignedAnglesFollowTheAxisCodes() {
        Group node = new Group();
        node.setTranslation(5f, 0f, 0f);
        node.postRotate(90f, 0f, 1f, 0f);
        float[] x = new float[3], minusX = new float[3];
        // After a 90 degree turn about y, axis code 0 points along -z and code 3 gives its
        // opposite. The translation of 5 does not enter the result.
        VectorMath.getAxisVector(node, 0, x);
        VectorMath.getAxisVector(node, 3, minusX);
        assertArrayEquals(new float[] { 0f, 0f, -1f }, x, 1e-5f);
        assertArrayEquals(new float[] { 0f, 0f, 1f }, minusX, 1e-5f);
        try {
            VectorMath.getAxisVector(node, 6, x);
            fail("axis code 6");
        } catch (IllegalArgumentException expected) {
        }
        float[] east = { 1f, 5f, 0f }, north = { 0f, -2f, -1f };
        // With axis code 1 the y parts are left out, so east is (1, 0) and north (0, -1) in the
        // x-z plane, 90 degrees apart. The inputs themselves are left unchanged.
        assertEquals(90f, VectorMath.angleBetweenAxis(east, north, 1), 0.1f);
        assertEquals(-90f, VectorMath.angleBetweenAxis(north, east, 4), 0.1f);
        assertArrayEquals(new float[] { 1f, 5f, 0f }, east, 0f);
        assertEquals(180f, VectorMath.angleBetweenAxis(east, new float[] { -1f, 0f, 0f }, 1), 0.1f);
        // A zero vector gives angle 0. approxAcos treats inputs beyond 1 as the ends, so 1.5 gives
        // 0 and -1.5 gives pi.
        assertEquals(0f, VectorMath.angleBetween(east, new float[3]), 0f);
        assertEquals(0f, VectorMath.approxAcos(1.5f), 0f);
        assertEquals((float) Math.PI, VectorMath.approxAcos(-1.5f), 1e-6f);
        assertEquals((float) Math.PI / 2, VectorMath.approxAcos(0f), 1e-4f);
        try {
            VectorMath.angleBetweenAxis(new float[4], north, 1);
            fail("four components");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aBoundedMoverStopsAtItsBoundsAndOpposedKeysCancel() {
        Group node = new Group();
        BoundedMover mover = new BoundedMover();
        mover.attach(midlet, node, node);
        mover.setBounds(0, -1f, 1f, 2, -1f, 1f);
        mover.setSpeed(0.5f);
        midlet.settings.setBool(20, true);
        // Flag 20 moves the node along -z; two updates at speed 0.5 end at -0.5.
        mover.update();
        mover.update();
        assertArrayEquals(new float[] { 0f, 0f, -0.5f }, at(node), 1e-6f);
        midlet.settings.setBool(21, true);
        // With flag 21 also set the position holds, so the two flags cancel.
        mover.update();
        assertArrayEquals(new float[] { 0f, 0f, -0.5f }, at(node), 1e-6f);
        midlet.resetFlags();
        midlet.settings.setBool(22, true);
        mover.update();
        assertArrayEquals(new float[] { -0.5f, 0f, -0.5f }, at(node), 1e-6f);
        mover.disable();
    }

    @Test
    public void aClampedRotationTurnsTheTargetTowardItsMotionByAtMostItsAngle() {
        Group node = new Group();
        ClampedRotation turn = new ClampedRotation();
        turn.attach(midlet, node, node);
        turn.setMaxAngle(30f);
        midlet.settings.setBool(22, true);
        turn.update();
        assertArrayEquals(new float[] { -1f, 0f, 0f }, at(node), 1e-6f);
        float[] forward = new float[3];
        VectorMath.getAxisVector(node, 5, forward);
        // Flag 22 moves the node one unit along -x, 90 degrees from -z. The forward axis, code 5,
        // ends only 30 degrees off -z toward that motion: (-sin 30, 0, -cos 30).
        assertArrayEquals(new float[] { -0.5f, 0f, -0.8660254f }, forward, 1e-5f);
        turn.disable();
    }

    @Test
    public void linesEndExactlyOnTheirDestinationAndTheArcPeaksMidway() {
        Group node = new Group();
        MoveAlongLine line = new MoveAlongLine();
        line.attach(midlet, node, new float[] { 3f, 0f, 4f });
        line.setStepLength(2f);
        line.update();
        // The destination is 5 away along (0.6, 0, 0.8), so a step of 2 reaches (1.2, 0, 1.6). The
        // third step would pass 5 and instead lands exactly on (3, 0, 4).
        assertArrayEquals(new float[] { 1.2f, 0f, 1.6f }, at(node), 1e-5f);
        line.update();
        assertFalse(line.isFinished());
        line.update();
        assertTrue(line.isFinished());
        assertArrayEquals(new float[] { 3f, 0f, 4f }, at(node), 0f);
        line.disable();

        Group ball = new Group();
        LineMover arc = new LineMover();
        arc.init(midlet, ball, new float[] { 0f, 3f, -8f }, midlet.settings.getInt(11));
        arc.setAmplitude(4f);
        float highest = 0f;
        for (int i = 0; i < 20 && !arc.isFinished(); i++) {
            arc.update();
            highest = Math.max(highest, at(ball)[1]);
        }
        assertTrue(arc.isFinished());
        // The height tops out at the amplitude of 4 on the way and ends at the destination's y of
        // 3.
        assertEquals(4f, highest, 1e-5f);
        assertArrayEquals(new float[] { 0f, 3f, -8f }, at(ball), 0f);
        try {
            new LineMover().init(midlet, ball, new float[3], 7);
            fail("axis code 7");
        } catch (IllegalArgumentException expected) {
        }
        arc.disable();

        // used again, from a height of 3 down to 1: the arc lands on 1 without a jump
        arc.init(midlet, ball, new float[] { 0f, 1f, 0f }, midlet.settings.getInt(11));
        arc.setStepLength(0.25f);
        float last = at(ball)[1];
        for (int i = 0; i < 40 && !arc.isFinished(); i++) {
            arc.update();
            assertEquals(last, at(ball)[1], 1f);
            last = at(ball)[1];
        }
        assertTrue(arc.isFinished());
        assertEquals(1f, last, 0f);
        arc.disable();
    }

    @Test
    public void theCameraKeepsItsDistanceAndTurnsToTheNode() {
        Group node = new Group();
        Camera camera = new Camera();
        camera.setTranslation(0f, 0f, 20f);
        CameraController follow = new CameraController();
        int up = midlet.settings.getInt(11);
        follow.attach(midlet, up, node, camera, up);
        // Attaching moves the camera from 20 to 15 on z, which is 15 from the node at the origin.
        assertArrayEquals(new float[] { 0f, 0f, 15f }, at(camera), 1e-5f);
        node.setTranslation(-10f, 0f, 0f);
        follow.update();
        // After the node moves, update restores the distance of 15. It also turns the camera so
        // that its axis code 5 lies at angle 0, about y, to the subtract result.
        assertEquals(15f, VectorMath.distance(at(camera), at(node)), 1e-4f);
        float[] forward = new float[3];
        VectorMath.getAxisVector(camera, 5, forward);
        float[] toNode = VectorMath.subtract(new float[] { 0f, 0f, 20f }, at(node));
        assertEquals(0f, VectorMath.angleBetweenAxis(forward, toNode, 1), 0.01f);
        follow.disable();
    }

    @Test
    public void movesFallBackToTheDefaultAndOnlyInterruptibleOnesGiveWay() {
        AnimationController2 player = new AnimationController2(midlet);
        player.init(new Group(), new MoveCategoryDefinitions(101));
        player.setDefaultAnimation("NoMove");
        assertTrue(player.isDefaultAnimation());
        assertEquals(100, player.getProgressPercent());
        player.requestAnimation("Dribble");
        assertEquals("Dribble", player.getCurrentAnimation());
        player.requestAnimation("DietSoda");
        assertEquals("DietSoda", player.getCurrentAnimation());
        assertEquals(0, player.getProgressPercent());
        player.requestAnimation("Jackpot");
        for (int i = 0; i < 4; i++) {
            player.update();
        }
        // Jackpot is refused while DietSoda plays; 4 of its updates reach 50 percent. At its end
        // the player falls back to the default, not to the refused request, and the default's
        // range starts at 2640.
        assertEquals("DietSoda", player.getCurrentAnimation());
        assertEquals(50, player.getProgressPercent());
        for (int i = 0; i < 4; i++) {
            player.update();
        }
        assertTrue(player.isDefaultAnimation());
        assertEquals(2640, player.getRange()[0]);

        player.switchAnimation("Jackpot");
        player.freezeAtEnd();
        for (int i = 0; i < 10; i++) {
            player.update();
        }
        // freezeAtEnd swaps in the _freeze move, whose range is the single frame 61776.
        assertEquals("Jackpot_freeze", player.getCurrentAnimation());
        assertArrayEquals(new int[] { 61776, 61776 }, player.getRange());
        try {
            player.setCurrentAnimation("Nothing");
            fail("a move the table lacks");
        } catch (IllegalArgumentException expected) {
        }
        player.disable();
    }
}
