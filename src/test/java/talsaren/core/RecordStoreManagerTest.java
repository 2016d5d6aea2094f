/*
 * Checks the record-store layer against real javax.microedition.rms stores. It covers typed
 * key/value records that are written and then reread after a reopen, and header records that
 * introduce model and texture entries built from the records after them. It also covers the
 * options store, which copies saved values into the shared settings database or falls back to
 * defaults. The add helper seeds a store with raw text records before a manager opens it, so
 * record ids count from 1 in the order given.
 */
package talsaren.core;

import org.junit.Test;
import talsaren.StoppedMIDlet;
import talsaren.app.definitions.RecordNames;
import talsaren.app.widgets.OptionsStore;
import talsaren.data.Image2DResource;
import talsaren.data.SkinnedMeshResource;

import javax.microedition.rms.RecordStore;

import static org.junit.Assert.*;

public class RecordStoreManagerTest extends StoppedMIDlet {

    /**
     * Opens or creates the named store, appends the default-charset bytes of each string as one
     * record and closes it, so the first string becomes record 1.
     */
    private static void add(String name, String[] records) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        for (int i = 0; i < records.length; i++) {
            byte[] data = records[i].getBytes();
            store.addRecord(data, 0, data.length);
        }
        store.closeRecordStore();
    }

    @Test
    public void typedValuesAreWrittenAndReadBackUnderTheirKeys() throws Exception {
        RecordStoreManager store = new RecordStoreManager(midlet, "values");
        store.writeValue("STR", "name", "ABA");
        store.writeValue("INT", "count", "42");
        store.writeValue("BOO", "on", "true");
        store.writeValue("DBL", "ratio", "2.5");
        // A second write to STR/name reuses its record, so it is still at record 1. Type and key
        // match regardless of case, and the same key under another type gives -1.
        store.writeValue("STR", "name", "ZED");
        assertEquals(1, store.indexOfKey("str", "NAME"));
        assertEquals(4, store.indexOfKey("DBL", "ratio"));
        assertEquals(-1, store.indexOfKey("INT", "name"));
        store.closeStore();

        RecordStoreManager again = new RecordStoreManager(midlet, "values");
        assertEquals("ZED", again.readValue("STR", "name"));
        assertEquals(new Integer(42), again.readValue("INT", "count"));
        assertEquals(Boolean.TRUE, again.readValue("BOO", "on"));
        assertEquals(new Double(2.5), again.readValue("DBL", "ratio"));
        assertNull(again.readValue("STR", "missing"));
        again.release();
    }

    @Test
    public void headerRecordsDescribeTheModelsAndTexturesAfterThem() throws Exception {
        // The second model's size record reads twelve, which cannot be a number; that entry is
        // dropped and logged, leaving one model. The texture header BST:wood is record 9, which is
        // what indexOfKey returns.
        add("headers", new String[] { "STR:x::1", "BSM:skin::", "skin.m3g", "12", "bytes",
            "BSM:bad::", "bad.m3g", "twelve", "BST:wood::", "wood.png", "3", "bytes" });
        RecordStoreManager store = new RecordStoreManager(midlet, "headers");
        SkinnedMeshResource[] models = store.getDescriptors();
        assertEquals(1, models.length);
        assertEquals(789, models[0].id);
        assertEquals("skin.m3g", models[0].name);
        assertEquals("skin", models[0].path);
        assertEquals(12, models[0].size);
        assertTrue(midlet.errorLog.indexOf("Can! add BSMeshDesr") >= 0);
        Image2DResource[] textures = store.getTextures();
        assertEquals(1, textures.length);
        assertEquals("wood", textures[0].path);
        assertEquals("wood.png", textures[0].sourcePath);
        assertEquals(3, textures[0].size);
        assertEquals(9, store.indexOfKey("BST", "wood"));
        assertEquals("bytes", new String(store.loadTextureData("wood")));
        store.release();
    }

    @Test
    public void optionsFallBackToTheirDefaultsAndOnlyTrueMutes() throws Exception {
        OptionsStore options = new OptionsStore(midlet);
        midlet.settings.setString(75, "6");
        options.applySettings();
        assertEquals("false", midlet.settings.getString(31));
        assertEquals("2", midlet.settings.getString(75));
        assertEquals("3", midlet.settings.getString(30));
        options.close();

        // Seeds the options store with MUTE as yes and ROUNDS as 5. applySettings takes 5 for slot
        // 30 but leaves slot 31 at false, since yes is not true. A true written by saveSettings
        // survives a reopen over a later false.
        add(RecordNames.storeNames[0], new String[] { "STR:MUTE::yes", "STR:ROUNDS::5" });
        options = new OptionsStore(midlet);
        midlet.settings.setString(31, "true");
        options.applySettings();
        assertEquals("false", midlet.settings.getString(31));
        assertEquals("5", midlet.settings.getString(30));
        midlet.settings.setString(31, "true");
        options.saveSettings();
        options.close();
        options = new OptionsStore(midlet);
        midlet.settings.setString(31, "false");
        options.applySettings();
        assertEquals("true", midlet.settings.getString(31));
        options.close();
    }
}
