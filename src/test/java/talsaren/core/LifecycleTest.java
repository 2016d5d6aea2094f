/*
 * Runs the launched MIDlet through pause and resume, a pointer press, and resource swaps behind a
 * splash screen. It also adds record store entries that ResourceDatabase lists as extra models and
 * textures. Each wait uses Emulator.await with a condition polled on the MIDlet's fields, and
 * running builds one that counts frames from the moment it is made.
 */
package talsaren.core;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import talsaren.Emulator;
import talsaren.app.definitions.RecordNames;
import talsaren.data.Image2DResource;
import talsaren.data.SkinnedMeshResource;

import java.util.Hashtable;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.rms.RecordStore;

import static org.junit.Assert.*;

/**
 * The MIDlet base's own jobs: pause and resume, touch to quit, swapping resources, and models and
 * textures kept in the record store.
 */
public class LifecycleTest {

    private talsarenMIDletBase midlet;

    @After
    public void end() {
        Emulator.destroy(midlet);
    }

    private static Emulator.Condition running(final talsarenMIDletBase midlet, final int frames) {
        // The start count is taken when the condition is built, so it has to be built after the
        // event the wait counts from.
        final int from = midlet.framesInState;
        return new Emulator.Condition() {
            public boolean holds() {
                return midlet.framesInState > from + frames;
            }
        };
    }

    @Test
    public void pauseStopsTheLoopAndStartResumesOrFinishesThePendingStart() throws Exception {
        midlet = Emulator.launchToMenu();
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        // pauseApp sets stopped and deactivates the state; the frame count then stays still across
        // 100 ms.
        access.pauseApp();
        assertTrue(midlet.stopped);
        assertFalse(midlet.currentState.isActive());
        Emulator.pause(100);
        int frames = midlet.framesInState;
        Emulator.pause(100);
        assertEquals(frames, midlet.framesInState);
        access.startApp();
        assertTrue(midlet.currentState.isActive());
        Emulator.await("the loop again", running(midlet, 2));

        // a pause while the court is still loading: the start lets the loop finish the load
        midlet.frameDelay = 500;
        midlet.setPendingState(1);
        Emulator.await("the court loading", new Emulator.Condition() {
            public boolean holds() {
                return midlet.currentState != null && midlet.splashScreen != null
                        && midlet.currentState.getClass().getName().endsWith("NextState");
            }
        });
        access.pauseApp();
        // The pause drops the load progress back to 0.
        assertEquals(0f, midlet.settings.getPercentLoaded(), 0f);
        midlet.frameDelay = 25;
        access.startApp();
        // After startApp the loading state stays disabled while the loop finishes the load, which
        // ends at 100 percent.
        assertFalse(midlet.currentState.isEnabled());
        Emulator.awaitState(midlet, "talsaren.app.states.NextState");
        assertEquals(100f, midlet.settings.getPercentLoaded(), 0f);
        assertEquals("", midlet.errorLog);
    }

    @Test
    public void aTouchEndsTheMIDlet() {
        midlet = Emulator.launchToMenu();
        // A press at 10, 10 ends the MIDlet and writes PointerPressed Exit to the error log.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerPressed(10, 10);
        Emulator.await("the MIDlet ended", new Emulator.Condition() {
            public boolean holds() {
                return midlet.primaryPool == null && MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
        assertTrue(midlet.errorLog.indexOf("PointerPressed Exit") >= 0);
        assertTrue(midlet.destroyed);
    }

    @Test
    public void resourcesSwapUnderASplashWhileTheStateWaits() {
        midlet = Emulator.launchToMenu();
        final talsaren.data.Sprite2 name = (talsaren.data.Sprite2) midlet.settings.sprites.get(0);
        // With a second list, the swap runs under a splash: the state stays inactive and sprite 0
        // disabled until InitialState is back. After that the court has no M3G objects.
        midlet.applySettings(new String[] { "cursor" }, new String[] { "court" });
        assertNotNull(midlet.splashScreen);
        assertFalse(midlet.currentState.isActive());
        assertFalse(name.isEnabled());
        Emulator.awaitState(midlet, "talsaren.app.states.InitialState");
        assertTrue(name.isEnabled());
        assertEquals(0, midlet.settings.getM3g("court").length);

        // With null as the second list no splash appears, and the state resumes within a few
        // frames.
        midlet.applySettings(new String[] { "court" }, null);
        assertNull(midlet.splashScreen);
        Emulator.await("the resume", running(midlet, 4));
        assertTrue(midlet.currentState.isActive());
        assertNull(midlet.splashScreen);
    }

    @Test
    public void recordStoreModelsAndTexturesJoinTheTablesAndLoad() throws Exception {
        // The static model table is saved here and put back in finally, which keeps the model
        // added by init out of later tests.
        SkinnedMeshResource[] models = RecordNames.models;
        try {
            midlet = Emulator.launchToMenu();
            RecordStore store = RecordStore.openRecordStore(RecordNames.storeNames[0], true);
            Image png = Image.createImage("/media/cursor.png");
            byte[] texture = bytes("/media/cursor.png");
            // Written as records in this order; the null entry becomes the PNG's bytes, and every
            // other entry becomes its own string's bytes.
            String[] records = { "BSM:rmsModel::", "rmsModel.m3g", "4", "", "BST:rmsTexture::",
                "rmsTexture.png", "0", null };
            for (int i = 0; i < records.length; i++) {
                byte[] data = records[i] == null ? texture : records[i].getBytes();
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();

            // the records are listed when a resource database starts
            ResourceDatabase settings = new ResourceDatabase(midlet);
            settings.init();
            SkinnedMeshResource model = settings.findModel("rmsModel");
            assertEquals(789, model.id);
            assertEquals("rmsModel.m3g", model.name);
            assertTrue(settings.setLoadList(new String[] { "rmsModel" }));
            // The first loadNext returns false and the second true, after which the secondary pool
            // holds an empty Object3D array under rmsModel.
            assertFalse(settings.loadNext());
            assertTrue(settings.loadNext());
            assertEquals(0, ((Object3D[]) midlet.secondaryPool.get("rmsModel")).length);

            Image2DResource entry = settings.getTextureEntry(0);
            assertEquals(789, entry.id);
            assertEquals("rmsTexture", entry.path);
            Image2D blank = new Image2D(Image2D.RGB, png);
            Texture2D unit = new Texture2D(blank);
            Hashtable table = new Hashtable();
            // The texture's user table holds the entry's path under key 5. loadTexture on
            // appearance 0 fills entry.image and sets that same image on the texture.
            table.put(new Integer(5), "rmsTexture".getBytes());
            unit.setUserObject(table);
            Appearance look = new Appearance();
            look.setTexture(0, unit);
            settings.loadTexture(new Mesh(new Appearance[] { look }), 0);
            assertNotNull(entry.image);
            assertSame(entry.image, unit.getImage());
        } finally {
            RecordNames.models = models;
        }
    }

    private static byte[] bytes(String resource) throws Exception {
        java.io.InputStream in = LifecycleTest.class.getResourceAsStream(resource);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // read returns -1 at the end of the stream, which ends the copy.
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
