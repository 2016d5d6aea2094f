/*
 * Runs a game on the court as a series of rounds. Each round makes a new InputQueue, which feeds
 * an InputController that passes keys to the ComboController. A finished combo starts a player
 * move and leaves a ScoreRecord that update takes to play a ball animation and add to the score.
 * Fire sends the ball to the hoop; when the shot ends, startReplay puts the player back at the
 * round's start and plays the recorded keys again under a replay camera, without scoring them.
 * When the replay passes the last recorded frame, the next round starts, or the menu is requested
 * once the set number of rounds is done.
 */
package talsaren.app.states;

import talsaren.app.BasketballPlayer;
import talsaren.app.controllers.ComboController;
import talsaren.app.definitions.BallComboDefinitions;
import talsaren.app.definitions.MoveCategoryDefinitions;
import talsaren.app.definitions.RecordNames;
import talsaren.app.definitions.ReplayDefinitions;
import talsaren.app.widgets.ScoreRecord;
import talsaren.core.AnimationController2;
import talsaren.core.BentVector;
import talsaren.core.CameraController;
import talsaren.core.ClampedRotation;
import talsaren.core.InputController;
import talsaren.core.InputQueue;
import talsaren.core.LineMover;
import talsaren.core.ResourceDatabase;
import talsaren.core.talsarenMIDletBase;
import talsaren.data.StateController;
import talsaren.widget.TextLabel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.World;

/**
 * State 1, the court: tricks from key combos, the score, the shot at the hoop, the replay of each
 * round and the rounds of a game.
 */
public final class NextState extends StateController {

    /**
     * Half the court's width on X and length on Z, in world units.
     */
    private static final float COURT_X = 14f, COURT_Z = 7f;

    /**
     * Where the hoop stands when the court model names none.
     */
    private static final float[] HOOP = { 0f, 3f, -6f };

    /**
     * The court roots, the camera and both groups all hang under this world, which render draws
     * each frame.
     */
    World world = null;
    Camera camera = null;
    Group playerGroup = null;
    Group ballGroup = null;
    /**
     * Filled from the court's hoop node in initialize, or from HOOP; it is the target of every
     * shot.
     */
    float[] hoop = new float[3];
    /**
     * Where the player stood when the round began; startReplay moves the player back to it.
     */
    float[] roundStart = new float[3];
    /**
     * Scratch array reused by update each frame to copy the player's position onto the ball.
     */
    private float[] playerAt = new float[3];

    BasketballPlayer player = null;
    AnimationController2 playerMoves = null;
    AnimationController2 ballMoves = null;
    AnimationController2 cameraMoves = null;
    ReplayDefinitions replays = null;
    ComboController combo = null;
    InputQueue inputQueue = null;
    InputController inputController = null;
    ClampedRotation mover = null;
    CameraController cameraController = null;
    LineMover shot = null;
    TextLabel scoreLabel = null;

    int score = 0;
    int round = 0;
    /**
     * Parsed once from slot 30 in initialize, so a change in the menu takes effect at the next
     * game.
     */
    int rounds = 0;
    /**
     * True from the end of a shot until the replay finishes; while set, combos don't score, fire
     * can't shoot and the ball stays where the shot left it.
     */
    boolean replaying = false;
    /**
     * Frame of the round's last recorded key; the replay ends after it.
     */
    int lastFrame = 0;

    /**
     * Five resource names: the court model, the player skin and the three animation files.
     */
    public final String[] getOptions(talsarenMIDletBase midlet) {
        return new String[] { RecordNames.modelKeys[0], RecordNames.models[0].name,
            RecordNames.actions[0].name, RecordNames.actions[1].name, RecordNames.actions[2].name };
    }

