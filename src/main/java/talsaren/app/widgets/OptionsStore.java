/*
 * Moves player settings between a RecordStoreManager, opened on the first name in
 * RecordNames.storeNames, and midlet.settings. applySettings reads the string keys MUTE,
 * DIFFICULTY, ROUNDS and LOCALE into settings slots 31, 75 and 30 and the locale, filling defaults
 * for absent keys. saveSettings writes those values back and then closes the store. The model and
 * byte loaders also close the store after each load. close releases the manager and drops both
 * references, after which each method that checks store returns early or returns null.
 */
package talsaren.app.widgets;

import talsaren.app.definitions.RecordNames;
import talsaren.core.RecordStoreManager;
import talsaren.core.talsarenMIDletBase;
import talsaren.data.Image2DResource;
import talsaren.data.SkinnedMeshResource;

import javax.microedition.m3g.Object3D;
import javax.microedition.rms.RecordStoreFullException;

public final class OptionsStore {

    /**
     * Stays null when the constructor fails or after close, which turns the null-checking methods
     * into no-ops.
     */
    private RecordStoreManager store = null;
    private talsarenMIDletBase midlet = null;

    public final void close() {
        if (store != null) {
            store.release();
            store = null;
            midlet = null;
        }
    }

    public OptionsStore(talsarenMIDletBase m) {
        midlet = m;
        String[] files = RecordNames.storeNames;
        try {
            // A failure is only printed, leaving store null instead of letting the constructor
            // throw.
            store = new RecordStoreManager(midlet, files[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applySettings() {
        String result = null;
        if (store == null) {
            return;
        }

        readValue("INT", "HISCORE_VALUE0");
        // A missing key or any value other than "true" stores "false", so slot 31 only ever holds
        // "true" or "false".
        if ((result = (String) readValue("STR", "MUTE")) != null) {
            if (result.equals("true")) {
                midlet.settings.setString(31, "true");
            } else {
                midlet.settings.setString(31, "false");
            }
        } else {
            midlet.settings.setString(31, "false");
        }
        if ((result = (String) readValue("STR", "DIFFICULTY")) != null) {
            midlet.settings.setString(75, result);
        } else {
            // Defaults are "2" for difficulty and "3" for rounds, while an absent locale leaves
            // the current locale untouched.
            midlet.settings.setString(75, "2");
        }
        if ((result = (String) readValue("STR", "ROUNDS")) != null) {
            midlet.settings.setString(30, result);
        } else {
            midlet.settings.setString(30, "3");
        }
        if ((result = (String) readValue("STR", "LOCALE")) != null) {
            midlet.settings.setLocale(result);
        }
    }

    public final void saveSettings() {
        int size = 0;
        int localeSize = 0;
        try {
            // an existing key counts toward the room available for rewriting it
            size = store.indexOfKey("STR", "MUTE")
                    > -1 ? 4 : 0;
            // The 4 credited for an existing key lets a rewrite go ahead even with no free room. A
            // new key needs availableSize of at least 4.
            if (store.availableSize() + size >= 4) {
                store.writeValue("STR", "MUTE", midlet.settings.getString(31));
            }
            size = store.indexOfKey("STR", "DIFFICULTY")
                    > -1 ? 4 : 0;
            if (store.availableSize() + size >= 4) {
                // Null values skip the write for DIFFICULTY and ROUNDS, while MUTE and LOCALE are
                // written without that check.
                if (midlet.settings.getString(75) != null) {
                    store.writeValue("STR", "DIFFICULTY", midlet.settings.getString(75));
                }
            }
            size = store.indexOfKey("STR", "ROUNDS")
                    > -1 ? 4 : 0;
            if (store.availableSize() + size >= 4) {
                if (midlet.settings.getString(30) != null) {
                    store.writeValue("STR", "ROUNDS", midlet.settings.getString(30));
                }
            }
            localeSize = store.indexOfKey("STR", "LOCALE")
                    > -1 ? 2 : 0;
            if (store.availableSize() + localeSize >= 4) {
                store.writeValue("STR", "LOCALE", midlet.settings.getLocale());
            }
            // Only reached when every write succeeded; a thrown exception skips the close.
            store.closeStore();
        } catch (RecordStoreFullException sofe) {
            sofe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the full-store case above, other errors are also appended to midlet.errorLog
            // after its previous text.
            midlet.errorLog = new StringBuffer().append(midlet.errorLog).append("\n** WRITE ERROR **[").append(e).append("]").toString();
        }
    }

    /**
     * Returns null without a store, so callers treat that the same as a missing key.
     */
    private Object readValue(String type, String key) {
        if (store != null) {
            return store.readValue(type, key);
        }
        return null;
    }

    /**
     * Returns null without a store, otherwise the manager's descriptors.
     */
    public final SkinnedMeshResource[] getRecords() {
        if (store == null) {
            return null;
        }
        return store.getDescriptors();
    }

    public final Image2DResource[] getEntries() {
        if (store == null) {
            return null;
        }
        return store.getTextures();
    }

    /**
     * Closes the store after each load, also a failed one, so the next access must reopen it.
     */
    public final Object3D[] loadModels(String resource) throws Exception {
        Object3D[] model = null;
        try {
            model = store.loadModels(resource);
        } finally {
            store.closeStore();
        }
        return model;
    }

    /**
     * Mirrors loadModels: the finally block closes the store whether or not the read throws.
     */
    public final byte[] loadBytes(String resource) throws Exception {
        byte[] bytes = null;
        try {
            bytes = store.loadTextureData(resource);
        } finally {
            store.closeStore();
        }
        return bytes;
    }

    /**
     * Closes the store but keeps the manager, unlike close, which releases it and clears the
     * references.
     */
    public final void flush() {
        if (store != null) {
            store.closeStore();
        }
    }
}
