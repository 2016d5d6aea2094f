/*
 * Catalogs the game's assets and holds shared runtime state for the MIDlet: id-indexed constants,
 * registered controllers and sprites, the active locale and a list of texture entries. Loading
 * runs in steps: init prepares the locale, options store and texture list, setLoadList supplies
 * keys, and each loadNext call loads fonts once and then one key. Images go to primaryPool, M3G
 * object arrays to secondaryPool and named objects to tertiaryPool. registerModels binds each
 * loaded file's tracks and skinned meshes to the RecordNames entries that attachAction and
 * loadTexture later use, and unloadAll, unloadKeys, clearAll and dispose detach and drop them
 * again.
 */
package talsaren.core;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;

import talsaren.app.definitions.RecordNames;
import talsaren.app.widgets.OptionsStore;
import talsaren.data.AnimationResource;
import talsaren.data.Image2DResource;
import talsaren.data.SkinnedMeshResource;
import talsaren.data.Sprite2;
import talsaren.widget.BitmapFont;

/**
 *  This container is used to unload, dereference, and catalog assets of pertinent data
 * It is also used to register controllers, and keep track of constants
 * loading assets is handled through steps, each step is run by loadNext()
 * The step is fed by a key list which must be set with setLoadList before starting the run
 */

public final class ResourceDatabase {

    /**
     * Source of the four pools, errorLog and handleError used throughout.
     */
    private talsarenMIDletBase midlet = null;

    /**
     * Slots indexed by the id passed to the set and get methods; int, boolean and double values
     * are wrapped in holder objects.
     */
    private BentVector constants = null;

    /**
     * These four public lists are filled by registerController and addSprite, walked in order by
     * stopAll and startAll, emptied by clearAll and set to null by dispose.
     */
    public BentVector frameControllers = null;
    public BentVector keyControllers = null;
    public BentVector sprites = null;
    public BentVector masterControllers = null;

    /**
     * Built by init from the store and RecordNames.textureResources, then extended by
     * collectTextures; positions in this list are the indices loadTexture, clearTexture and
     * getTextureEntry take.
     */
    private BentVector textures = null;

    /**
     * Once true, loadNext returns true without doing work until setLoadList clears it.
     */
    private boolean finished = false;
    /**
     * Count of pendingKeys entries loadNext has already passed; the font step does not advance it.
     */
    private int index = 0;

    /**
     * Name of the file being loaded; registerModels and its helpers read it to match tracks to
     * actions and the file to its object bindings, so it is set before registerModels runs.
     */
    private String currentKey = "";

    private String[] pendingKeys = null;

    /**
     * False until the first loadNext step has run loadFonts.
     */
    private boolean fontsLoaded = false;

    /**
     * Null when opening the options store failed in init; RMS models and textures can't be loaded
     * then.
     */
    private OptionsStore store = null;

    /**
     * Stays -1 until setLocale or getLocalized finds the locale in RecordNames.locales; it selects
     * the row of RecordNames.localizedStrings.
     */
    private int localeIndex = -1;
    private String locale = null;

    /**
     * The texture list is not made here but in init, so texture methods need init to have run
     * first.
     */
    public ResourceDatabase(talsarenMIDletBase m) {
        midlet = m;
        constants = new BentVector();

        frameControllers = new BentVector();
        keyControllers = new BentVector();
        sprites = new BentVector();
        masterControllers = new BentVector();
    }

    public final void init() {
        textures = new BentVector();
        // With no load list the total is 1, so a new database with index 0 starts unfinished.
        finished = (index == getTotalCount());
        if (locale == null) {

            // Check What Locale we're actually set as
            String loc = System.getProperty("microedition.locale");
            // Only the language part before the first '-' is kept: for "fr-FR" the loop appends
            // 'f' and 'r' and stops at '-', giving "fr"; a value without '-' is kept whole.
            if (loc != null && loc.length() > 0) {

                String actualLoc = "";
                int locOff = 0;
                char c = loc.charAt(locOff);
                while (c != '-' && locOff < loc.length()) {
                    actualLoc = actualLoc + c;
                    locOff++;
                    if (locOff < loc.length()) {
                        c = loc.charAt(locOff);
                    }
                }
                //Try to set the locale accordingly
                for (int m = 0; m < RecordNames.locales.length; m++) {
                    // The language part is compared with each known locale ignoring case.
                    if (actualLoc.equalsIgnoreCase(RecordNames.locales[m])) {
                        setLocale(RecordNames.locales[m]);
                        break;
                    } else {
                        locale = "en";
                    }
                }
            }
        } else {
            locale = "en";
        }

        try {
            // An IllegalArgumentException while opening or applying settings is only printed; any
            // other exception notes RMS as disabled in errorLog and sets store to null, so later
            // RMS loads are skipped.
            try {
                store = new OptionsStore(midlet);
                store.applySettings();
            }
            catch (IllegalArgumentException e) {
                System.out.println(e);
            } catch (Exception sce) {
                System.out.println("RMS Dissabled " + sce);
                midlet.errorLog = midlet.errorLog + "\nRMS Dissabled";
                store = null;
            }

            SkinnedMeshResource[] temp;
            // Stored models are appended after the built-in RecordNames.models by copying both
            // into a new array: 3 built-in and 2 stored give 5 entries, the stored ones at 3 and
            // 4.
            if (store != null && (temp = store.getRecords()) != null) {
                if (RecordNames.models != null) {
                    SkinnedMeshResource[] tempResources =
                            new SkinnedMeshResource[RecordNames.models.length];
                    for (int i = 0; i < tempResources.length; i++) {
                        tempResources[i] = RecordNames.models[i];
                    }
                    RecordNames.models =
                            new SkinnedMeshResource[tempResources.length +
                                                    temp.length];
                    for (int i = 0; i < tempResources.length; i++) {
                        RecordNames.models[i] = tempResources[i];
                    }
                    for (int i = 0; i < temp.length; i++) {
                        RecordNames.models[i + tempResources.length] =
                                temp[i];
                    }
                }
            }

            Image2DResource[] tempIs;
            // Store entries are added first and built-in texture resources after them, so a
            // built-in texture's index shifts with the number of stored entries.
            if (textures != null && store != null &&
                (tempIs = store.getEntries()) != null) {
                for (int i = 0; i < tempIs.length; i++) {
                    textures.add(tempIs[i]);
                }
            }

            if (textures != null && RecordNames.textureResources != null) {
                for (int i = 0; i < RecordNames.textureResources.length; i++) {
                    textures.add(RecordNames.textureResources[i]);
                }
            }

        } catch (Exception err) {
            // Any other failure in this block is reported through handleError.
            err.printStackTrace();
            midlet.handleError("RESOURCE DATABASE init\n" + err.toString());
        }
    }