    public final void initialize(talsarenMIDletBase midlet) {
        super.initialize(midlet);
        ResourceDatabase settings = midlet.settings;
        // Move categories are numbered from 100 by difficulty, so difficulty "2" selects category
        // 102.
        int category = 100 + Integer.parseInt(settings.getString(75));
        int up = settings.getInt(11);
        rounds = Integer.parseInt(settings.getString(30));
        // Slot 62 holds the running score; it is cleared here because update only adds to it.
        settings.setInt(62, 0);

        world = new World();
        Object3D[] court = settings.getM3g(RecordNames.modelKeys[0]);
        for (int i = 0; i < court.length; i++) {
            // Adds only the nodes with no parent, the roots of the loaded scene; children come
            // along with them, and M3G rejects adding a node that already has a parent.
            if (court[i] instanceof Node && ((Node) court[i]).getParent() == null) {
                world.addChild((Node) court[i]);
            }
        }
        // A lookup that finds no hoop object throws IllegalArgumentException, which falls back to
        // the fixed position.
        try {
            ((Node) settings.getObject3D(RecordNames.objectBindings[0][0].name)).getTranslation(hoop);
        } catch (IllegalArgumentException e) {
            // a court without a hoop of its own
            hoop = new float[] { HOOP[0], HOOP[1], HOOP[2] };
        }
        camera = new Camera();
        camera.setTranslation(0f, 4f, 18f);
        world.addChild(camera);
        world.setActiveCamera(camera);

        playerGroup = new Group();
        world.addChild(playerGroup);
        // A skinned mesh that is already in another group is taken out first, since an M3G node
        // can have only one parent; with no skin the player is built with a null mesh.
        SkinnedMesh skin = settings.getSkin(RecordNames.models[0].path);
        if (skin != null) {
            if (skin.getParent() != null) {
                ((Group) skin.getParent()).removeChild(skin);
            }
            playerGroup.addChild(skin);
            settings.attachActions(skin);
        }
        player = new BasketballPlayer(midlet, skin, 0, settings.getString(52));
        ballGroup = new Group();
        world.addChild(ballGroup);

        playerMoves = new AnimationController2(midlet);
        playerMoves.init(playerGroup, new MoveCategoryDefinitions(category));
        playerMoves.setDefaultAnimation("NoMove");
        ballMoves = new AnimationController2(midlet);
        ballMoves.init(ballGroup, new BallComboDefinitions());
        ballMoves.setDefaultAnimation("BallDribble");
        replays = new ReplayDefinitions();
        cameraMoves = new AnimationController2(midlet);
        cameraMoves.init(camera, replays);

        combo = new ComboController(midlet, playerMoves, category);
        combo.begin();

        mover = new ClampedRotation();
        mover.attach(midlet, playerGroup, playerGroup);
        // Clamps the player to -14..14 on X and -7..7 on Z, so holding a key stops the player at
        // the court's edge.
        mover.setBounds(0, -COURT_X, COURT_X, 2, -COURT_Z, COURT_Z);
        mover.setSpeed(0.25f);
        cameraController = new CameraController();
        cameraController.attach(midlet, up, playerGroup, camera, up);
        cameraController.setPerspective(60f,
                (float) settings.getInt(18) / Math.max(1, settings.getInt(19)), 0.1f, 100f);

        scoreLabel = new TextLabel(settings.getFont(RecordNames.fontNames[0]), "");
        scoreLabel.setPosition(4, 4);
        showScore();
        startRound();
    }

    /**
     * A round records its own keys from frame 0, the player facing down the court.
     */
    private void startRound() {
        // Disables the previous round's queue and controller so they stop receiving keys and
        // frames before their replacements register.
        if (inputController != null) {
            inputController.disable();
            inputQueue.disable();
        }
        // Each round gets a fresh, empty queue, so a replay plays only that round's keys.
        inputQueue = new InputQueue(base, this);
        inputQueue.begin();
        inputController = new InputController(inputQueue);
        inputController.initialize(base);
        inputController.register(combo);
        playerGroup.getTranslation(roundStart);
        playerGroup.setOrientation(0f, 0f, 1f, 0f);
        replaying = false;
        // The recorded keys are stamped with frames counted from this reset, and the replay
        // restarts the same counter, so both run from frame 0.
        base.idleFrames = 0;
    }

