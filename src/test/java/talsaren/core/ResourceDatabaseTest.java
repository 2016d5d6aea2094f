package talsaren.core;

import org.junit.Test;
import talsaren.StoppedMIDlet;
import talsaren.app.definitions.RecordNames;
import talsaren.data.AnimationResource;
import talsaren.data.SkinnedMeshResource;

import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;

import static org.junit.Assert.*;

public class ResourceDatabaseTest extends StoppedMIDlet {

    @Test
    public void typedSlotsHoldOneValueOfOneKindEach() {
        ResourceDatabase db = new ResourceDatabase(midlet);
        db.setInt(3, 7);
        // Setting a slot twice keeps only the last value, and a slot never set reads as null
        // through getObject.
        db.setInt(3, 8);
        assertEquals(8, db.getInt(3));
        assertNull(db.getObject(1));
        try {
            db.getInt(4);
            fail("past the last slot");
        } catch (IllegalArgumentException expected) {
        }
        // Reading an int slot as a boolean throws ClassCastException, but a later setter replaces
        // both the value and its kind, as slots 3 and 5 show.
        try {
            db.getBool(3);
            fail("an int slot read as a boolean");
        } catch (ClassCastException expected) {
        }
        db.setBool(3, true);
        assertTrue(db.getBool(3));
        db.setDouble(5, 2.5);
        assertEquals(2.5, db.getDouble(5), 0.0);
        db.setString(5, "five");
        assertEquals("five", db.getString(5));
    }