    /**
     * Share of load steps that advanced index, as a percentage: 1 of 4 keys gives 100 * (1 / 4) =
     * 25; float operands keep the division from truncating to 0.
     */
    public final float getPercentLoaded() {
        float ldr = getLoadedCount();
        float total = getTotalCount();
        return (100 * (ldr / total));
    }

    public final void addSprite(Sprite2 sprite) {
        // Removing first keeps each sprite in the list once and moves a re-added sprite to the
        // end.
        sprites.remove(sprite);
        sprites.add(sprite);
    }

    public final void removeSprite(Sprite2 sprite) {
        sprites.remove(sprite);
    }

    public final void setInt(int id, int value) {
        // An IntHolder already in the slot is updated in place, so code holding that holder sees
        // the new value; an empty slot or one holding another type gets a new IntHolder.
        if (constants.get(id) == null) {
            constants.set(new IntHolder(value), id);
        } else {
            try {
                IntHolder tmp = (IntHolder) (constants.get(id));
                tmp.value = value;
                constants.set(tmp, id);
            } catch (ClassCastException ex) {
                constants.set(new IntHolder(value), id);
            }
        }
    }

    public final void setBool(int id, boolean value) {
        // Same in-place rule as setInt, for BooleanHolder.
        if (constants.get(id) == null) {
            constants.set(new BooleanHolder(value), id);
        } else {
            try {
                BooleanHolder tmp = (BooleanHolder) (constants.get(id));
                tmp.value = value;
                constants.set(tmp, id);
            } catch (ClassCastException ex) {
                constants.set(new BooleanHolder(value), id);
            }
        }
    }

    public final void setObject(int id, Object value) {
        // The value is stored as given, replacing whatever the slot held.
        constants.set(value, id);
    }

    public final void setString(int id, String value) {
        constants.set(value, id);
    }

    public final void setDouble(int id, double value) {
        // Unlike setInt and setBool, this always puts a new DoubleHolder in the slot.
        constants.set(new DoubleHolder(value), id);
    }

    public final void registerController(ManagedComponent object) {
        // The level picks the list: 85 must be a Scene for frameControllers, 86 a Handler for
        // keyControllers, 88 a Screen for masterControllers. A wrong type or another level goes to
        // handleError and nothing is added; remove-then-add keeps each controller once, at the
        // end.
        if (object.level == 85) {
            if (!(object instanceof Scene)) {
                midlet.handleError(
                        "Tried to register a frame controller that isn't :: " +
                        object);
                return;
            }
            frameControllers.remove(object);
            frameControllers.add(object);
        } else if (object.level == 86) {
            if (!(object instanceof Handler)) {
                midlet.handleError(
                        "Tried to register a key controller that isn't :: " +
                        object);
                return;
            }
            keyControllers.remove(object);
            keyControllers.add(object);
        } else if (object.level == 88) {
            if (!(object instanceof Screen)) {
                midlet.handleError(
                        "Tried to register a master controller that isn't :: " +
                        object);
                return;
            }
            masterControllers.remove(object);
            masterControllers.add(object);
        } else {
            midlet.handleError("*** Controller " + object.level +
                                      " not registered!!! ***\n");
        }
    }

    /**
     * Remove a registered controller from the data store
     * @param object
     */
    public final void unregisterController(ManagedComponent object) {
        // Returns quietly for a null object or once dispose has set the lists to null; an unknown
        // level is reported through handleError.
        if (object == null || frameControllers == null ||
            keyControllers == null ||
            masterControllers == null) {
            return;
        }
        if (object.level == 85) {
            frameControllers.remove(object);
        } else if (object.level == 86) {
            keyControllers.remove(object);
        } else if (object.level == 88) {
            masterControllers.remove(object);
        } else {
            midlet.handleError("*** Controller " + object.level +
                                      " not unregistered!!! ***\n");
        }
    }

    /**
     * Only the upper bound is checked: a negative id, a null slot or a slot of another type fails
     * with the exception BentVector or the cast throws, not with this IllegalArgumentException.
     */
    public final int getInt(int id) throws IllegalArgumentException {
        if (id < constants.size()) {
            return ( (IntHolder) (constants.get(id))).value;
        } else {
            throw new IllegalArgumentException(
                    "INT Constant does not exist! [" + id + "]");
        }
    }

    /**
     * Reads a slot written by setBool; any other slot content fails at the cast.
     */
    public final boolean getBool(int id) throws IllegalArgumentException {
        if (id < constants.size()) {
            return ( (BooleanHolder) (constants.get(id))).value;
        } else {
            throw new IllegalArgumentException(
                    "BOOL Constant does not exist! [" + id + "]");
        }
    }

    public final String getString(int id) throws IllegalArgumentException {
        if (id < constants.size()) {
            // A null slot returns null here, because casting null to String succeeds.
            return (String) (constants.get(id));
        } else {
            throw new IllegalArgumentException(
                    "STR Constant does not exist! [" + id + "]");
        }
    }

    public final Object getObject(int id) throws IllegalArgumentException {
        if (id < constants.size()) {
            // Returns the slot exactly as stored, including null or a holder object.
            return (constants.get(id));
        } else {
            throw new IllegalArgumentException(
                    "OBJ Constant does not exist! [" + id + "]");
        }
    }

    public final double getDouble(int id) throws IllegalArgumentException {
        if (id < constants.size()) {
            // Reads a slot written by setDouble.
            return ( (DoubleHolder) (constants.get(id))).value;
        } else {
            throw new IllegalArgumentException(
                    "DOUBLE Constant does not exist! [" + id + "]");
        }
    }

