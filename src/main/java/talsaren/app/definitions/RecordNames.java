package talsaren.app.definitions;

import talsaren.core.NamedInt;
import talsaren.data.AnimationResource;
import talsaren.data.Image2DResource;
import talsaren.data.SkinnedMeshResource;

/**
 * The resource tables read by ResourceDatabase and OptionsStore: the record store, the locales and
 * their strings, the fonts, the images, the models with their named objects and the animations.
 */
public final class RecordNames {

    /**
     * A single record store, which holds the options the menu writes.
     */
    public static final String[] storeNames = { "talsarenOptions" };

    /**
     * Index i of locales, displayNames and localizedStrings is the same language, so the three
     * arrays must stay in the same order and length.
     */
    public static final String[] locales = { "en", "fr" };

    public static final String[] displayNames = { "English", "Francais" };

    /**
     * Columns of localizedStrings.
     */
    public static final int PLAY = 0, DIFFICULTY = 1, ROUNDS = 2, SOUND = 3, LANGUAGE = 4,
            HELP = 5, EXIT = 6, ON = 7, OFF = 8, HELP_TEXT = 9;

    /**
     * One row per locale, in the order of locales. Each row is read by the column constants above,
     * so every row needs all ten entries in that order.
     */
    public static final String[][] localizedStrings = {
        {
            "Play", "Difficulty", "Rounds", "Sound", "Language", "Help", "Exit", "On", "Off",
            "Up, down, left and right move the player. Tap them in a sequence to make a trick "
            + "(U up, D down, L left, R right). Fire shoots at the hoop; the round is then "
            + "replayed. A soft key ends the game.\n"
            + "Every level: LoupDeLou LUD, DietSoda LLL, ShoulderRoll LLRR, TheJuggler LRL, "
            + "FrontFlip RDL, ReelToReal RRR, Empire LRU, FakeOut LRR, HeadBalance UULR, "
            + "HeadBop ULU, Surfer UUD.\n"
            + "Level 1: Jackpot DUR, Plane RURD, Thinker DDL, SoccerBop LUL.\n"
            + "Level 2: CartWheel LURD, BulletProof DLL, RioDe LRD, Method UUU.\n"
            + "Level 3: HackieSack RLU, TheRussian RDDR, LegRoll RRU, Drill DDDU.\n"
            + "Level 4: RoundHouse RLR, CobraPunch LDR, Revolver UDDU, Switchback RRD.\n"
            + "Level 5: Flipper DUDU, FnkyChkin RLD, FootToss DRU, Punt DUU.\n"
            + "Level 6: Pirouette UUR, LiftOff LURU, WoopWoop ULRD, DonkeyKick DLD."
        },
        {
            "Jouer", "Difficulte", "Manches", "Son", "Langue", "Aide", "Quitter", "Oui", "Non",
            "Haut, bas, gauche et droite deplacent le joueur. Enchainez-les pour une figure "
            + "(U haut, D bas, L gauche, R droite). Feu tire au panier, puis la manche est "
            + "rejouee. Une touche de fonction termine la partie.\n"
            + "Tous niveaux : LoupDeLou LUD, DietSoda LLL, ShoulderRoll LLRR, TheJuggler LRL, "
            + "FrontFlip RDL, ReelToReal RRR, Empire LRU, FakeOut LRR, HeadBalance UULR, "
            + "HeadBop ULU, Surfer UUD.\n"
            + "Niveau 1 : Jackpot DUR, Plane RURD, Thinker DDL, SoccerBop LUL.\n"
            + "Niveau 2 : CartWheel LURD, BulletProof DLL, RioDe LRD, Method UUU.\n"
            + "Niveau 3 : HackieSack RLU, TheRussian RDDR, LegRoll RRU, Drill DDDU.\n"
            + "Niveau 4 : RoundHouse RLR, CobraPunch LDR, Revolver UDDU, Switchback RRD.\n"
            + "Niveau 5 : Flipper DUDU, FnkyChkin RLD, FootToss DRU, Punt DUU.\n"
            + "Niveau 6 : Pirouette UUR, LiftOff LURU, WoopWoop ULRD, DonkeyKick DLD."
        }
    };

    /**
     * The menu font and its highlight; both are 16 x 16 grids of 8 x 8 cells.
     */
    public static final String[] fontNames = { "menuFont", "menuFontHighlight" };

    /**
     * One width table per entry of fontNames, in the same order.
     */
    public static final int[][] fontCharWidths = { charWidths(8), charWidths(8) };

    /**
     * imageKeys and imageFiles pair up by index, as do modelKeys and modelFiles.
     */
    public static final String[] imageKeys = { "cursor" };

    public static final String[] imageFiles = { "cursor.png" };

    public static final String[] modelKeys = { "court" };

    public static final String[] modelFiles = { "court.m3g" };

    /**
     * Objects of each file in modelFiles published under a name, found by user id.
     */
    public static final NamedInt[][] objectBindings = { { new NamedInt("hoop", 10) } };

    /**
     * The player's skin: the file, and the key its mesh names.
     */
    public static SkinnedMeshResource[] models = {
        new SkinnedMeshResource(790, "player.m3g", "player", 0)
    };

    /**
     * The player's moves, the ball's moves and the replay camera, each one file.
     */
    public static final AnimationResource[] actions = {
        new AnimationResource(790, "playerMoves.m3g", "playerMoves", 0, null, 0, 0, 0, false),
        new AnimationResource(790, "ballMoves.m3g", "ballMoves", 0, null, 0, 0, 0, false),
        new AnimationResource(790, "replayCamera.m3g", "replayCamera", 0, null, 0, 0, 0, false)
    };

    /**
     * No textures are loaded.
     */
    public static final Image2DResource[] textureResources = new Image2DResource[0];

    /**
     * Advance plus one for each character from 1 to 255.
     */
    private static int[] charWidths(int advance) {
        // 255 entries: index 0 is character 1, so character c is at c - 1. With advance 8 every
        // entry is 9.
        int[] widths = new int[255];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = advance + 1;
        }
        return widths;
    }
}
