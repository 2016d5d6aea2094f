/*
 * Tests the key sequence, the combo controller and the move categories on a stopped MIDlet, with
 * no game loop running.
 */
package talsaren.app;

import org.junit.BeforeClass;
import org.junit.Test;
import talsaren.StoppedMIDlet;
import talsaren.app.controllers.ComboController;
import talsaren.app.definitions.MoveCategoryDefinitions;
import talsaren.app.definitions.MoveDefinitions;
import talsaren.app.widgets.ScoreRecord;
import talsaren.core.AnimationController2;

import javax.microedition.m3g.Group;

import static org.junit.Assert.*;

public class CombosTest extends StoppedMIDlet {
    private static int up, down, left, right;

    @BeforeClass
    public static void start() {
        // Settings slots 90 to 93 hold the up, down, left and right key codes, and slot 94 the
        // fire key.
        up = midlet.settings.getInt(90);
        down = midlet.settings.getInt(91);
        left = midlet.settings.getInt(92);
        right = midlet.settings.getInt(93);
    }

    @Test
    public void theSequenceKeepsTheNewestDirections() {
        InputSequence keys = new InputSequence();
        keys.setBase(midlet);
        keys.begin();
        // Six directions and fire: fire is not kept, and only the newest five directions remain,
        // so U D D U L R leaves DDULR.
        int[] pressed = { up, down, down, up, left, right, midlet.settings.getInt(94) };
        for (int i = 0; i < pressed.length; i++) {
            keys.onKeyPressed(pressed[i]);
        }
        assertEquals("DDULR", keys.sequence);
        keys.setMaxLength(2);
        // With the limit at 2, adding U to DDULR keeps only the newest two letters, RU.
        keys.onKeyPressed(up);
        assertEquals("RU", keys.sequence);
        keys.reset();
        assertEquals("", keys.sequence);
        keys.disable();
    }

    private static void keys(ComboController combo, int a, int b, int c) {
        combo.onKeyPressed(a);
        combo.onKeyPressed(b);
        combo.onKeyPressed(c);
    }

    @Test
    public void aComboScoresOnceFromTheDefaultMoveAndStartsAfresh() {
        AnimationController2 player = new AnimationController2(midlet);
        player.init(new Group(), new MoveCategoryDefinitions(102));
        player.setDefaultAnimation("NoMove");
        // Category 102 is difficulty 2, whose moves include Method (UUU) besides the common ones.
        ComboController combo = new ComboController(midlet, player, 102);
        combo.begin();
        combo.onKeyPressed(left);
        combo.onKeyPressed(left);
        assertEquals(0, combo.getQueue().size());
        // The third L completes LLL, starting DietSoda, clearing the sequence and queueing a
        // record ranked 225.
        combo.onKeyPressed(left);
        assertEquals("DietSoda", player.getCurrentAnimation());
        assertEquals("", combo.sequence);
        ScoreRecord record = (ScoreRecord) combo.getQueue().get(0);
        assertEquals("DietSoda", record.label);
        assertEquals("LLL", record.tag);
        assertEquals(225, record.rank);

        // RRR while DietSoda plays neither changes the move nor adds a record, since combos only
        // start from the default move.
        keys(combo, right, right, right);
        assertEquals(1, combo.getQueue().size());
        assertEquals("DietSoda", player.getCurrentAnimation());
        // Steps the animation until it is back on NoMove, so the next combo can start.
        while (!player.isDefaultAnimation()) {
            player.update();
        }
        keys(combo, up, up, up);
        assertEquals("Method", player.getCurrentAnimation());
        assertEquals(2, combo.getQueue().size());
        assertEquals(200, ((ScoreRecord) combo.getQueue().get(1)).rank);
        combo.clear();
        assertNull(combo.getQueue());
        player.disable();
    }

    @Test
    public void aCategoryAddsItsFourMovesToTheCommonSetInLine() {
        MoveDefinitions all = new MoveDefinitions();
        // Category 106, difficulty 6, has 25 names, four more than 107's 21, ending with
        // DonkeyKick.
        MoveCategoryDefinitions hard = new MoveCategoryDefinitions(106);
        String[] names = hard.getNames();
        assertEquals(25, names.length);
        assertEquals(21, new MoveCategoryDefinitions(107).getNames().length);
        assertEquals("NoMove", names[0]);
        assertEquals("DonkeyKick", names[24]);
        assertEquals(25, hard.getInputs().length);
        // Finds each category move in the full MoveDefinitions by name and checks that its range,
        // interruptible flag and input are the same under the category's own index.
        for (int i = 0; i < names.length; i++) {
            int j = 0;
            while (!all.getNames()[j].equals(names[i])) {
                j++;
            }
            assertArrayEquals(all.getAnimationRange(j), hard.getAnimationRange(i));
            assertEquals(all.isInterruptible(j), hard.isInterruptible(i));
            assertEquals(all.getInput(j), hard.getInput(i));
        }
        try {
            // Index 25 is one past the category's last move and must throw.
            hard.isInterruptible(25);
            fail("no flag past the category's moves");
        } catch (IllegalArgumentException expected) {
        }
    }
}