    /**
     * The round's keys are played again from its first frame, with the player back where it
     * began and the camera on a replay animation.
     */
    private void startReplay() {
        // Reads the newest recorded entry; bits 8 to 23 hold its frame, so an entry of 0x00012A05
        // masks to 0x00012A00 and shifts down to 298.
        int last = inputQueue.queue[inputQueue.size() - 1];
        lastFrame = (short) ((last & 0x00ffff00) >> 8);
        // Unregistered so keys pressed during the replay are not recorded, while setReadIndex(0)
        // makes the queue play its entries again from the first.
        inputQueue.unregister();
        inputQueue.setReadIndex(0);
        playerGroup.setTranslation(roundStart[0], roundStart[1], roundStart[2]);
        // Position and facing are both restored, so the recorded keys move the player along the
        // same path as before.
        playerGroup.setOrientation(0f, 0f, 1f, 0f);
        cameraMoves.switchAnimation(replays.randomName());
        replaying = true;
        base.idleFrames = 0;
    }

    private void shoot() {
        shot = new LineMover();
        shot.init(base, ballGroup, hoop, base.settings.getInt(11));
        shot.setAmplitude(4f);
    }

    public final void update() {
        BentVector queue = combo.getQueue();
        // Drains every record the combo controller has left since the last frame, oldest first,
        // each naming the ball animation with the prefix "Ball".
        while (queue.size() > 0) {
            ScoreRecord record = (ScoreRecord) queue.get(0);
            queue.removeAt(0);
            ballMoves.switchAnimation("Ball" + record.label);
            if (!replaying) {
                // Combos from recorded keys reach the queue again during a replay, and this test
                // keeps them from scoring twice; DietSoda's rank of 225 takes a score of 0 to 225.
                score += record.rank;
                base.settings.setInt(62, score);
                showScore();
            }
        }

        // A finished shot is disabled and dropped before the replay begins, so fire can shoot
        // again in the next round.
        if (shot != null && shot.isFinished()) {
            shot.disable();
            shot = null;
            startReplay();
        } else if (shot == null && !replaying) {
            // the ball goes with the player; it rests in the hoop while the round is replayed
            playerGroup.getTranslation(playerAt);
            ballGroup.setTranslation(playerAt[0], playerAt[1], playerAt[2]);
        }
        // The replay ends on the first frame past the last recorded key; with rounds at 1 the
        // first replay sends the game back to the menu.
        if (replaying && base.idleFrames > lastFrame) {
            round++;
            if (round >= rounds) {
                base.setPendingState(0);
            } else {
                startRound();
            }
        }
    }

    private void showScore() {
        scoreLabel.setText(player.name + " " + score);
    }

    public final void onKeyPressed(int key) {
        // Either soft key leaves the game at any time, even mid-shot or mid-replay.
        if (key == keySoft1 || key == keySoft2) {
            base.setPendingState(0);
        } else if (key == keyFire && shot == null && !replaying) {
            shoot();
        }
    }

    public final void onKeyReleased(int key) {
    }

    public final void reset() {
    }

    public final void render(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        // The target is bound for the 3D pass and released in finally, so a failed render still
        // frees the Graphics for the next frame and for the 2D label drawn after it.
        Graphics3D g3d = Graphics3D.getInstance();
        g3d.bindTarget(g);
        try {
            g3d.render(world);
        } finally {
            g3d.releaseTarget();
        }
        scoreLabel.paint(g);
    }

    public final void pause() {
        deactivate();
    }

    public final void onStart() {
        activate();
    }

    /**
     * Disables every component the court made, each unregistering itself, then the state.
     */
    public final void disable() {
        // Every component is made after combo in initialize, so combo being non-null stands for
        // all of them.
        if (combo != null) {
            playerMoves.disable();
            ballMoves.disable();
            cameraMoves.disable();
            combo.clear();
            mover.disable();
            cameraController.disable();
            if (shot != null) {
                shot.disable();
            }
            scoreLabel.release();
            inputQueue.disable();
            inputController.disable();
        }
        super.disable();
    }
}