    @Test
    public void aLoadListLoadsTheFontsThenOneKeyAStep() {
        ResourceDatabase db = new ResourceDatabase(midlet);
        assertFalse(db.setLoadList(null));
        assertFalse(db.loadNext());
        assertEquals(0f, db.getPercentLoaded(), 0f);
        // Empties the temporary pool and drops court from the secondary one, so both keys of the
        // list must really be loaded.
        midlet.tempPool.clear();
        midlet.secondaryPool.remove("court");
        assertTrue(db.setLoadList(new String[] { "cursor", "court" }));
        // The first step loads only the fonts and leaves the percentage at 0. Each later step
        // loads one key, giving 50 and then 100 for two keys, and returns true once the last key
        // is in; a step past the end still returns true.
        assertFalse(db.loadNext());
        assertEquals(0f, db.getPercentLoaded(), 0f);
        assertNotNull(db.getFont("MENUFONT"));
        assertFalse(db.loadNext());
        assertEquals(50f, db.getPercentLoaded(), 0f);
        assertTrue(db.loadNext());
        assertEquals(100f, db.getPercentLoaded(), 0f);
        assertEquals(0, db.getM3g("court").length);
        assertTrue(db.loadNext());
        try {
            db.getFont("none");
            fail("an unknown font");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void controllersGoToTheListOfTheirLevel() {
        ResourceDatabase db = midlet.settings;
        // A Scene joins frameControllers on start, a Handler joins keyControllers on begin and a
        // Screen joins masterControllers on initialize, each at the end of its list.
        Scene frame = new Scene() {
            public void update() {
            }
        };
        frame.setBase(midlet);
        frame.start();
        Handler keys = new Handler() {
        };
        keys.setBase(midlet);
        keys.begin();
        Screen screen = new Screen() {
            public void onKeyPressed(int keycode) {
            }

            public void onKeyReleased(int keycode) {
            }

            public void onStart() {
            }

            public void update() {
            }

            public void render(Graphics canvas) {
            }
        };
        screen.initialize(midlet);
        assertSame(frame, db.frameControllers.get(db.frameControllers.size() - 1));
        assertSame(keys, db.keyControllers.get(db.keyControllers.size() - 1));
        assertSame(screen, db.masterControllers.get(db.masterControllers.size() - 1));
        int count = db.masterControllers.size();
        // Registering the current state again moves it to the last place instead of adding a
        // second entry, so the size is unchanged.
        db.registerController(midlet.currentState);
        assertSame(midlet.currentState, db.masterControllers.get(count - 1));
        assertEquals(count, db.masterControllers.size());
        // stopAll leaves the screen and scene inactive, and startAll makes the screen and handler
        // active again. disable then takes each controller off its list.
        db.stopAll();
        assertFalse(screen.isActive() || screen.isScreenActive() || frame.isActive());
        db.startAll();
        assertTrue(screen.isActive() && screen.isScreenActive() && keys.isActive());
        frame.disable();
        keys.disable();
        screen.disable();
        assertFalse(db.frameControllers.contains(frame));
        assertFalse(db.keyControllers.contains(keys));
        assertFalse(db.masterControllers.contains(screen));
    }

    /**
     * A user object as the loaded files carry it: entry numbers to bytes.
     */
    private static Hashtable table(String e0, String e2, String e3) {
        // Only entries 0, 2 and 3 are filled, each with the default-charset bytes of its string,
        // as registerModels reads them.
        Hashtable table = new Hashtable();
        table.put(new Integer(0), e0.getBytes());
        table.put(new Integer(2), e2.getBytes());
        table.put(new Integer(3), e3.getBytes());
        return table;
    }

    @Test
    public void loadedSkinsTracksAndBindingsRegisterAndUnload() {
        SkinnedMeshResource model = RecordNames.models[0];
        AnimationResource moves = RecordNames.actions[0];
        // Registering writes names, paths and controllers into the shared RecordNames entries, so
        // their text fields are saved here and restored in finally.
        String[] before = { model.name, model.path, model.sourcePath, moves.name, moves.path,
            moves.sourcePath };
        ResourceDatabase db = midlet.settings;
        try {
            AnimationTrack track = new AnimationTrack(new KeyframeSequence(1, 1, 0), 0);
            track.setController(new AnimationController());
            track.setUserObject(table("playerMoves", "7", "orientation"));
            // The track named playerMoves gives its controller to the first action entry. That
            // action is then found under both its entry-0 and its entry-3 name.
            db.loadModel("playerMoves.m3g", "playerMoves.m3g");
            db.registerModels(new Object3D[] { track });
            assertSame(track.getController(), moves.animController);
            assertSame(moves, db.findAction("playerMoves"));
            assertSame(moves, db.findAction("orientation"));

            Group bone = new Group();
            bone.setUserObject(table("bone", "7", "bone"));
            Group skeleton = new Group();
            skeleton.addChild(bone);
            SkinnedMesh skin = new SkinnedMesh(new Appearance[0], skeleton);
            skin.setUserObject(table("player", "1", "player"));
            Group root = new Group();
            root.setUserID(1234);
            root.addChild(skin);
            db.loadModel("player.m3g", "player.m3g");
            // The skinned mesh under the root is registered as player, and its skeleton's groups
            // become the model's bones, bone before skeleton. Attaching actions twice still leaves
            // the bone with one track.
            db.registerModels(new Object3D[] { root });
            assertSame(skin, db.getSkin("player"));
            assertArrayEquals(new Group[] { bone, skeleton }, model.bones);
            db.attachActions(skin);
            db.attachActions(skin);
            assertEquals(1, bone.getAnimationTrackCount());
            assertSame(track, bone.getAnimationTrack(0));

            Group hoop = new Group();
            hoop.setUserID(10);
            Group court = new Group();
            court.addChild(hoop);
            db.loadModel("court.m3g", "court");
            db.registerModels(new Object3D[] { court });
            assertSame(hoop, db.getObject3D("hoop"));

            // Unloading removes the skin from its parent and from the registry, clears the model's
            // bones, and drops the action along with its controller.
            db.unloadKeys(new String[] { "player", "playerMoves" });
            assertNull(db.getSkin("player"));
            assertNull(skin.getParent());
            assertNull(model.bones);
            assertNull(db.findAction("playerMoves"));
            assertNull(moves.animController);

            // every child of an unloaded group lets go of its tracks
            Group stands = new Group();
            Group[] seats = { new Group(), new Group() };
            for (int i = 0; i < seats.length; i++) {
                seats[i].addAnimationTrack(new AnimationTrack(new KeyframeSequence(1, 1, 0), 0));
                stands.addChild(seats[i]);
            }
            // A group put straight into the secondary pool is unloaded by key: its children are
            // detached and each one loses its animation tracks.
            midlet.secondaryPool.put("stands", new Object3D[] { stands });
            db.unloadKeys(new String[] { "stands" });
            assertEquals(0, stands.getChildCount());
            assertEquals(0, seats[0].getAnimationTrackCount() + seats[1].getAnimationTrackCount());
        } finally {
            model.name = before[0];
            model.path = before[1];
            model.sourcePath = before[2];
            moves.name = before[3];
            moves.path = before[4];
            moves.sourcePath = before[5];
            midlet.tertiaryPool.remove("hoop");
            midlet.secondaryPool.remove("stands");
        }
    }

    @Test
    public void theHandsetLocaleIsTakenAndAnUnknownOneRefused() {
        ResourceDatabase db = new ResourceDatabase(midlet);
        db.init();
        assertEquals("Play", db.getLocalized(RecordNames.PLAY));
        assertEquals("en", db.getLocale());
        // fr-FR yields the language fr and French strings. The property is cleared in finally so
        // that later tests start from en.
        System.setProperty("microedition.locale", "fr-FR");
        try {
            db = new ResourceDatabase(midlet);
            db.init();
            assertEquals("fr", db.getLocale());
            assertEquals("Jouer", db.getLocalized(RecordNames.PLAY));
        } finally {
            System.clearProperty("microedition.locale");
        }
        try {
            // A locale without strings is refused with IllegalArgumentException, after which the
            // database reports en.
            db.setLocale("de");
            fail("a locale without strings");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("en", db.getLocale());
    }
}