    /**
     * Deactivates frame and key controllers, disables every sprite, then marks each master
     * controller inactive and deactivates it; the casts rely on the types registerController
     * enforces.
     */
    public final void stopAll() {
        int i = 0;
        for (i = 0; i < frameControllers.size(); i++) {
            ( (ManagedComponent) frameControllers.get(i)).deactivate();
        }
        for (i = 0; i < keyControllers.size(); i++) {
            ( (ManagedComponent) keyControllers.get(i)).deactivate();
        }
        for (i = 0; i < sprites.size(); i++) {
            ( (Sprite2) sprites.get(i)).setEnabled(false);
        }
        for (i = 0; i < masterControllers.size(); i++) {
            ( (Screen) masterControllers.get(i)).setActive(
                    false);
            ( (Screen) masterControllers.get(i)).deactivate();
        }
    }

    /**
     * Mirrors stopAll in the same order, so frame and key controllers are active before the master
     * screens.
     */
    public final void startAll() {
        int i = 0;
        for (i = 0; i < frameControllers.size(); i++) {
            ( (ManagedComponent) frameControllers.get(i)).activate();
        }
        for (i = 0; i < keyControllers.size(); i++) {
            ( (ManagedComponent) keyControllers.get(i)).activate();
        }
        for (i = 0; i < sprites.size(); i++) {
            ( (Sprite2) sprites.get(i)).setEnabled(true);
        }
        for (i = 0; i < masterControllers.size(); i++) {
            ( (Screen) masterControllers.get(i)).setActive(
                    true);
            ( (Screen) masterControllers.get(i)).activate();
        }
    }

    /**
     * Returns how many entries the four lists held before clearing; unloadAll then releases every
     * model in secondaryPool.
     */
    public final int clearAll() {
        int total = 0;

        total += frameControllers.size();
        total += keyControllers.size();
        total += sprites.size();
        total += masterControllers.size();

        frameControllers.clear();
        keyControllers.clear();
        sprites.clear();
        masterControllers.clear();

        unloadAll();

        return total;
    }

    /**
     * Dumps all contents for garbage collection / new set instatiation
     */
    public final void dispose() {
        // clearAll runs while the lists and pools are still set; after this method the lists and
        // constants are null, so registerController, addSprite and the constant getters cannot be
        // used again.
        clearAll();
        if (store != null) {
            store.close();
        }
        // Bones of every model lose their animation tracks and every action loses its controller,
        // so the shared RecordNames entries stop holding scene objects of this database.
        if (RecordNames.models != null) {
            int i = 0;
            for (i = 0; i < RecordNames.models.length; i++) {
                clearTracks(RecordNames.models[i].bones);
            }
        }
        if (RecordNames.actions != null) {
            for (int i = 0; i < RecordNames.actions.length; i++) {
                RecordNames.actions[i].animController = null;
            }
        }
        currentKey = null;
        pendingKeys = null;
        store = null;
        constants.clear();
        constants = null;
        frameControllers = null;
        keyControllers = null;
        sprites = null;
        masterControllers = null;
    }

    /**
     * Use a subset pool to load resources
     * @return boolean
     */
    public final boolean setLoadList(String[] list) {
        // A null list is rejected. When a list is accepted, index goes back to 0 and finished is
        // cleared so loadNext walks the new keys from the start; fontsLoaded stays set, so fonts
        // are not loaded again.
        if (list == null) {
            return false;
        }
        int ms = 0;
        for (int i = 0; i < list.length; i++) {
            if (indexOfIgnoreCase(list[i], RecordNames.modelKeys) > 0) {
                ms++;
            }
        }
        for (int i = 0; i < list.length; i++) {
            if (indexOfIgnoreCase(list[i], RecordNames.imageKeys) >
                0) {
                ms++;
            }
        }
        if (ms == list.length) {
            return false;
        }
        index = 0;
        pendingKeys = list;
        finished = false;
        return true;
    }

    /**
     * Locates file name in string array
     * @return int
     */
    private int indexOfIgnoreCase(String name, String[] list) {
        // Returns the position of the first match ignoring case, or -1 when the name is absent.
        int i = 0;
        for (i = 0; i < list.length; i++) {
            if (list[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public final void unloadAll() {
        // The key array is read once before the loop, so removing entries from secondaryPool
        // inside the loop does not change which keys are visited.
        String[] keys = midlet.secondaryPool.getKeys();
        int i = 0;
        for (i = 0; i < keys.length; i++) {
            Object3D[] object = null;
            // Each pooled value is an Object3D array, as loadModel and loadRmsModel store it;
            // every object in it is detached before the entry's records are released.
            if ( (object = (Object3D[]) midlet.secondaryPool.get(keys[i])) != null) {
                for (int j = 0; j < object.length; j++) {
                    removeNode(object[j]);
                }
            }
            unloadEntry(keys[i]);
            midlet.secondaryPool.remove(keys[i]);
        }
    }

    /**
     * Unlike unloadAll, keys stay in secondaryPool unless unloadEntry matches a model; texture
     * entries whose path equals a key lose their image, so loadTexture rebuilds it on next use.
     */
    public final void unloadKeys(String[] keys) {
        int i = 0;
        int j = 0;
        for (i = 0; i < keys.length; i++) {
            Object3D[] object = null;
            if ( (object = (Object3D[]) midlet.secondaryPool.get(keys[i])) != null) {
                for (j = 0; j < object.length; j++) {
                    removeNode(object[j]);
                }
            }
            unloadEntry(keys[i]);
            Image2DResource instance = null;
            for (j = 0; j < textures.size(); j++) {
                if ( (instance = (Image2DResource) textures.get(j)).path
                    .equalsIgnoreCase(keys[i])) {
                    instance.image = null;
                }
            }
        }
    }

    /**
     * Handle disposing of assets manually
     * @param s String
     */
    private void unloadEntry(String s) {
        AnimationResource action = null;
        // An action matched by path or source path loses its controller and tracks, so findAction
        // skips it until a reload collects tracks again.
        if ( (action = findAction(s)) != null) {
            action.animController = null;
            if (action.tracks != null) {
                action.tracks.clear();
            }
            action.tracks = null;
        }

        SkinnedMeshResource model = null;
        // A model matched by source path or path loses its texture entries and its mesh, and its
        // pool entries under path, source path and the given key are removed.
        if ( (model = findModel(s)) != null) {
            removeTextureEntries(model.name);
            if (model.skinnedMesh != null) {
                removeNode(model.skinnedMesh);
            }
            model.skinnedMesh = null;
            model.bones = null;
            midlet.secondaryPool.remove(model.path);
            midlet.secondaryPool.remove(model.sourcePath);
            midlet.secondaryPool.remove(s);
        }

    }

    /**
     * Runs through node and unreferences so the GC can get it
     * @param node Object3D
     */
    private void removeNode(Object3D node) {
        Hashtable r = null;
        // A node with its own user object is not descended into; only a Group without one has its
        // children taken apart.
        if (node.getUserObject() != null) {
            r = (Hashtable) (node.getUserObject());
        } else if (node instanceof Group) {
            Group g = (Group) node;
            // Child 0 is taken on each pass because removing it shifts the rest down; the loop
            // ends when the group is empty.
            while (g.getChildCount() > 0) {
                if ( (r = (Hashtable) g.getChild(0).getUserObject()) != null) {
                    // Entry 0 of the child's user table holds the bytes of a key; models and
                    // actions whose path or source path equals it lose their tracks, mesh, bones
                    // and controller.
                    String key = new String( (byte[]) r.get(new Integer(0)));
                    for (int i = 0; i < RecordNames.models.length; i++) {
                        if (RecordNames.models[ i]
                            .path.equalsIgnoreCase(key) ||
                            RecordNames.models[ i]
                            .sourcePath.equalsIgnoreCase(key)) {
                            if (RecordNames.models[ i].bones != null) {
                                for (int z = 0; z < RecordNames.models[ i].bones.length; z++) {
                                    while (RecordNames.models[ i]
                                           .bones[z].
                                           getAnimationTrackCount() > 0) {
                                        RecordNames.models[
                                                i].bones[z].
                                                removeAnimationTrack(
                                                RecordNames.models[
                                                i].bones[z].
                                                getAnimationTrack(0));
                                    }
                                }
                            }
                            RecordNames.models[ i].skinnedMesh = null;
                            RecordNames.models[ i].bones = null;
                        }
                    }
                    for (int i = 0; i < RecordNames.actions.length; i++) {
                        if (RecordNames.actions[ i]
                            .path.equalsIgnoreCase(key) ||
                            RecordNames.actions[ i]
                            .sourcePath.equalsIgnoreCase(key)) {
                            RecordNames.actions[ i].animController = null;
                            RecordNames.actions[ i].tracks = null;
                        }
                    }
                }

                // The child is taken apart recursively before it is removed; an exception here is
                // ignored.
                try {
                    Node child = g.getChild(0);
                    removeNode(child);
                    g.removeChild(child);
                } catch (Exception ex) {}
            }
        }

        // A node with no parent, or one that isn't a Node, throws inside the try and the error is
        // ignored.
        try {
            ( (Group) ( (Node) node).getParent()).
                    removeChild( (Node) node);
        } catch (Exception ex1) {
        }

        // Track 0 is removed repeatedly until the node has none left.
        while (node.getAnimationTrackCount() > 0) {
            node.removeAnimationTrack(node.getAnimationTrack(0));
        }
    }

    public final int getTotalCount() {
        // With no load list the total is 1, so getPercentLoaded never divides by zero in that
        // case.
        if (pendingKeys != null) {
            return pendingKeys.length;
        }
        return 1;
    }

    public final int getLoadedCount() {
        // Counts keys passed by loadNext; the font step is not included.
        return index;
    }

    public final String getLocale() {
        return locale;
    }

    public final void setLocale(String loc) throws IllegalArgumentException {
        // Matching ignores case and sets localeIndex. An unknown locale sets locale back to "en"
        // and throws, leaving localeIndex as it was.
        locale = loc;
        boolean contains = false;
        for (int i = 0; i < RecordNames.locales.length; i++) {
            if (RecordNames.locales[i].equalsIgnoreCase(locale)) {
                localeIndex = i;
                contains = true;
                break;
            }
        }
        if (!contains) {
            locale = "en";
            throw new IllegalArgumentException(
                    "Cannot set locale to [" + loc +
                    "], it is not defined");
        }
    }

    public final String getLocalized(int constant) throws IllegalArgumentException {
        // With no locale index yet, falls back to "en" and looks it up, throwing if "en" is not a
        // known locale. The constant is the column in that locale's row of
        // RecordNames.localizedStrings.
        if (localeIndex < 0) {
            locale = "en";
            boolean contains = false;
            for (int i = 0; i < RecordNames.locales.length; i++) {
                if (RecordNames.locales[i].equalsIgnoreCase(locale)) {
                    localeIndex = i;
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                localeIndex = -1;
                throw new IllegalArgumentException(
                        "Locale is not defined");
            }

        }
        return RecordNames.localizedStrings[localeIndex][constant];
    }

    public final String[] getDisplayNames() {
        // Returns the RecordNames array itself, so changes to it change the shared table.
        return RecordNames.displayNames;
    }

    public final String[] getLocales() {
        return RecordNames.locales;
    }

    public final void flushStore() {
        // Does nothing when the store could not be opened; the same holds for closeStore.
        if (store != null) {
            store.saveSettings();
        }
    }

    public final void closeStore() {
        if (store != null) {
            store.flush();
        }
    }

    /**
     * Runs one load step and returns true once every key is done; with no list it returns false.
     * The first step only loads fonts, and each later step handles pendingKeys[index]. For three
     * keys, step 1 loads fonts and returns false, steps 2 and 3 return false, and step 4 reaches
     * index 3 and returns true.
     */
    public final boolean loadNext() {
        boolean isFinished = true;
        if (pendingKeys == null) {
            return false;
        }
        // Collection is requested before each step, so memory released by earlier unloads can be
        // reused.
        System.gc();
        try {
            if (finished) {
                return true;
            }
            if (index >= pendingKeys.length) {
                return true;
            }
            // A key is checked against every table below: image and model keys with exact case,
            // RecordNames.models and actions ignoring case by name or path. A key found in several
            // tables is loaded by each, and each loader's pool check skips repeats.
            if (fontsLoaded) {
                int i = 0;
            // disk images
                for (i = 0; i < RecordNames.imageKeys.length;
                             i++) {
                    if (pendingKeys[index].equals(RecordNames.imageKeys[i])) {
                        loadImage(i);
                        break;
                    }
                }
            // disk models
                for (i = 0; i < RecordNames.modelKeys.length;
                             i++) {
                    if (pendingKeys[index].equals(RecordNames.modelKeys[i])) {
                        loadModelByIndex(i);
                        break;
                    }
                }
                // Models
                if (RecordNames.models != null) {
                    for (i = 0; i < RecordNames.models.length; i++) {
                        if (RecordNames.models[i].name.equalsIgnoreCase(pendingKeys[index])) {
                            // Id 790 loads the file from /media under the model's name and pools
                            // it under the key; id 789 loads it from the store; other ids match
                            // but load nothing.
                            if (RecordNames.models[i].id == 790) {
                                loadModel(RecordNames.models[i].name, pendingKeys[index]);
                            } else if (RecordNames.models[i].id == 789) {
                                loadRmsModel(RecordNames.models[i].name);
                            }
                            break;
                        } else if (RecordNames.models[i].path.equalsIgnoreCase(pendingKeys[index])) {
                            if (RecordNames.models[i].id == 790) {
                                loadModel(RecordNames.models[i].name, pendingKeys[index]);
                            } else if (RecordNames.models[i].id == 789) {
                                loadRmsModel(RecordNames.models[i].path);
                            }
                            break;
                        }
                    }
                }
                if (RecordNames.actions != null) {
                    for (i = 0; i < RecordNames.actions.length; i++) {
                        if (RecordNames.actions[i].name.equalsIgnoreCase(pendingKeys[index])) {
                            // Actions load their file under the action name, so currentKey equals
                            // that name and registerModels collects the file's tracks into this
                            // action.
                            loadModel(RecordNames.actions[i].name, pendingKeys[index]);
                            break;
                        } else if (RecordNames.actions[i].path.equalsIgnoreCase(pendingKeys[index])) {
                            loadModel(RecordNames.actions[i].name, pendingKeys[index]);
                            break;
                        }
                    }
                }
                // index advances even when the key matched nothing or its load failed, because the
                // loaders log failures instead of throwing.
                index++;
            } else {
                loadFonts();
            }
            if (index < getTotalCount()) {
                isFinished = false;
            } else {
                isFinished = true;
                finished = true;
            }
        } catch (Exception e) {
            // An exception escaping the step is printed and the step reports not finished.
            e.printStackTrace();
            return false;
        }
        return isFinished;
    }

    /**
     * An image already pooled under its key is not read again; a missing or unreadable file is
     * only logged.
     */
    public final void loadImage(int i) {
        try {
            currentKey = RecordNames.imageKeys[i];
            if (midlet.primaryPool.get(currentKey) != null) {
                return;
            }
            // imageKeys and imageFiles are parallel: the file at the same index, under /media/, is
            // pooled under the key.
            midlet.primaryPool.put(RecordNames.imageKeys[i],
                                   Image.createImage("/media/" +
                    RecordNames.imageFiles[i]));
        } catch (Exception e) {
            System.out.println("Could not load " + currentKey);
            e.printStackTrace();
        }
    }

    public final void loadModelByIndex(int i) {
        // modelKeys and modelFiles are parallel: the file at index i is loaded and pooled under
        // the key at i.
        String key = RecordNames.modelKeys[i];
        final String fileName = RecordNames.modelFiles[i];
        loadModel(fileName, key);
    }

    /**
     * The "RMS_" prefix only changes currentKey, so registerModels finds no file binding and no
     * action named after it. A failure is logged, like loadModel's.
     */
    public final void loadRmsModel(final String name) {
        if (store == null) {
            System.out.println("Can't load M3G " + name +
                               " from RMS, it is null");
            return;
        }
        try {
            Object3D[] objects = null;
            currentKey = "RMS_" + name;
            // The name doubles as pool key, so a model already loaded from the store is not read
            // again.
            if (midlet.secondaryPool.get(name)
                != null) {
                return;
            }
            objects = store.loadModels(name);
            midlet.secondaryPool.put(name, objects);
            registerModels(objects);
        } catch (Exception e) {
            midlet.errorLog = midlet.errorLog +
                    "\nCANNOT Load M3G from RMS:: " + name + ", " + e;
            return;
        }
    }

    public final void loadModel(final String fileName, final String key) {
        try {
            Object3D[] objects = null;
            // The file name becomes currentKey so registerModels can find this file in
            // RecordNames.modelFiles and its actions by name; a key already in secondaryPool skips
            // loading.
            currentKey = fileName;
            if (midlet.secondaryPool.get(key) != null) {
                return;
            }
            objects = Loader.load("/media/" + fileName);
            midlet.secondaryPool.put(key, objects);
            registerModels(objects);
        } catch (Exception e) {
            midlet.errorLog = midlet.errorLog +
                    "\nCANNOT Load M3G:: " + fileName + ", " + e;
            System.out.println("CANNOT Load M3G:: " + fileName + ", " + key +
                               " " + e);
        }
    }

    /**
     * The object with user ID 1234 is taken as the root Group, the last such object winning if
     * several have it. Every AnimationTrack is offered to the action named currentKey, and each
     * SkinnedMesh directly under the root that has a user table is bound to its model.
     */
    public final void registerModels(Object3D[] objects) {
        Hashtable table = null;
        try {
            String action = null;
            String mesh = null;
            Group object = null;
            Group root = null;
            int i = 0;
            for (i = 0; i < objects.length; i++) {
                table = (Hashtable) objects[i].getUserObject();
                if (objects[i].getUserID() == 1234) {
                    object = (Group) objects[i];
                }
                if (objects[i] instanceof AnimationTrack) {
                    attachTrack((AnimationTrack) objects[i], currentKey);
                }
            }
            if (object != null) {
                for (i = 0; i < object.getChildCount(); i++) {
                    if (object.getChild(i) instanceof SkinnedMesh) {
                        SkinnedMesh x = (SkinnedMesh) object.getChild(i);
                        if ( (table = (Hashtable) x.getUserObject()) !=
                            null) {
                            attachSkin(x, currentKey);
                        }
                    }
                }
            }
            int id = -1;
            // When currentKey equals one of RecordNames.modelFiles ignoring case, each object
            // binding of that file is searched across the loaded objects and stored in
            // tertiaryPool under the binding's name.
            for (i = 0; i < RecordNames.modelFiles.length; i++) {
                if (RecordNames.modelFiles[i].equalsIgnoreCase(currentKey)) {
                    id = i;
                    break;
                }
            }
            if (id >= 0) {
                // Publish the named objects of this file under their keys
                for (i = 0; i < RecordNames.objectBindings[id].length; i++) {
                    int c = 0;
                    Object3D w = null;
                    // The search stops at the first loaded object whose subtree holds an object
                    // with the binding's value as user ID.
                    while (c < objects.length && w == null) {
                        w = objects[c].find(RecordNames.objectBindings[id][i].
                                            value);
                        c++;
                    }
                    midlet.tertiaryPool.put(RecordNames.objectBindings[id][i].name, w);
                }
            }
        } catch (Exception e) {
            // A failure stops the remaining bindings and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Each font not yet in tempPool is built from its name and given the width table at the same
     * index in RecordNames.fontCharWidths. fontsLoaded is set even if a font fails, so loadNext
     * does not retry fonts.
     */
    public final void loadFonts() {
        try {
            int i = 0;
            if (RecordNames.fontNames != null) {
                for (i = 0; i < RecordNames.fontNames.length; i++) {
                    if (midlet.tempPool.get(RecordNames.fontNames[i]) == null) {
                        BitmapFont r = new BitmapFont(RecordNames.fontNames[i]);
                        r.setCharWidths(RecordNames.fontCharWidths[i]);
                        midlet.tempPool.put(RecordNames.fontNames[i], r);
                    }
                }
            }
        } catch (Exception er) {
                er.printStackTrace();
        }
        fontsLoaded = true;
    }

    /**
     * Called during loading
     * @param track AnimationTrack
     * @param key String
     */
    private void attachTrack(AnimationTrack track, String key) {
        // Only tracks with user objects, loaded from a file that matches an action by name, are
        // collected. Path, size and source path come from the first such track, from entries 0, 2
        // and 3.
        if (track == null || key == null || track.getUserObject() == null) {
            return;
        }
        Hashtable table;
        AnimationResource action = null;
        for (int i = 0; i < RecordNames.actions.length; i++) {
            if (RecordNames.actions[i].name.equalsIgnoreCase(key)) {
                action = RecordNames.actions[i];
                break;
            }
        }
        if (action == null) {
            return;
        }
        // A track is collected once, so loading the same file again adds nothing to the list.
        if (action.tracks == null) {
            action.tracks = new BentVector();
        }
        if (!action.tracks.contains(track)) {
            action.tracks.add(track);
        }
        if (action.animController == null) {
            table = (Hashtable) track.getUserObject();
            action.animController = track.getController();
            action.name = key;
            action.path = new String( (byte[]) table.get(new Integer(0)));
            action.size = Integer.parseInt(new String( (byte[]) table.get(new Integer(2))));
            action.sourcePath = new String( (byte[]) table.get(new
                    Integer(3)));
        }
    }

    /**
     * Entry 3 of the mesh's user table is matched against model paths; an unmatched mesh is
     * ignored. The model gets currentKey as name, entry 3 as both path and source path, size from
     * entry 2, the mesh, its bones and its textures tagged 791.
     */
    private void attachSkin(SkinnedMesh mesh, String key) {
        Hashtable table;
        SkinnedMeshResource model = null;
        if ( (table = (Hashtable) mesh.getUserObject()) == null) {
            return;
        }
        String uniquekey = new String( (byte[]) table.get(new Integer(3)));
        for (int i = 0; i < RecordNames.models.length; i++) {
            if (RecordNames.models[i].path.equalsIgnoreCase(uniquekey)) {
                model = RecordNames.models[i];
                break;
            }
        }
        if (model == null) {
            return;
        }
        model.name = new String(key);
        model.path = new String(uniquekey);
        model.size = Integer.parseInt(new String( (byte[]) table.get(new Integer(2))));
        model.sourcePath = new String( (byte[]) table.get(new
                Integer(3)));
        model.skinnedMesh = mesh;
        model.bones = getBones(mesh);
        collectTextures(mesh, key, 791);
    }

    /**
     * Entries are matched by name ignoring case; each match loses its image before it is removed
     * from the list.
     */
    private void removeTextureEntries(String s) {
        Image2DResource tmp = null;
        for (int i = 0; i < textures.size(); i++) {
            if ( (tmp = (Image2DResource) textures.get(i)).name
                .equalsIgnoreCase(s)) {
                tmp.image = null;
                // Starts again from entry 0 after a removal, so no shifted entry is skipped.
                textures.removeAt(i);
                i = -1;
            }
        }
    }

    /**
     * Only an entry with id 790 loses its image, because loadTexture can rebuild it from /media;
     * other entries keep theirs.
     */
    public final void clearTexture(int index) {
        Image2DResource tmp = null;
        if ( (tmp = (Image2DResource) textures.get(index)).id ==
            790) {
            tmp.image = null;
        }
    }

    /**
     * Only texture 0 of each submesh's appearance is used, and only when its user table has entry
     * 5; entries 3, 2 and 5 give the source, count and reference. A parse failure skips that
     * submesh with a message.
     */
    private void collectTextures(Mesh mesh, String assetName, int id) {
        String uniqueReference = null;
        String m3gsource = null;
        Hashtable table = null;
        Appearance app = null;
        for (int a = 0; a < mesh.getSubmeshCount(); a++) {
            int w = 0;
            app = mesh.getAppearance(a);
            if ( (table = (Hashtable) (app.getTexture(0).getUserObject()))
                != null) {
                int count = 0;
                if (table.get(new Integer(5)) !=
                    null) {
                    try {
                        m3gsource = new String( (byte[]) table.get(new Integer(3)));
                        uniqueReference = new String( (byte[]) table.get(new Integer(5)));
                        count = Integer.parseInt(new String( (byte[]) table.get(new Integer(2))));
                        textures.add(new Image2DResource(app.getTexture(0).
                                getImage(), id, assetName, m3gsource,
                                count, uniqueReference));
                    } catch (Exception e) {
                        System.out.println("Texture collection FAILED");
                    }
                }
            }
        }
    }
    public final Image2DResource getTextureEntry(int i) {
        // Only the upper bound is checked; past the end returns null instead of throwing.
        if (i >= textures.size()) {
            return null;
        }
        return (Image2DResource)textures.get(i);
    }
    /**
     * Gives the source path of each texture entry in list order, so an array position equals the
     * index loadTexture takes.
     */
    public final String[] getTextureNames() {
        if (textures == null) {
            return null;
        }
        Image2DResource image2Dres = null;
        String[] ret = new String[textures.size()];
        for (int i = 0; i < textures.size(); i++) {
            image2Dres = (Image2DResource) textures.get(i);
            ret[i] = image2Dres.sourcePath;
        }
        return ret;
    }

    /**
     * Builds the entry's image only when it has none: id 790 reads /media plus the entry name, id
     * 789 reads store bytes by path and then by name. The existing or new image is then set on
     * texture 0 of each submesh whose texture user table has entry 5.
     */
    public final void loadTexture(Mesh mesh, int assetIndex) {
        Hashtable table = null;
        Image2DResource image2Dresource = null;
        Appearance app = null;
        Image2D image = null;
        image2Dresource =
                (Image2DResource) textures.get(assetIndex);
        if (image2Dresource != null &&
            (image = image2Dresource.image) == null) {
            try {
                if (image2Dresource.id == 790) {
                    image2Dresource.image = new Image2D(Image2D.RGB,
                            Image.createImage("/media/" +
                            image2Dresource.name));
                    image = image2Dresource.image;
                } else if (image2Dresource.id == 789) {
                    byte[] data = null;
                    //Get from RMS using path
                    data = store.loadBytes(image2Dresource.path);
                    // The name is the second lookup, used only when nothing is stored under the
                    // path.
                    if (data == null) {
                        //retry using name
                        data = store.loadBytes(image2Dresource.name);
                    }
                    if (data == null) {
                        System.out.println(
                                "Error getting from RMS, returned nothing but nulls");
                        midlet.errorLog += "\nError getting from RMS, returned nothing but nulls";
                    } else {
                        image2Dresource.image =
                                new Image2D(Image2D.RGB,
                                            Image.createImage(data, 0,
                                data.length));
                        image = image2Dresource.image;
                    }
                } else {
                    System.out.println(
                            "DESCRIBE SOURCE TYPE NOT IMPLEMENTED!!");
                }
            } catch (Exception e) {
                System.out.println("Error loading texture image " + e);
            }
        }

        // With no image, from the entry or just built, the mesh is left unchanged.
        if (image == null) {
            return;
        }

        for (int a = 0; a < mesh.getSubmeshCount(); a++) {
            app = mesh.getAppearance(a);
            if ( (table = (Hashtable) (app.getTexture(0).getUserObject()))
                != null) {
                if (table.get(new
                        Integer(5)) != null) {
                    app.getTexture(0).setImage(image);
                }
            }
        }
    }

    /**
     * Call AFTER assets are loaded, called once to assign data to Mesh
     */
    public final void attachActions(SkinnedMesh mesh) throws
            IllegalArgumentException {
        // Offers every action that has a controller to this mesh by its path; the SkinnedMesh
        // overload of attachAction throws when findAction finds no match.
        for (int i = 0; i < RecordNames.actions.length; i++) {
            if (RecordNames.actions[i].animController != null) {
                attachAction(mesh, RecordNames.actions[i].path);
            }
        }
    }

    public final void attachActions(Mesh mesh) {
        // Same walk as the SkinnedMesh overload, but a missing action is skipped without an
        // exception.
        for (int i = 0; i < RecordNames.actions.length; i++) {
            if (RecordNames.actions[i].animController != null) {
                attachAction(mesh, RecordNames.actions[i].path);
            }
        }
    }

    /**
     * Removes every animation track from each bone; a null array is ignored.
     */
    public final void clearTracks(Group[] bones) {
        if (bones == null) {
            return;
        }
        Group tmp = null;
        for (int i = 0; i < bones.length; i++) {
            tmp = bones[i];
            while (tmp.getAnimationTrackCount() > 0) {
                tmp.removeAnimationTrack(tmp.getAnimationTrack(0));
            }
        }
    }

    public final void attachAction(SkinnedMesh skin, String action) {
        // Throws when no action with tracks matches; otherwise the action's tracks go to the bones
        // of every model whose mesh equals skin, and nothing happens if no model matches.
        if (skin == null || action == null) {
            return;
        }
        AnimationResource aRef = null;
        if ( (aRef = findAction(action)) == null) {
            throw new
                    IllegalArgumentException(
                    "attachAction cannot find the action: " + action);
        }
        for (int i = 0; i < RecordNames.models.length; i++) {
            if (RecordNames.models[i].skinnedMesh != null) {
                if (RecordNames.models[i].skinnedMesh.equals(skin)) {
                    attachTracks(aRef.tracks, RecordNames.models[i].bones);
                }
            }
        }
    }

    /**
     * Adds each track whose entry 2 number equals the mesh's entry 2 number: a track tagged "4"
     * goes onto a mesh tagged "4", others are skipped. A missing action returns quietly.
     */
    public final void attachAction(Mesh mesh, String action) {
        if (mesh == null || action == null) {
            return;
        }

        AnimationResource aRef = null;
        if ( (aRef = findAction(action)) == null) {
            return;
        }
        int i = 0;
        int duration = 0;
        for (i = 0; i < aRef.tracks.size(); i++) {
            if (aRef.tracks.get(i) instanceof AnimationTrack) {
                AnimationTrack tmp = (AnimationTrack) (aRef.tracks.get(i));
                Hashtable attachTable = (Hashtable) (tmp.getUserObject());
                int trackId =
                        Integer.parseInt(new String( (byte[]) attachTable.get(new
                        Integer(2))));
                Hashtable meshTable = null;
                if ( (meshTable = (Hashtable) mesh.getUserObject()) != null) {
                    int id =
                            Integer.parseInt(new String( (byte[]) meshTable.get(new
                            Integer(2))));
                    if (id == trackId) {
                        // A rejected track is ignored so the remaining tracks are still tried.
                        try {
                            mesh.addAnimationTrack(tmp);
                        } catch (IllegalArgumentException e) {
                        }
                        duration =
                                tmp.getKeyframeSequence().
                                getDuration();
                    }
                }
            }
        }
    }

    /**
     * Each track goes to every bone with a user table whose entry 2 number equals the track's;
     * bones without user objects are skipped, and rejections from addAnimationTrack are ignored.
     */
    private void attachTracks(BentVector tracks, Group[] bones) {
        Group tmp = null;
        AnimationTrack track = null;
        int i = 0;
        int duration = 0;
        for (i = 0; i < tracks.size(); i++) {
            if (tracks.get(i) instanceof AnimationTrack) {
                track = (AnimationTrack) (tracks.get(i));
                Hashtable table = (Hashtable) track.getUserObject();
                int trackId =
                        Integer.parseInt(new String( (byte[]) table.get(new Integer(2))));
                for (int z = 0; z < bones.length; z++) {
                    tmp = bones[z];
                    Hashtable attachTo = null;
                    if ( (attachTo = (Hashtable) tmp.getUserObject()) !=
                        null) {
                        int id = Integer.parseInt(new String( (byte[]) attachTo.get(new
                                Integer(2))));
                        if (id == trackId) {
                            try {
                                tmp.addAnimationTrack(track);
                            } catch (IllegalArgumentException e) {
                            }
                            duration =
                                    track.getKeyframeSequence().getDuration();
                        }
                    }
                }
            }
        }
    }

    /**
     * One source path per model, in RecordNames.models order, including store models appended by
     * init.
     */
    public final String[] getModelNames() {
        String[] ret = new String[RecordNames.models.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = RecordNames.models[i].sourcePath;
        }
        return ret;
    }

    /**
     * Only actions with tracks are searched, so an action not yet loaded or already unloaded gives
     * null; path or source path is matched ignoring case.
     */
    public final AnimationResource findAction(String s) {
        for (int i = 0; i < RecordNames.actions.length; i++) {
            if (RecordNames.actions[i].tracks == null) {
                continue;
            }
            if (RecordNames.actions[i].path.equalsIgnoreCase(s) ||
                RecordNames.actions[i].sourcePath.equalsIgnoreCase(s)) {
                return RecordNames.actions[i];
            }
        }
        return null;
    }

    public final SkinnedMeshResource findModel(String s) {
        // First model whose source path or path matches ignoring case wins.
        for (int i = 0; i < RecordNames.models.length; i++) {
            if (RecordNames.models[i].sourcePath.equalsIgnoreCase(s) ||
                RecordNames.models[i].path.equalsIgnoreCase(s)) {
                return RecordNames.models[i];
            }
        }
        return null;
    }

    /**
     * Null when no model matches or its mesh has not been loaded.
     */
    public final SkinnedMesh getSkin(String assetReference) {
        SkinnedMeshResource obj = null;
        if ( (obj = findModel(assetReference)) == null) {
            return null;
        }
        return obj.skinnedMesh;
    }

    /**
     * Copies collectGroups over the skeleton into an array, with the skeleton root last.
     */
    public final Group[] getBones(final SkinnedMesh skin) throws
            IllegalArgumentException {
        if (skin == null) {
            throw new IllegalArgumentException(
                    "ResourceDatabase.getBones():  No skinned mesh ");
        }
        Group skeleton = skin.getSkeleton();
        BentVector tmp = collectGroups(skeleton);
        Group[] ret = new Group[tmp.size()];
        for (int i = 0; i < tmp.size(); i++) {
            ret[i] = (Group) tmp.get(i);
        }

        return ret;
    }

    /**
     * Post-order walk: a descendant group is kept only if it has a user object, but the given
     * group is always added last. Root R with child A (user object) holding B (none): B is dropped
     * at A's level and the result is [A, R].
     */
    public final BentVector collectGroups(final Group group) {
        BentVector ret = new BentVector();
        BentVector buffer = null;
        if (group.getChildCount() > 0) {
            for (int z = 0; z < group.getChildCount(); z++) {
                if (group.getChild(z) instanceof Group) {
                    buffer = collectGroups( (Group) group.getChild(z));
                    for (int r = 0; r < buffer.size(); r++) {
                        if ( ( (Group) buffer.get(r)).getUserObject() !=
                            null) {
                            ret.add( ( (Group) buffer.get(r)));
                        }
                    }
                }
            }
        }
        ret.add(group);
        return ret;
    }

    /**
     * Returns the pooled image or null; nothing is loaded here.
     */
    public final Image getImage(String name) {
        return (Image) midlet.primaryPool.get(name);
    }

    /**
     * Throws instead of returning null when the name was never pooled.
     */
    public final Object3D[] getM3g(String name) throws
            IllegalArgumentException {
        Object3D[] ret = null;
        if ( (ret = (Object3D[]) midlet.secondaryPool.get(name)) == null) {
            throw new IllegalArgumentException(
                    "M3G [" + name + "] not in resource database");
        }
        return ret;
    }

    /**
     * The name is looked up ignoring case; a name not in RecordNames.fontNames, or a font not yet
     * loaded, throws.
     */
    public final BitmapFont getFont(String name) {
        BitmapFont ret = null;
        int index = 0;
        if ( (index = indexOfIgnoreCase(name, RecordNames.fontNames)) >=
            0) {
            ret = (BitmapFont) midlet.tempPool.get(RecordNames.fontNames[index]);
        }
        if (ret == null) {
            throw new
                    IllegalArgumentException(
                    "BitmapFont [" + name +
                    "] not in resource database");
        }
        return ret;
    }

    /**
     * Reads objects published by registerModels from the file bindings; an absent name throws.
     */
    public final Object3D getObject3D(String name) throws
            IllegalArgumentException {
        Object3D ret = null;
        if ( (ret = (Object3D) midlet.tertiaryPool.get(name)) == null) {
            throw new IllegalArgumentException(
                    "Object3D [" + name + "] not in resource database");
        }
        return ret;
    }

}
