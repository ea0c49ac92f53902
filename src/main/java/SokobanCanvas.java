/*
 * Plays one Sokoban-style level on a MIDP canvas. prepareScreen loads images, an 8x8 tile map from
 * a level text file and per-level starting cells for the player and three boxes. drawGame then
 * paints the frame and also advances the game on every repaint. onKeyAction only sets a direction
 * flag; drawGame reads the tiles one and two cells ahead to turn that flag into a walk, a push or
 * nothing, slides the sprites a few pixels per tick, and rewrites tiles when the slide ends.
 * updateGame restarts or advances levels when drawGame's flags say so, and saveProgress and
 * loadLevelData keep the reached level in a record store.
 */
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Many fields used below, such as state, unlockedLevels, resetConfirmed, resetPending, suspended,
 * paused, hidden, saveStore, savedLevels, timer and timerTask, are not declared in this class, so
 * they come from BaseGameCanvas. This class reads and writes them directly, so code there and here
 * share them.
 */
public final class SokobanCanvas extends BaseGameCanvas {


    /**
     * The 8x8 board, and the only record of where boxes rest. The rules give the tile indexes
     * these roles: 2 refuses a move in onKeyAction, 1 and 5 can be walked on, 4 and 3 hold a
     * resting box, and a box leaving 4 or 3 turns it into 1 or 5. Pushes onto 5 end as 3, pushes
     * onto 1 end as 4, and hero placement writes 1 over the cell it picks.
     */
    private TiledLayer map;
    /**
     * Holds only the map, so the box, player, hero and break sprites are painted one by one in
     * drawGame after the layer manager draws the board.
     */
    private LayerManager layers;
    /**
     * Holds five equal tiles side by side in one row, which is why both the tile width and the box
     * sprite frame width are this image's width divided by 5.
     */
    private Image tilesImage;

    // Fields
    private InputStream levelStream;
    /**
     * Counts non-digit characters while a level file is parsed. The first one ends a map row, and
     * the second one resets the count to 0, so the count alternates. Digits never reset it, and
     * prepareScreen does not clear it, so the count left over from one file carries into the parse
     * of the next.
     */
    private int newlineCount;
    /**
     * The character being classified in the parse loop. It is only read inside that loop.
     */
    private char currentChar;
    /**
     * The whole level file as characters. prepareScreen builds a fresh buffer before every load,
     * and clearLevelData drops it between levels.
     */
    private StringBuffer levelText;
    /**
     * The player's grid cell. It changes only when a walk or push finishes, so during a slide it
     * still names the starting cell. That is why the push code writes the box's new tile at two
     * cells ahead instead of one.
     */
    private int playerRow;
    private int playerCol;
    /**
     * Package-private, so code outside this class can raise it. Here it is only compared with 0
     * and then reset to 0 after each walk sub-step, so the walking pace follows how often
     * something else increments it.
     */
    int moveTick;

    /**
     * Counts the sub-steps of the current walk, from 0 up to stepsX or stepsY. onKeyAction sets it
     * to 0 when a move starts.
     */
    private int moveCounter;
    /**
     * Box A's grid cell. It changes by one at the end of each push, and the hero placement and
     * go-back animations use it to find the box.
     */
    private int boxACol;
    private int boxARow;

    /**
     * Boxes B and C use these fields in the same way as box A. Each box's rules are written out
     * separately in each of the four directions, so a change to one box's behaviour has to be
     * repeated in all twelve copies.
     */
    private int boxBCol;
    private int boxBRow;
    private int boxCCol;
    private int boxCRow;

    /**
     * Plays the same role for pushes that moveTick plays for walks: a push advances one sub-step
     * when this is above 0, then resets it. One counter serves all three boxes because the push
     * step code runs at most one push per frame.
     */
    int pushTick = 0;

    /**
     * Counts the sub-steps of the push in progress, from 0 to stepsX or stepsY. At 0 the player's
     * facing image is set again.
     */
    private int pushCounter = 0;



    /**
     * Gives the number of sub-steps per cell. Each sub-step moves moveDistanceX / stepsX pixels,
     * which is 25 / 5 = 5 px horizontally and 30 / 5 = 6 px vertically. The division is integer
     * division, so a value such as 4 would give 6 px per step and only 24 px per cell.
     */
    private int stepsX;
    private int stepsY;

    /**
     * The pixel origin of the tile layer. Cell (c, r) is placed at boardX + c * cellWidth, boardY
     * + r * cellHeight. For example, column 2, row 3 with 25 by 30 cells lands at (21 + 50, 32 +
     * 90) = (71, 122).
     */
    private int boardX;
    private int boardY;

    /**
     * Pace hero A, B and C's forward and backward walk frames. Each step needs the matching
     * counter above 2 and resets it to 0. These fields are package-private so code outside the
     * class can raise them.
     */
    int animTickA;
    /**
     * Pace the break sprites. A frame advances only when the matching counter is above 1, and the
     * counter is then reset. prepareScreen sets only breakTickA back to 0.
     */
    int breakTickA;
    int breakTickB;
    int breakTickC;
    int animTickB;
    int animTickC;

    /**
     * Becomes true once all three heroes reach frame 4. It stops the forward walk and hero
     * placement, and it starts the animateGoBack calls until heroesReturning is also set.
     */
    private boolean heroEscaping;
    /**
     * Hero A's go-back sheet, cut into 4 by 4 frames. Frames 0-3 are used when the hero is above
     * its box, 4-7 when to its left, 8-11 when to its right, and 12-15 when below.
     */
    private Image finalImage1;

    /**
     * Pace animateGoBackA, B and C. A step needs the counter above 2 and resets it to 0.
     */
    int goTickA;
    int goTickB;
    int goTickC;

    /**
     * Shared by all three heroes. The first animateGoBack method to run past the end of its row
     * sets it. This ends the go-back phase for every hero, switches drawGame to stepBack, and once
     * all heroes are back at frame 0 makes drawGame show the popup and updateGame reload the
     * level.
     */
    private boolean heroesReturning = false;

    /**
     * The level last parsed from the store by saveProgress. It keeps its old value, 0 at first,
     * when the store has no records.
     */
    private int savedLevel;

    private Image background;

    // sprites and images
    private Sprite player = null;
    /**
     * Box sprites are cut from the tile sheet itself, so a box frame shows the same picture as a
     * map tile. Sprite frames count from 0 while TiledLayer tiles count from 1, so box frame 3
     * draws tile 4 and frame 2 draws tile 3, matching the tile each push writes at its end.
     */
    private Image boxAImage = null;
    private Sprite boxA = null;
    private Image boxBImage = null;
    private Sprite boxB = null;
    private Image boxCImage = null;
    private Sprite boxC = null;

    /**
     * Four-frame walk sheets, one per direction. The player sprite is switched to one of them on
     * the first sub-step of each walk or push.
     */
    private Image leftImage = null;
    private Image rightImage = null;
    private Image upImage = null;
    private Image downImage = null;
    /**
     * Five-frame sheets for the heroes' forward walk. stepForward plays them from frame 0 to frame
     * 4.
     */
    private Image poliwalkImage1 = null;
    private Image poliwalkImage2 = null;
    private Image poliwalkImage3 = null;
    private Image finalImage2 = null;
    private Image finalImage3 = null;

    /**
     * Start off-screen at (-100, -100). They are moved next to their boxes only while a confirmed
     * reset is being played.
     */
    private Sprite heroA;
    private Sprite heroB;
    private Sprite heroC;

    /**
     * Four-frame break animations. They start hidden and off-screen, and the reset placement moves
     * each one onto the same cell as its hero.
     */
    private Image breakImage1 = null;
    private Image breakImage2 = null;
    private Image breakImage3 = null;
    private Sprite breakA = null;
    private Sprite breakB = null;
    private Sprite breakC = null;

    /**
     * Five-frame sheets switched in when a go-back row ends. stepBack then plays them from frame 4
     * down to 0.
     */
    private Image gobackImage1 = null;
    private Image gobackImage2 = null;
    private Image gobackImage3 = null;

    /**
     * At most one of these is true at a time, because onKeyAction starts a move only when all four
     * are false. Each is cleared when its walk or push ends, or at once when the cell ahead allows
     * neither.
     */
    private boolean movingUp;
    private boolean movingDown;
    private boolean movingRight;
    private boolean movingLeft;

    // these test if the box is being pushed
    private boolean boxAPushing = false;
    /**
     * Only one push runs per frame even if several of these six flags were set, because the push
     * step code is an else-if chain in the order A, B, C, C-to-goal, A-to-goal, B-to-goal. The
     * walk step also refuses to run while any of them is set.
     */
    private boolean boxBPushing = false;
    private boolean boxCPushing = false;

    /**
     * The ToGoal flags mark a push whose destination holds 5; it ends with tile 3 and box frame 2.
     * The plain flags mark a destination holding 1; it ends with tile 4 and frame 3. Only frame 2
     * on all three boxes counts toward allBoxesPlaced.
     */
    private boolean boxCPushingToGoal = false;
    private boolean boxAPushingToGoal = false;
    private boolean boxBPushingToGoal = false;

    /**
     * Set by drawGame when all three box sprites show frame 2. It blocks key input, selects the
     * level-complete or win text, and makes updateGame advance. Only prepareScreen and
     * updateGame's level-30 branch clear it.
     */
    private boolean allBoxesPlaced = false;

    // pixels covered by one move
    private int moveDistanceX;
    private int moveDistanceY;

    // frame counters for the go-back animations
    private int frameARight;
    private int frameBRight;
    /**
     * The initial values here are the first frames of the C rows (right 8, left 4, down 12, up 0);
     * the A and B counters start at 0. All twelve are set again when the go-back phase begins, so
     * these starting values are not what the animation uses.
     */
    private int frameCRight = 8;

    private int frameALeft;
    private int frameBLeft;
    private int frameCLeft = 4;

    private int frameADown;
    private int frameBDown;
    private int frameCDown = 12;

    private int frameAUp;
    private int frameBUp;
    private int frameCUp = 0;


    /**
     * Reads the saved records once at construction, so savedLevels is filled before loadLevelData
     * parses its first element. The store is closed again right away.
     */
    public SokobanCanvas(EMidlet midlet) {
        this.midlet = midlet;
        System.out.println(" basic build ");
        saveStore.open("SampleGame");
        savedLevels = saveStore.readRecords();
        saveStore.close();
        levelText = new StringBuffer();
    }

    // loads the music
    public final void initAssets() {
        playBgMusic("Menubgsound.mid");
        playCollisionMusic("collision.mid");
    }

    /**
     * Resets every flag and counter for a fresh level, rebuilds all images and sprites, places the
     * pieces for unlockedLevels and fills the map from that level's file. updateGame calls it both
     * to restart and to advance, so every piece of level state must be reset here. An exception
     * while loading images reaches the outer catch and leaves the remaining sprites unbuilt, while
     * a failed read of the level file only ends the parse.
     */
    public final void prepareScreen() {
        heroesReturning = false;
        heroEscaping = false;
        // Clearing this makes drawGame paint the player again, lets onKeyAction accept moves, and
        // stops the hero animations from running.
        resetConfirmed = false;
        animTickA = 0;
        animTickB = 0;
        animTickC = 0;
        breakTickA = 0;

        goTickA = 0;
        goTickB = 0;
        goTickC = 0;

        movingUp = false;
        movingDown = false;
        movingRight = false;
        movingLeft = false;

        suspended = false;
        paused = false;
        hidden = false;

        boxAPushing = false;
        boxBPushing = false;
        boxCPushing = false;

        boxAPushingToGoal = false;
        boxBPushingToGoal = false;
        boxCPushingToGoal = false;

        allBoxesPlaced = false;

        // With 0 here, the next startTimer schedules its first tick without an initial delay.
        timerDelay = 0;

        pushTick = 0;
        pushCounter = 0;

        // Sets the pixels a full cell move covers: 25 across and 30 down. These must agree with
        // the tile size for sprites to stay on the cells that the row and column fields name.
        moveDistanceX = 25;
        moveDistanceY = 30;

        stepsX = 5;
        stepsY = 5;

        boardX = 21;
        boardY = 32;
        levelText = new StringBuffer();

        try {
        background = Image.createImage("/bg.png");

        tilesImage = Image.createImage("/Tiles.png");
        // An 8 by 8 board with one tile per fifth of the sheet's width and the sheet's full
        // height. A new TiledLayer starts with every cell at 0, which draws nothing, so cells the
        // level file never sets stay blank.
        map = new TiledLayer(8, 8, tilesImage, tilesImage.getWidth() / 5, tilesImage.getHeight());
        map.setPosition(boardX,boardY);
        layers = new LayerManager();

        // The layer manager gets the map only. Its paint call in drawGame draws the map at boardX,
        // boardY because the layer's own position is used.
        layers.append(map);

        leftImage = Image.createImage("/left1.png");
        rightImage = Image.createImage("/right1.png");
        upImage = Image.createImage("/up1.png");
        downImage = Image.createImage("/down1.png");

        // The player starts facing down, showing frame 0 of the down sheet.
        player = new Sprite(downImage, downImage.getWidth() / 4, downImage.getHeight());

        boxAImage = Image.createImage("/Tiles.png");
        // A fresh box sprite is made on every load and parked off-screen. The level case below
        // moves it onto its starting cell; a level number with no case leaves it parked.
        boxA = new Sprite(boxAImage, boxAImage.getWidth() / 5, boxAImage.getHeight());
        // Frame 3 means the box is not on a goal, because only frame 2 counts for allBoxesPlaced.
        // Boxes A and B start with frame 3 on every level except 27, which sets B to frame 2; box
        // C's starting frame is chosen per level below.
        boxA.setFrame(3);
        boxA.setPosition(-200,-200);

        boxBImage = Image.createImage("/Tiles.png");
        boxB = new Sprite(boxBImage, boxBImage.getWidth() / 5, boxBImage.getHeight());
        boxB.setFrame(3);
        boxB.setPosition(-200,-200);

        boxCImage = Image.createImage("/Tiles.png");
        boxC = new Sprite(boxCImage, boxCImage.getWidth() / 5, boxCImage.getHeight());
        boxC.setFrame(2);
        boxC.setPosition(-200,-200);

            poliwalkImage1 = Image.createImage("/poliwalk1.png");
            // Hero sheets are cut into five frames. The heroes are parked off-screen until a
            // confirmed reset places them.
            heroA = new Sprite(poliwalkImage1, poliwalkImage1.getWidth() / 5, poliwalkImage1.getHeight());
            heroA.setPosition(-100,-100);

            poliwalkImage2 = Image.createImage("/poliwalk2.png");
            heroB = new Sprite(poliwalkImage2, poliwalkImage2.getWidth() / 5, poliwalkImage2.getHeight());
            heroB.setPosition(-100,-100);

            poliwalkImage3 = Image.createImage("/poliwalk3.png");
            heroC = new Sprite(poliwalkImage3, poliwalkImage3.getWidth() / 5, poliwalkImage3.getHeight());
            heroC.setPosition(-100,-100);


            gobackImage1 = Image.createImage("/goback1.png");
            gobackImage2 = Image.createImage("/goback2.png");
            gobackImage3 = Image.createImage("/goback3.png");

            breakImage1 = Image.createImage("/break2.png");
            // The break sheets are cut into four frames (0 to 3). animateBreak stops at frame 3.
            breakA = new Sprite(breakImage1, breakImage1.getWidth() / 4, breakImage1.getHeight());
            breakA.setPosition(-200,-300);
            breakA.setVisible(false);

            breakImage2 = Image.createImage("/break2.png");
            breakB = new Sprite(breakImage2, breakImage2.getWidth() / 4, breakImage2.getHeight());
            breakB.setPosition(-200,-300);
            breakB.setVisible(false);

            breakImage3 = Image.createImage("/break2.png");
            breakC = new Sprite(breakImage3, breakImage3.getWidth() / 4, breakImage3.getHeight());
            breakC.setPosition(-200,-300);
            breakC.setVisible(false);

            finalImage1 = Image.createImage("/p1.png");
        finalImage2 = Image.createImage("/p2.png");
        finalImage3 = Image.createImage("/p3.png");

            // Each case names the level file and the starting cells of the player and boxes. It
            // then converts the cells to pixels with the board origin and cell size. For any other
            // value of unlockedLevels no case matches and levelStream keeps its previous value;
            // after clearLevelData that is null, so the read below throws, the inner catch ends
            // the parse, and the board stays blank.
            switch (unlockedLevels) {
                case 1:

                    levelStream = getClass().getResourceAsStream("/levels/level1.txt");
                    // These cells must match the box tiles, 4 or 3, and the floor tiles in
                    // level1.txt. The push rules require both the box's column and row fields and
                    // the tile under it to agree.
                    playerCol = 4;
                    playerRow = 4;
                    boxACol = 2;
                    boxARow = 2;
                    boxBCol = 3;
                    boxBRow = 3;
                    boxCCol = 2;
                    boxCRow = 3;
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));


                    break;
                case 2:
                    levelStream = getClass().getResourceAsStream("/levels/level2.txt");
                    playerCol = 5;
                    playerRow = 3;
                    boxACol = 2;
                    boxARow = 3;
                    boxBCol = 3;
                    boxBRow = 3;
                    boxCCol = 3;
                    boxCRow = 4;
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    // Level 2 gives box C frame 3, so it starts off a goal and counts toward
                    // allBoxesPlaced only after a push ends on a 5 tile.
                    boxC.setFrame(3);
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));

                    break;
                case 3:
                    levelStream = getClass().getResourceAsStream("/levels/level3.txt");
                    playerCol = 5;
                    playerRow = 1;
                    boxACol = 2;
                    boxARow = 5;
                    boxBCol = 4;
                    boxBRow = 2;
                    boxCCol = 3;
                    boxCRow = 2;
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    // Box C is set to frame 2 here, so it already counts as placed before any
                    // push. It stops counting once a push ends it on a 1 tile, which sets frame 3.
                    boxC.setFrame(2);
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 4:
                    levelStream = getClass().getResourceAsStream("/levels/level4.txt");

                    playerCol = 3;
                    playerRow = 2;
                    boxACol = 3;
                    boxARow = 4;
                    boxBCol = 5;
                    boxBRow = 4;
                    boxCCol = 2;
                    boxCRow = 5;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 5:
                    levelStream = getClass().getResourceAsStream("/levels/level5.txt");
                    playerCol = 4;
                    playerRow = 1;
                    boxACol = 2;
                    boxARow = 2;
                    boxBCol = 4;
                    boxBRow = 3;
                    boxCCol = 2;
                    boxCRow = 3;
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setFrame(2);
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 6:
                    levelStream = getClass().getResourceAsStream("/levels/level6.txt");
                    playerCol = 3;
                    playerRow = 6;
                    boxACol = 3;
                    boxARow = 4;
                    boxBCol = 4;
                    boxBRow = 5;
                    boxCCol = 2;
                    boxCRow = 3;
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setFrame(2);
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 7:
                    levelStream = getClass().getResourceAsStream("/levels/level7.txt");
                    playerCol = 4;
                    playerRow = 4;
                    boxACol = 3;
                    boxARow = 3;
                    boxBCol = 4;
                    boxBRow = 3;
                    boxCCol = 2;
                    boxCRow = 5;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 8:

                    levelStream = getClass().getResourceAsStream("/levels/level8.txt");
                    playerCol = 4;
                    playerRow = 6;
                    boxACol = 2;
                    boxARow = 4;
                    boxBCol = 4;
                    boxBRow = 5;
                    boxCCol = 3;
                    boxCRow = 3;
                    boxC.setFrame(2);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 9:
                    levelStream = getClass().getResourceAsStream("/levels/level9.txt");
                    playerCol = 4;
                    playerRow = 3;
                    boxACol = 2;
                    boxARow = 2;
                    boxBCol = 4;
                    boxBRow = 5;
                    boxCCol = 2;
                    boxCRow = 4;
                    boxC.setFrame(2);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 10:
                    levelStream = getClass().getResourceAsStream("/levels/level10.txt");
                    playerCol = 5;
                    playerRow = 1;
                    boxACol = 4;
                    boxARow = 3;
                    boxBCol = 5;
                    boxBRow = 3;
                    boxCCol = 4;
                    boxCRow = 5;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 11:
                    levelStream = getClass().getResourceAsStream("/levels/level11.txt");
                    playerCol = 2;
                    playerRow = 6;
                    boxACol = 2;
                    boxARow = 4;
                    boxBCol = 4;
                    boxBRow = 5;
                    boxCCol = 5;
                    boxCRow = 6;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 12:
                    levelStream = getClass().getResourceAsStream("/levels/level12.txt");
                    playerCol = 1;
                    playerRow = 4;
                    boxACol = 2;
                    boxARow = 4;
                    boxBCol = 5;
                    boxBRow = 4;
                    boxCCol = 6;
                    boxCRow = 5;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 13:
                    levelStream = getClass().getResourceAsStream("/levels/level13.txt");
                    playerCol = 3;
                    playerRow = 6;
                    boxACol = 3;
                    boxARow = 4;
                    boxBCol = 3;
                    boxBRow = 5;
                    boxCCol = 2;
                    boxCRow = 4;
                    boxC.setFrame(2);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 14:
                    levelStream = getClass().getResourceAsStream("/levels/level14.txt");
                    playerCol = 1;
                    playerRow = 5;
                    boxACol = 3;
                    boxARow = 5;
                    boxBCol = 4;
                    boxBRow = 5;
                    boxCCol = 4;
                    boxCRow = 6;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 15:
                    levelStream = getClass().getResourceAsStream("/levels/level15.txt");
                    playerCol = 1;
                    playerRow = 5;
                    boxACol = 3;
                    boxARow = 3;
                    boxBCol = 3;
                    boxBRow = 4;
                    boxCCol = 5;
                    boxCRow = 4;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 16:
                    levelStream = getClass().getResourceAsStream("/levels/level16.txt");
                    playerCol = 4;
                    playerRow = 2;
                    boxACol = 3;
                    boxARow = 3;
                    boxBCol = 4;
                    boxBRow = 4;
                    boxCCol = 4;
                    boxCRow = 5;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 17:
                    levelStream = getClass().getResourceAsStream("/levels/level17.txt");
                    playerCol = 2;
                    playerRow = 1;
                    boxACol = 2;
                    boxARow = 4;

                    boxBCol = 3;
                    boxBRow = 4;

                    boxCCol = 3;
                    boxCRow = 5;
                    boxC.setFrame(3);

                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 18:

                    levelStream = getClass().getResourceAsStream("/levels/level18.txt");
                    playerCol = 2;
                    playerRow = 5;

                    boxACol = 2;
                    boxARow = 4;

                    boxBCol = 4;
                    boxBRow = 4;

                    boxCCol = 3;
                    boxCRow = 4;
                    boxC.setFrame(2);

                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 19:
                    levelStream = getClass().getResourceAsStream("/levels/level19.txt");
                    playerCol = 4;
                    playerRow = 2;

                    boxACol = 2;
                    boxARow = 5;

                    boxBCol = 3;
                    boxBRow = 5;

                    boxCCol = 4;
                    boxCRow = 4;
                    boxC.setFrame(3);

                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 20:
                    levelStream = getClass().getResourceAsStream("/levels/level20.txt");
                    playerCol = 5;
                    playerRow = 1;

                    boxACol = 5;
                    boxARow = 2;

                    boxBCol = 3;
                    boxBRow = 5;

                    boxCCol = 4;
                    boxCRow = 3;
                    boxC.setFrame(2);

                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 21:
                    levelStream = getClass().getResourceAsStream("/levels/level21.txt");
                    playerCol = 4;
                    playerRow = 2;
                    boxACol = 2;
                    boxARow = 5;
                    boxBCol = 3;
                    boxBRow = 5;
                    boxCCol = 4;
                    boxCRow = 4;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 22:
                    levelStream = getClass().getResourceAsStream("/levels/level22.txt");
                    playerCol = 6;
                    playerRow = 6;
                    boxACol = 4;
                    boxARow = 5;
                    boxBCol = 5;
                    boxBRow = 5;
                    boxCCol = 5;
                    boxCRow = 6;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;

                case 23:
                    levelStream = getClass().getResourceAsStream("/levels/level23.txt");
                    playerCol = 2;
                    playerRow = 1;
                    boxACol = 2;
                    boxARow = 2;
                    boxBCol = 3;
                    boxBRow = 2;
                    boxCCol = 4;
                    boxCRow = 2;
                    boxC.setFrame(2);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 24:
                    levelStream = getClass().getResourceAsStream("/levels/level24.txt");
                    playerCol = 5;
                    playerRow = 6;
                    boxACol = 5;
                    boxARow = 2;
                    boxBCol = 2;
                    boxBRow = 5;
                    boxCCol = 5;
                    boxCRow = 5;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 25:
                    levelStream = getClass().getResourceAsStream("/levels/level25.txt");
                    playerCol = 6;
                    playerRow = 5;
                    boxACol = 2;
                    boxARow = 2;
                    boxBCol = 5;
                    boxBRow = 3;
                    boxCCol = 2;
                    boxCRow = 5;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 26:
                    levelStream = getClass().getResourceAsStream("/levels/level26.txt");
                    playerCol = 5;
                    playerRow = 6;
                    boxACol = 3;
                    boxARow = 4;
                    boxBCol = 4;
                    boxBRow = 5;
                    boxCCol = 5;
                    boxCRow = 5;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 27:

                    levelStream = getClass().getResourceAsStream("/levels/level27.txt");
                    // Level 27 is the only case that changes box B's starting frame. B starts at
                    // frame 2 and so already counts as placed.
                    boxB.setFrame(2);
                    playerCol = 5;
                    playerRow = 3;
                    boxACol = 3;
                    boxARow = 5;
                    boxBCol = 3;
                    boxBRow = 4;
                    boxCCol = 4;
                    boxCRow = 3;
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setFrame(2);
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 28:
                    levelStream = getClass().getResourceAsStream("/levels/level28.txt");
                    playerCol = 3;
                    playerRow = 2;
                    boxACol = 2;
                    boxARow = 2;
                    boxBCol = 3;
                    boxBRow = 3;
                    boxCCol = 3;
                    boxCRow = 4;
                    boxC.setFrame(2);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 29:
                    levelStream = getClass().getResourceAsStream("/levels/level29.txt");
                    playerCol = 6;
                    playerRow = 5;
                    boxACol = 4;
                    boxARow = 5;
                    boxBCol = 5;
                    boxBRow = 5;
                    boxCCol = 5;
                    boxCRow = 6;
                    boxC.setFrame(2);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                case 30:
                    levelStream = getClass().getResourceAsStream("/levels/level30.txt");
                    playerCol = 2;
                    playerRow = 2;
                    boxACol = 2;
                    boxARow = 4;
                    boxBCol = 3;
                    boxBRow = 4;
                    boxCCol = 4;
                    boxCRow = 4;
                    boxC.setFrame(3);
                    boxA.setPosition(boardX + (boxACol*map.getCellWidth()),
                            boardY + (boxARow*map.getCellHeight()));
                    boxB.setPosition(boardX + (boxBCol*map.getCellWidth()),
                            boardY + (boxBRow*map.getCellHeight()));
                    boxC.setPosition(boardX + (boxCCol*map.getCellWidth()),
                            boardY + (boxCRow*map.getCellHeight()));
                    player.setPosition(boardX + (playerCol*map.getCellWidth()),
                            boardY + (playerRow*map.getCellHeight()));
                    break;
                default:
                    break;
            }

            try {
                int byteRead;
                // Reads byte by byte and casts each byte to a char, so the file is taken as
                // single-byte text. Only the digits 1 to 5 become tiles.
                while ((byteRead = levelStream.read()) != -1) {
                    levelText.append((char) byteRead);
                }
                // The stream is closed once the whole file has been read into levelText, before
                // parsing starts.
                levelStream.close();

                // Column starts at -1 because each digit increments it before writing, so the
                // first digit of a row lands in column 0.
                int col = -1;
                int row = 0;

                // digits 1-5 are tile indexes; of two consecutive other characters only the first ends a row
                for (int i = 0; i < levelText.length(); i++) {
                    currentChar = levelText.charAt(i);

                    // Each digit branch increments the column only while it is below 7. A ninth
                    // digit on one row therefore overwrites column 7 instead of going past the
                    // board.
                    if (currentChar == '1') {
                        if (col < 7) {
                            col++;
                        }
                        map.setCell(col, row, 1);
                    } else if (currentChar == '2') {
                        if (col < 7) {
                            col++;
                        }
                        map.setCell(col, row, 2);
                    } else if (currentChar == '3') {
                        if (col < 7) {
                            col++;
                        }
                        map.setCell(col, row, 3);
                    } else if (currentChar == '4') {
                        if (col < 7) {
                            col++;
                        }
                        map.setCell(col, row, 4);
                    } else if (currentChar == '5') {
                        if (col < 7) {
                            col++;
                        }
                        map.setCell(col, row, 5);
                    } else {
                        // Trace of "11\r\n22": the two 1s fill (0,0) and (1,0); '\r' makes the
                        // count 1, so the row becomes 1 and the column -1; '\n' makes the count 2,
                        // which only resets it to 0; the 2s then fill (0,1) and (1,1). With
                        // one-character line endings, every second break only resets the count, so
                        // two file lines would write into one map row.
                        newlineCount++;

                        if (newlineCount == 1) {
                            // The row stops at 7, so any lines after the eighth overwrite the last
                            // map row.
                            if (row < 7) {
                                row++;
                            }

                            col = -1;
                        } else if (newlineCount > 1) {
                            newlineCount = 0;
                        }
                    }
                }
            } catch (Exception e) {
            }

        } catch (Exception e) {
            // Image and sprite loading failures end here after printing. The sprites that were not
            // yet built stay as they were, and drawGame's own catch then handles the failures this
            // causes.
            e.printStackTrace();
        }

    }


    /**
     * Paints one frame and then runs all game logic for it: walks, pushes, hero placement, phase
     * changes and the win check. Painting happens first, so state changed by the logic is seen on
     * the next repaint. An exception anywhere is printed and ends the rest of this call, including
     * the overlays at the bottom.
     */
    public final void drawGame(Graphics g) {

        try {
            // The background is centred on the canvas and covers the previous frame before
            // anything else is drawn.
            g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

            g.setColor(0, 0, 0);

            // Draws the current level number after the caption held in texts[15], at the top left.
            bigFont.drawString(g, texts[15] + unlockedLevels, 0, 10, Graphics.TOP | Graphics.LEFT);

            // The layer manager draws the map at its own position, boardX and boardY. Boxes at
            // rest are part of the map as tiles 4 or 3.
            layers.paint(g, 0, 0);

            // Boxes are painted after the map so a sliding box sprite covers the bare tile left
            // behind. Resting boxes have their sprites hidden, and an invisible sprite paints
            // nothing, so only the tile shows.
            paintSprite(g, boxA);
            paintSprite(g, boxB);
            paintSprite(g, boxC);

            // Once a reset is confirmed the player sprite is no longer painted; the three heroes
            // take over the display.
            if (!resetConfirmed) {
                paintSprite(g, player);
            }

            // Phase one of a reset: heroes walk their sheets forward to frame 4. This stops as
            // soon as heroEscaping is set.
            if (resetConfirmed && !heroEscaping) {
                stepForwardA(g, heroA);
                stepForwardB(g, heroB);
                stepForwardC(g, heroC);
            }

            // Last phase: the heroes play their go-back sheets backwards from frame 4 to 0.
            if (heroesReturning) {
                stepBackA(g, heroA);
                stepBackB(g, heroB);
                stepBackC(g, heroC);
            }

            // The break animations are advanced and painted for the whole reset, on top of the
            // heroes placed on the same cells.
            if (resetConfirmed) {
                animateBreakA(g, breakA);
                animateBreakB(g, breakB);
                animateBreakC(g, breakC);
            }

            // Middle phase: each hero plays the row of its 4 by 4 sheet for its side of the box,
            // until the first one finishes and sets heroesReturning.
            if (heroEscaping && !heroesReturning) {
                animateGoBackA(g, heroA);
                animateGoBackB(g, heroB);
                animateGoBackC(g, heroC);
            }

            // Makes the break sprites visible on every frame of a reset. Until placement moves
            // them they remain off-screen, so nothing shows.
            if (resetConfirmed) {
                breakA.setVisible(true);
                breakB.setVisible(true);
                breakC.setVisible(true);
            }

            // Everything inside this block is skipped while suspended: movement, pushes, hero
            // placement, phase changes and the win check. The hero and break animations above
            // still advance and paint.
            if (!suspended) {

                // The win test reads the box sprites' frames, not the tiles. A box counts when its
                // last push ended on a 5 tile (frame 2) or its level started it at frame 2. For
                // example, if A and B are pushed onto goals and C was set to frame 2 by its level
                // case, the flag is set.
                if (boxA.getFrame() == 2 && (boxB.getFrame() == 2 && (boxC.getFrame() == 2 && allBoxesPlaced != true))) {
                    allBoxesPlaced = true;
                }

                // Push checks come before the walk. A push starts only if a box is at playerCol +
                // 1 and the tile at playerCol + 2 is 1 or 5. For example, with the player in
                // column 3, the box must be in column 4 and tile 5 must be free. Near the right
                // edge, getCell at two columns ahead can fall outside the board, which throws into
                // this method's catch.
                if (movingRight) {

                    if (map.getCell(playerCol + 2, playerRow) == 1 && (boxACol == playerCol + 1 && playerRow == boxARow)) {

                        // The tile under the box is rewritten as the push starts: 4 becomes 1, and
                        // 3 becomes 5. During the slide the map shows the bare cell while the
                        // sprite, made visible here, draws the box. After the rewrite neither 4
                        // nor 3 matches, so later frames do not start the push again.
                        if (map.getCell(playerCol + 1, playerRow) == 4 && boxAPushing != true) {
                            boxA.setVisible(true);
                            boxAPushing = true;
                            map.setCell(playerCol + 1, playerRow, 1);
                        } else if (map.getCell(playerCol + 1, playerRow) == 3 && boxAPushing != true) {
                            boxA.setVisible(true);
                            boxAPushing = true;
                            map.setCell(playerCol + 1, playerRow, 5);
                        }

                    } else if (map.getCell(playerCol + 2, playerRow) == 5 && (boxACol == playerCol + 1 && playerRow == boxARow)) {
                        // A push toward a 5 tile sets the ToGoal flag instead. The destination
                        // keeps reading 5 until the push ends, so this branch stays selected while
                        // the box slides.
                        if (map.getCell(playerCol + 1, playerRow) == 4 && boxAPushingToGoal != true) {
                            boxA.setVisible(true);
                            boxAPushingToGoal = true;
                            map.setCell(playerCol + 1, playerRow, 1);
                        } else if (map.getCell(playerCol + 1, playerRow) == 3 && boxAPushingToGoal != true) {
                            boxA.setVisible(true);
                            boxAPushingToGoal = true;
                            map.setCell(playerCol + 1, playerRow, 5);
                        }
                    }

                    // Box B's check is a separate if chain from box A's. Its else-if chain ends in
                    // the walk branch, so in the frame an A push starts, the walk branch can also
                    // be reached, because the tile ahead has just become 1 or 5. The walk step's
                    // test of all six push flags is what keeps the player from also walking.
                    if (map.getCell(playerCol + 2, playerRow) == 1 && (boxBCol == playerCol + 1 && playerRow == boxBRow)) {

                        if (map.getCell(playerCol + 1, playerRow) == 4 && boxBPushing != true) {
                            boxB.setVisible(true);
                            boxBPushing = true;
                            map.setCell(playerCol + 1, playerRow, 1);
                        } else if (map.getCell(playerCol + 1, playerRow) == 3 && boxBPushing != true) {
                            boxB.setVisible(true);
                            boxBPushing = true;
                            map.setCell(playerCol + 1, playerRow, 5);
                        }

                    } else if (map.getCell(playerCol + 2, playerRow) == 5 && (boxBCol == playerCol + 1 && playerRow == boxBRow)) {
                        if (map.getCell(playerCol + 1, playerRow) == 4 && boxBPushingToGoal != true) {
                            boxB.setVisible(true);
                            boxBPushingToGoal = true;
                            map.setCell(playerCol + 1, playerRow, 1);
                        } else if (map.getCell(playerCol + 1, playerRow) == 3 && boxBPushingToGoal != true) {
                            boxB.setVisible(true);
                            boxBPushingToGoal = true;
                            map.setCell(playerCol + 1, playerRow, 5);
                        }
                    } else if (map.getCell(playerCol + 2, playerRow) == 1 && (boxCCol == playerCol + 1 && playerRow == boxCRow)) {

                        // These two tests are separate ifs rather than else-if. After the first
                        // rewrites the tile to 1, the second sees 1 instead of 3 and does nothing,
                        // so only one rewrite happens.
                        if (map.getCell(playerCol + 1, playerRow) == 4 && boxCPushing != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushing = true;
                            map.setCell(playerCol + 1, playerRow, 1);
                        }

                        if (map.getCell(playerCol + 1, playerRow) == 3 && boxCPushing != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushing = true;
                            map.setCell(playerCol + 1, playerRow, 5);
                        }

                    } else if (map.getCell(playerCol + 2, playerRow) == 5 && (boxCCol == playerCol + 1 && playerRow == boxCRow)) {
                        if (map.getCell(playerCol + 1, playerRow) == 4 && boxCPushingToGoal != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushingToGoal = true;
                            map.setCell(playerCol + 1, playerRow, 1);
                        }

                        if (map.getCell(playerCol + 1, playerRow) == 3 && boxCPushingToGoal != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushingToGoal = true;
                            map.setCell(playerCol + 1, playerRow, 5);
                        }
                    } else if (map.getCell(playerCol + 1, playerRow) == 1 || map.getCell(playerCol + 1, playerRow) == 5) {
                        // The facing image is set only on the first sub-step, so later sub-steps
                        // do not reset the animation.
                        if (moveCounter == 0) {
                            player.setImage(rightImage, rightImage.getWidth() / 4, rightImage.getHeight());
                        }
                        // One sub-step per raised moveTick. It is refused while any push flag is
                        // set, because this branch can also be entered while a push is sliding:
                        // the tile in front has become 1 or 5.
                        if (moveTick > 0 && (boxAPushing != true) && (boxBPushing != true) && (boxCPushing != true) && (boxAPushingToGoal != true) && (boxBPushingToGoal != true) && (boxCPushingToGoal != true)) {
                            moveCounter++;
                            player.nextFrame();
                            player.move(moveDistanceX / stepsX, 0);
                            moveTick = 0;
                        }
                        // After stepsX sub-steps, 5 × 5 = 25 px, the column is advanced and the
                        // flag cleared. onKeyAction accepts the next key only once the flag is
                        // clear.
                        if (moveCounter == stepsX) {
                            moveCounter = 0;
                            movingRight = false;
                            playerCol += 1;
                        }
                    } else movingRight = false;

                    // Runs every frame while box A's push flag is set. pushCounter and pushTick
                    // pace it in the same way moveCounter and moveTick pace a walk.
                    if (boxAPushing) {

                        if (pushCounter == 0) {
                            player.setImage(rightImage, rightImage.getWidth() / 4, rightImage.getHeight());
                        }
                        // The box and the player move together by the same 5 px per sub-step, so
                        // the player stays one cell behind the box during the slide.
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxA.move(moveDistanceX / stepsX, 0);
                            player.move(moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }
                        // playerCol has not been advanced yet, so playerCol + 2 is the box's new
                        // cell. For example, player 3 and box 4 write tile 4 into column 5, then
                        // the box becomes column 5 and the player column 4. The sprite is hidden
                        // because the new tile now draws the box.
                        if (pushCounter == stepsX) {

                            map.setCell(playerCol + 2, playerRow, 4);
                            boxA.setFrame(3);
                            boxA.setVisible(false);
                            pushCounter = 0;
                            boxAPushing = false;
                            boxACol += 1;
                            playerCol += 1;
                            movingRight = false;

                        }


                    } else if (boxBPushing) {

                        // Box B's push to a 1 tile ends with tile 4 and frame 3, exactly like box
                        // A's.
                        if (pushCounter == 0) {
                            player.setImage(rightImage, rightImage.getWidth() / 4, rightImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxB.move(moveDistanceX / stepsX, 0);
                            player.move(moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }

                        if (pushCounter == stepsX) {
                            map.setCell(playerCol + 2, playerRow, 4);
                            boxB.setFrame(3);
                            boxB.setVisible(false);
                            pushCounter = 0;
                            boxBPushing = false;
                            boxBCol += 1;
                            playerCol += 1;
                            movingRight = false;
                        }
                    } else if (boxCPushing) {
                        // Box C's push follows the same steps. Its frame 3 at the end removes C
                        // from the win count, even if it started the level on a goal.
                        if (pushCounter == 0) {
                            player.setImage(rightImage, rightImage.getWidth() / 4, rightImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxC.move(moveDistanceX / stepsX, 0);
                            player.move(moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsX) {
                            map.setCell(playerCol + 2, playerRow, 4);
                            boxC.setFrame(3);
                            boxC.setVisible(false);
                            pushCounter = 0;
                            boxCPushing = false;
                            boxCCol += 1;
                            playerCol += 1;
                            movingRight = false;
                        }
                    } else if (boxCPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(rightImage, rightImage.getWidth() / 4, rightImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxC.move(moveDistanceX / stepsX, 0);
                            player.move(moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }
                        // A push onto a goal ends with tile 3 and box frame 2. The frame is what
                        // the allBoxesPlaced test reads on the next frame.
                        if (pushCounter == stepsX) {
                            map.setCell(playerCol + 2, playerRow, 3);
                            boxC.setFrame(2);
                            boxC.setVisible(false);
                            pushCounter = 0;
                            boxCPushingToGoal = false;
                            boxCCol += 1;
                            playerCol += 1;
                            movingRight = false;
                        }
                    } else if (boxAPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(rightImage, rightImage.getWidth() / 4, rightImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxA.move(moveDistanceX / stepsX, 0);
                            player.move(moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsX) {
                            // Box A's goal push ends the same way as C's: tile 3 two columns ahead
                            // and frame 2.
                            map.setCell(playerCol + 2, playerRow, 3);
                            boxA.setFrame(2);
                            boxA.setVisible(false);
                            pushCounter = 0;
                            boxAPushingToGoal = false;
                            boxACol += 1;
                            playerCol += 1;
                            movingRight = false;
                        }
                    } else if (boxBPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(rightImage, rightImage.getWidth() / 4, rightImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxB.move(moveDistanceX / stepsX, 0);
                            player.move(moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsX) {
                            map.setCell(playerCol + 2, playerRow, 3);
                            boxB.setFrame(2);
                            boxB.setVisible(false);
                            pushCounter = 0;
                            boxBPushingToGoal = false;
                            boxBCol += 1;
                            playerCol += 1;
                            movingRight = false;
                        }
                    }
                }
                // Mirrors the right-hand rules with playerCol - 1 and playerCol - 2. For example,
                // a player in column 5 pushes a box in column 4 into column 3.
                if (movingLeft) {
                    if (map.getCell(playerCol - 2, playerRow) == 1 && (boxACol == playerCol - 1 && playerRow == boxARow)) {
                        // Starting a box A push to the left also clears the B and C push flags, so
                        // the else-if chain below runs A's push.
                        if (map.getCell(playerCol - 1, playerRow) == 4 && boxAPushing != true) {
                            boxA.setVisible(true);
                            boxAPushing = true;
                            boxBPushing = false;
                            boxCPushing = false;
                            map.setCell(playerCol - 1, playerRow, 1);
                        } else if (map.getCell(playerCol - 1, playerRow) == 3 && boxAPushing != true) {
                            boxA.setVisible(true);
                            boxAPushing = true;
                            boxBPushing = false;
                            boxCPushing = false;
                            map.setCell(playerCol - 1, playerRow, 5);
                        }
                    } else if (map.getCell(playerCol - 2, playerRow) == 5 && (boxACol == playerCol - 1 && playerRow == boxARow)) {
                        if (map.getCell(playerCol - 1, playerRow) == 4 && boxAPushingToGoal != true) {
                            boxA.setVisible(true);
                            boxAPushingToGoal = true;
                            boxBPushingToGoal = false;
                            boxCPushingToGoal = false;
                            map.setCell(playerCol - 1, playerRow, 1);
                        } else if (map.getCell(playerCol - 1, playerRow) == 3 && boxAPushingToGoal != true) {
                            boxA.setVisible(true);
                            boxAPushingToGoal = true;
                            boxBPushingToGoal = false;
                            boxCPushingToGoal = false;
                            map.setCell(playerCol - 1, playerRow, 5);
                        }
                    }

                    // Box B's left-hand checks form their own chain, which ends in the walk
                    // branch, just as in the right-hand case.
                    if (map.getCell(playerCol - 2, playerRow) == 1 && (boxBCol == playerCol - 1 && playerRow == boxBRow)) {
                        if (map.getCell(playerCol - 1, playerRow) == 4 && boxBPushing != true) {
                            boxB.setVisible(true);
                            boxBPushing = true;
                            map.setCell(playerCol - 1, playerRow, 1);

                        } else if (map.getCell(playerCol - 1, playerRow) == 3 && boxBPushing != true) {
                            boxB.setVisible(true);
                            boxBPushing = true;
                            map.setCell(playerCol - 1, playerRow, 5);
                        }
                    } else if (map.getCell(playerCol - 2, playerRow) == 5 && (boxBCol == playerCol - 1 && playerRow == boxBRow)) {
                        if (map.getCell(playerCol - 1, playerRow) == 4 && boxBPushingToGoal != true) {
                            boxB.setVisible(true);
                            boxBPushingToGoal = true;
                            boxAPushingToGoal = false;
                            boxCPushingToGoal = false;
                            map.setCell(playerCol - 1, playerRow, 1);
                        } else if (map.getCell(playerCol - 1, playerRow) == 3 && boxBPushingToGoal != true) {
                            boxB.setVisible(true);
                            boxBPushingToGoal = true;
                            boxAPushingToGoal = false;
                            boxCPushingToGoal = false;
                            map.setCell(playerCol - 1, playerRow, 5);
                        }
                    } else if (map.getCell(playerCol - 2, playerRow) == 1 && (boxCCol == playerCol - 1 && playerRow == boxCRow)) {
                        if (map.getCell(playerCol - 1, playerRow) == 4 && boxCPushing != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushing = true;
                            map.setCell(playerCol - 1, playerRow, 1);
                        }
                        if (map.getCell(playerCol - 1, playerRow) == 3 && boxCPushing != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushing = true;
                            map.setCell(playerCol - 1, playerRow, 5);
                        }
                    } else if (map.getCell(playerCol - 2, playerRow) == 5 && (boxCCol == playerCol - 1 && playerRow == boxCRow)) {
                        if (map.getCell(playerCol - 1, playerRow) == 4 && boxCPushingToGoal != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushingToGoal = true;
                            map.setCell(playerCol - 1, playerRow, 1);
                        }
                        if (map.getCell(playerCol - 1, playerRow) == 3 && boxCPushingToGoal != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushingToGoal = true;
                            map.setCell(playerCol - 1, playerRow, 5);
                        }
                    } else if (map.getCell(playerCol - 1, playerRow) == 1 || map.getCell(playerCol - 1, playerRow) == 5) {
                        if (moveCounter == 0) {
                            player.setImage(leftImage, leftImage.getWidth() / 4, leftImage.getHeight());
                        }

                        if (moveTick > 0 && (boxAPushing != true) && (boxBPushing != true) && (boxCPushing != true) && (boxAPushingToGoal != true) && (boxBPushingToGoal != true) && (boxCPushingToGoal != true)) {
                            moveCounter++;
                            player.nextFrame();
                            player.move(-moveDistanceX / stepsX, 0);

                            moveTick = 0;
                        }
                        // The left walk finishes after stepsX sub-steps, then moves the column
                        // back by one and clears the flag.
                        if (moveCounter == stepsX) {
                            moveCounter = 0;
                            movingLeft = false;
                            playerCol -= 1;
                        }
                    } else movingLeft = false;

                    if (boxAPushing) {

                        if (pushCounter == 0) {
                            player.setImage(leftImage, leftImage.getWidth() / 4, leftImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();

                            boxA.move(-moveDistanceX / stepsX, 0);
                            player.move(-moveDistanceX / stepsX, 0);

                            pushTick = 0;
                        }
                        if (pushCounter == stepsX) {
                            // playerCol - 2 is the box's new cell because the column fields still
                            // hold the start. For example, player 5 and box 4 write tile 4 into
                            // column 3, then the box becomes column 3 and the player column 4.
                            map.setCell(playerCol - 2, playerRow, 4);
                            boxA.setFrame(3);
                            boxA.setVisible(false);
                            pushCounter = 0;
                            boxAPushing = false;
                            boxACol -= 1;
                            playerCol -= 1;

                            movingLeft = false;
                        }
                    } else if (boxBPushing) {
                        if (pushCounter == 0) {
                            player.setImage(leftImage, leftImage.getWidth() / 4, leftImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxB.move(-moveDistanceX / stepsX, 0);
                            player.move(-moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsX) {
                            map.setCell(playerCol - 2, playerRow, 4);
                            boxB.setFrame(3);
                            boxB.setVisible(false);
                            pushCounter = 0;
                            boxBPushing = false;
                            boxBCol -= 1;
                            playerCol -= 1;
                            movingLeft = false;
                        }
                    } else if (boxCPushing) {

                        if (pushCounter == 0) {
                            player.setImage(leftImage, leftImage.getWidth() / 4, leftImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxC.move(-moveDistanceX / stepsX, 0);
                            player.move(-moveDistanceX / stepsX, 0);

                            pushTick = 0;
                        }
                        if (pushCounter == stepsX) {
                            map.setCell(playerCol - 2, playerRow, 4);
                            boxC.setFrame(3);
                            boxC.setVisible(false);
                            pushCounter = 0;
                            boxCPushing = false;
                            boxCCol -= 1;
                            playerCol -= 1;
                            movingLeft = false;
                        }

                    } else if (boxCPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(leftImage, leftImage.getWidth() / 4, leftImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxC.move(-moveDistanceX / stepsX, 0);
                            player.move(-moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsX) {
                            // A left push onto a goal ends with tile 3 and frame 2, so the box
                            // counts toward allBoxesPlaced.
                            map.setCell(playerCol - 2, playerRow, 3);
                            boxC.setFrame(2);
                            boxC.setVisible(false);
                            pushCounter = 0;
                            boxCPushingToGoal = false;
                            boxCCol -= 1;
                            playerCol -= 1;
                            movingLeft = false;
                        }
                    } else if (boxAPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(leftImage, leftImage.getWidth() / 4, leftImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxA.move(-moveDistanceX / stepsX, 0);
                            player.move(-moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsX) {
                            map.setCell(playerCol - 2, playerRow, 3);
                            boxA.setFrame(2);
                            boxA.setVisible(false);
                            pushCounter = 0;
                            boxAPushingToGoal = false;
                            boxACol -= 1;
                            playerCol -= 1;
                            movingLeft = false;
                        }
                    } else if (boxBPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(leftImage, leftImage.getWidth() / 4, leftImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxB.move(-moveDistanceX / stepsX, 0);
                            player.move(-moveDistanceX / stepsX, 0);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsX) {
                            map.setCell(playerCol - 2, playerRow, 3);
                            boxB.setFrame(2);
                            boxB.setVisible(false);
                            pushCounter = 0;
                            boxBPushingToGoal = false;
                            boxBCol -= 1;
                            playerCol -= 1;
                            movingLeft = false;
                        }
                    }
                }
                // Moving up checks all three boxes in one else-if chain: A, A to goal, B, B to
                // goal, C, C to goal, then the walk. It uses rows and stepsY, so each sub-step
                // moves 30 / 5 = 6 px upward.
                if (movingUp) {
                    if (map.getCell(playerCol, playerRow - 2) == 1 && (boxACol == playerCol && boxARow == playerRow - 1)) {
                        // As in the other directions, a 4 under the box becomes 1 and a 3 becomes
                        // 5. This keeps the map showing only the cell while the visible sprite
                        // carries the box.
                        if (map.getCell(playerCol, playerRow - 1) == 4 && boxAPushing != true) {
                            boxA.setVisible(true);
                            boxAPushing = true;
                            map.setCell(playerCol, playerRow - 1, 1);
                        } else if (map.getCell(playerCol, playerRow - 1) == 3 && boxAPushing != true) {
                            boxA.setVisible(true);
                            boxAPushing = true;
                            map.setCell(playerCol, playerRow - 1, 5);
                        }
                    } else if (map.getCell(playerCol, playerRow - 2) == 5 && (boxACol == playerCol && boxARow == playerRow - 1)) {
                        if (map.getCell(playerCol, playerRow - 1) == 4 && boxAPushingToGoal != true) {
                            boxA.setVisible(true);
                            boxAPushingToGoal = true;
                            map.setCell(playerCol, playerRow - 1, 1);
                        } else if (map.getCell(playerCol, playerRow - 1) == 3 && boxAPushingToGoal != true) {
                            boxA.setVisible(true);
                            boxAPushingToGoal = true;
                            map.setCell(playerCol, playerRow - 1, 5);
                        }
                    } else if (map.getCell(playerCol, playerRow - 2) == 1 && (boxBCol == playerCol && boxBRow == playerRow - 1)) {
                        if (map.getCell(playerCol, playerRow - 1) == 4 && boxBPushing != true) {
                            boxB.setVisible(true);
                            boxBPushing = true;
                            map.setCell(playerCol, playerRow - 1, 1);

                        } else if (map.getCell(playerCol, playerRow - 1) == 3 && boxBPushing != true) {
                            boxB.setVisible(true);
                            boxBPushing = true;
                            map.setCell(playerCol, playerRow - 1, 5);

                        }
                    } else if (map.getCell(playerCol, playerRow - 2) == 5 && (boxBCol == playerCol && boxBRow == playerRow - 1)) {
                        if (map.getCell(playerCol, playerRow - 1) == 4 && boxBPushingToGoal != true) {
                            boxB.setVisible(true);
                            boxBPushingToGoal = true;
                            map.setCell(playerCol, playerRow - 1, 1);
                        } else if (map.getCell(playerCol, playerRow - 1) == 3 && boxBPushingToGoal != true) {
                            boxB.setVisible(true);
                            boxBPushingToGoal = true;
                            map.setCell(playerCol, playerRow - 1, 5);
                        }
                    } else if (map.getCell(playerCol, playerRow - 2) == 1 && (boxCCol == playerCol && boxCRow == playerRow - 1)) {
                        if (map.getCell(playerCol, playerRow - 1) == 4 && boxCPushing != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushing = true;
                            map.setCell(playerCol, playerRow - 1, 1);

                        }
                        if (map.getCell(playerCol, playerRow - 1) == 3 && (boxCPushing != true)) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushing = true;
                            map.setCell(playerCol, playerRow - 1, 5);
                        }
                    } else if (map.getCell(playerCol, playerRow - 2) == 5 && (boxCCol == playerCol && boxCRow == playerRow - 1)) {
                        if (map.getCell(playerCol, playerRow - 1) == 4 && boxCPushingToGoal != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushingToGoal = true;
                            map.setCell(playerCol, playerRow - 1, 1);
                        }

                        if (map.getCell(playerCol, playerRow - 1) == 3 && boxCPushingToGoal != true) {
                            boxC.setVisible(true);
                            boxCPushingToGoal = true;
                            map.setCell(playerCol, playerRow - 1, 5);
                        }
                    } else if (map.getCell(playerCol, playerRow - 1) == 1 || map.getCell(playerCol, playerRow - 1) == 5) {
                        if (moveCounter == 0) {
                            player.setImage(upImage, upImage.getWidth() / 4, upImage.getHeight());
                        }
                        if (moveTick > 0 && (boxAPushing != true) && (boxBPushing != true) && (boxCPushing != true) && (boxAPushingToGoal != true) && (boxBPushingToGoal != true) && (boxCPushingToGoal != true)) {
                            moveCounter++;
                            player.nextFrame();
                            player.move(0, -moveDistanceY / stepsY);
                            moveTick = 0;
                        }
                        // After stepsY sub-steps, 5 × 6 = 30 px, the row is decreased by one and
                        // the flag cleared.
                        if (moveCounter == stepsY) {
                            moveCounter = 0;
                            movingUp = false;
                            playerRow -= 1;

                        }
                    } else movingUp = false;

                    if (boxAPushing) {
                        if (pushCounter == 0) {
                            player.setImage(upImage, upImage.getWidth() / 4, upImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxA.move(0, -moveDistanceY / stepsY);

                            player.move(0, -moveDistanceY / stepsY);

                            pushTick = 0;
                        }


                        // playerRow - 2 is the box's new row. For example, player row 5 and box
                        // row 4 write tile 4 at row 3, then the box becomes row 3 and the player
                        // row 4.
                        if (pushCounter == stepsY) {

                            map.setCell(playerCol, playerRow - 2, 4);
                            boxA.setFrame(3);
                            boxA.setVisible(false);
                            pushCounter = 0;
                            boxAPushing = false;
                            boxARow -= 1;
                            playerRow -= 1;
                            movingUp = false;
                        }
                    } else if (boxBPushing) {

                        if (pushCounter == 0) {
                            player.setImage(upImage, upImage.getWidth() / 4, upImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxB.move(0, -moveDistanceY / stepsY);
                            player.move(0, -moveDistanceY / stepsY);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            map.setCell(playerCol, playerRow - 2, 4);
                            boxB.setFrame(3);
                            boxB.setVisible(false);
                            pushCounter = 0;
                            boxBPushing = false;
                            boxBRow -= 1;
                            playerRow -= 1;
                            movingUp = false;
                        }
                    } else if (boxCPushing) {
                        if (pushCounter == 0) {
                            player.setImage(upImage, upImage.getWidth() / 4, upImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxC.move(0, -moveDistanceY / stepsY);

                            player.move(0, -moveDistanceY / stepsY);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            map.setCell(playerCol, playerRow - 2, 4);
                            boxC.setFrame(3);
                            boxC.setVisible(false);
                            pushCounter = 0;
                            boxCPushing = false;
                            boxCRow -= 1;
                            playerRow -= 1;
                            movingUp = false;
                        }
                    } else if (boxCPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(upImage, upImage.getWidth() / 4, upImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxC.move(0, -moveDistanceY / stepsY);
                            player.move(0, -moveDistanceY / stepsY);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            // An upward push onto a goal ends with tile 3 and frame 2 for box C.
                            // The same ending follows for A and B below.
                            map.setCell(playerCol, playerRow - 2, 3);
                            boxC.setFrame(2);
                            boxC.setVisible(false);
                            pushCounter = 0;
                            boxCPushingToGoal = false;
                            boxCRow -= 1;
                            playerRow -= 1;
                            movingUp = false;
                        }
                    } else if (boxAPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(upImage, upImage.getWidth() / 4, upImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxA.move(0, -moveDistanceY / stepsY);
                            player.move(0, -moveDistanceY / stepsY);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            map.setCell(playerCol, playerRow - 2, 3);
                            boxA.setFrame(2);

                            boxA.setVisible(false);
                            pushCounter = 0;
                            boxAPushingToGoal = false;
                            boxARow -= 1;
                            playerRow -= 1;
                            movingUp = false;
                        }
                    } else if (boxBPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(upImage, upImage.getWidth() / 4, upImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxB.move(0, -moveDistanceY / stepsY);
                            player.move(0, -moveDistanceY / stepsY);
                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            map.setCell(playerCol, playerRow - 2, 3);
                            boxB.setFrame(2);
                            boxB.setVisible(false);
                            pushCounter = 0;
                            boxBPushingToGoal = false;
                            boxBRow -= 1;
                            playerRow -= 1;
                            movingUp = false;
                        }
                    }
                }
                // Moving down tests each box's goal destination before its floor destination. The
                // two cannot both match, because the tile two rows down is either 5 or 1.
                if (movingDown) {
                    if (map.getCell(playerCol, playerRow + 2) == 5 && (boxACol == playerCol && boxARow == playerRow + 1)) {
                        // The order of the inner tests is reversed here, 3 before 4. Only the tile
                        // under the box decides the outcome, so the result is the same as in the
                        // other directions.
                        if (map.getCell(playerCol, playerRow + 1) == 3 && boxAPushingToGoal != true) {
                            boxA.setVisible(true);
                            boxAPushingToGoal = true;
                            map.setCell(playerCol, playerRow + 1, 5);

                        } else if (map.getCell(playerCol, playerRow + 1) == 4 && boxAPushingToGoal != true) {
                            boxA.setVisible(true);
                            boxAPushingToGoal = true;
                            map.setCell(playerCol, playerRow + 1, 1);

                        }
                    } else if (map.getCell(playerCol, playerRow + 2) == 1 && (boxACol == playerCol && boxARow == playerRow + 1)) {
                        if (map.getCell(playerCol, playerRow + 1) == 3 && boxAPushing != true) {
                            boxA.setVisible(true);
                            boxAPushing = true;
                            map.setCell(playerCol, playerRow + 1, 5);

                        } else if (map.getCell(playerCol, playerRow + 1) == 4 && boxAPushing != true) {
                            boxA.setVisible(true);
                            boxAPushing = true;
                            map.setCell(playerCol, playerRow + 1, 1);

                        }
                    } else if (map.getCell(playerCol, playerRow + 2) == 5 && (boxBCol == playerCol && boxBRow == playerRow + 1)) {
                        if (map.getCell(playerCol, playerRow + 1) == 3 && boxBPushingToGoal != true) {
                            boxB.setVisible(true);
                            boxBPushingToGoal = true;
                            map.setCell(playerCol, playerRow + 1, 5);

                        } else if (map.getCell(playerCol, playerRow + 1) == 4 && boxBPushingToGoal != true) {
                            boxB.setVisible(true);
                            boxBPushingToGoal = true;
                            map.setCell(playerCol, playerRow + 1, 1);

                        }
                    } else if (map.getCell(playerCol, playerRow + 2) == 1 && (boxBCol == playerCol && boxBRow == playerRow + 1)) {
                        if (map.getCell(playerCol, playerRow + 1) == 3 && boxBPushing != true) {
                            boxB.setVisible(true);
                            boxBPushing = true;
                            map.setCell(playerCol, playerRow + 1, 5);

                        } else if (map.getCell(playerCol, playerRow + 1) == 4 && boxBPushing != true) {
                            boxB.setVisible(true);
                            boxBPushing = true;
                            map.setCell(playerCol, playerRow + 1, 1);

                        }
                    } else if (map.getCell(playerCol, playerRow + 2) == 5 && (boxCCol == playerCol && boxCRow == playerRow + 1)) {
                        if (map.getCell(playerCol, playerRow + 1) == 3 && boxCPushingToGoal != true) {
                            boxC.setVisible(true);
                            boxCPushingToGoal = true;
                            map.setCell(playerCol, playerRow + 1, 5);
                        } else if (map.getCell(playerCol, playerRow + 1) == 4 && (boxCPushingToGoal != true)) {
                            boxC.setVisible(true);
                            boxCPushingToGoal = true;
                            map.setCell(playerCol, playerRow + 1, 1);
                        }
                    } else if (map.getCell(playerCol, playerRow + 2) == 1 && (boxCCol == playerCol && boxCRow == playerRow + 1)) {
                        if (map.getCell(playerCol, playerRow + 1) == 3 && boxCPushing != true) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushing = true;
                            map.setCell(playerCol, playerRow + 1, 5);

                        } else if (map.getCell(playerCol, playerRow + 1) == 4 && (boxCPushing != true)) {
                            boxC.setVisible(true);
                            boxBPushing = false;
                            boxAPushing = false;
                            boxCPushing = true;
                            map.setCell(playerCol, playerRow + 1, 1);

                        }
                    } else if (map.getCell(playerCol, playerRow + 1) == 1 || map.getCell(playerCol, playerRow + 1) == 5) {

                        // Walking down faces the player down again on the first sub-step and moves
                        // 6 px per raised moveTick.
                        if (moveCounter == 0) {
                            player.setImage(downImage, downImage.getWidth() / 4, downImage.getHeight());
                        }

                        if (moveTick > 0 && (boxAPushing != true) && (boxBPushing != true) && (boxCPushing != true) && (boxAPushingToGoal != true) && (boxBPushingToGoal != true) && (boxCPushingToGoal != true)) {
                            moveCounter++;
                            player.nextFrame();
                            player.move(0, (moveDistanceY / stepsY));
                            moveTick = 0;
                        }
                        // After stepsY sub-steps the row is increased by one and the move ends,
                        // which lets onKeyAction start another.
                        if (moveCounter == stepsY) {
                            moveCounter = 0;
                            movingDown = false;
                            playerRow += 1;
                        }
                    } else movingDown = false;

                    if (boxAPushing) {
                        if (pushCounter == 0) {
                            player.setImage(downImage, downImage.getWidth() / 4, downImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxA.move(0, (moveDistanceY / stepsY));
                            player.move(0, (moveDistanceY / stepsY));
                            pushTick = 0;

                        }
                        // playerRow + 2 is the box's new row. For example, player row 2 and box
                        // row 3 write tile 4 at row 4, then the box becomes row 4 and the player
                        // row 3.
                        if (pushCounter == stepsY) {
                            map.setCell(playerCol, playerRow + 2, 4);
                            boxA.setFrame(3);
                            boxA.setVisible(false);
                            pushCounter = 0;
                            boxAPushing = false;
                            boxARow += 1;
                            playerRow += 1;
                            movingDown = false;
                        }
                    } else if (boxBPushing) {
                        if (pushCounter == 0) {
                            player.setImage(downImage, downImage.getWidth() / 4, downImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxB.move(0, (moveDistanceY / stepsY));

                            player.move(0, (moveDistanceY / stepsY));
                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            map.setCell(playerCol, playerRow + 2, 4);
                            boxB.setFrame(3);
                            boxB.setVisible(false);
                            pushCounter = 0;
                            boxBPushing = false;
                            boxBRow += 1;
                            playerRow += 1;
                            movingDown = false;
                        }
                    } else if (boxCPushing) {
                        if (pushCounter == 0) {
                            player.setImage(downImage, downImage.getWidth() / 4, downImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxC.move(0, (moveDistanceY / stepsY));

                            player.move(0, (moveDistanceY / stepsY));

                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            map.setCell(playerCol, playerRow + 2, 4);
                            boxC.setFrame(3);

                            boxC.setVisible(false);
                            pushCounter = 0;
                            boxCPushing = false;
                            boxCRow += 1;
                            playerRow += 1;
                            movingDown = false;
                        }
                    } else if (boxCPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(downImage, downImage.getWidth() / 4, downImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxC.move(0, (moveDistanceY / stepsY));

                            player.move(0, (moveDistanceY / stepsY));

                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            // A downward push onto a goal ends with tile 3 and frame 2. The same
                            // ending is repeated for A and B below.
                            map.setCell(playerCol, playerRow + 2, 3);
                            boxC.setFrame(2);
                            boxC.setVisible(false);
                            pushCounter = 0;
                            boxCPushingToGoal = false;
                            boxCRow += 1;
                            playerRow += 1;
                            movingDown = false;
                        }
                    } else if (boxAPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(downImage, downImage.getWidth() / 4, downImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxA.move(0, (moveDistanceY / stepsY));

                            player.move(0, (moveDistanceY / stepsY));
                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            map.setCell(playerCol, playerRow + 2, 3);
                            boxA.setFrame(2);
                            boxA.setVisible(false);
                            pushCounter = 0;
                            boxAPushingToGoal = false;
                            boxARow += 1;
                            playerRow += 1;
                            movingDown = false;
                        }
                    } else if (boxBPushingToGoal) {
                        if (pushCounter == 0) {
                            player.setImage(downImage, downImage.getWidth() / 4, downImage.getHeight());
                        }
                        if (pushTick > 0) {
                            pushCounter++;
                            player.nextFrame();
                            boxB.move(0, (moveDistanceY / stepsY));

                            player.move(0, (moveDistanceY / stepsY));

                            pushTick = 0;
                        }
                        if (pushCounter == stepsY) {
                            map.setCell(playerCol, playerRow + 2, 3);
                            boxB.setFrame(2);
                            boxB.setVisible(false);
                            pushCounter = 0;
                            boxBPushingToGoal = false;

                            boxBRow += 1;
                            playerRow += 1;
                            movingDown = false;
                        }
                    }
                }


                // Runs on every frame of the forward-walk phase and places each hero and its break
                // sprite on one cell next to its box. For each box the sides are tried in the
                // order above, below, left, right.
                if (resetConfirmed && !heroEscaping && !heroesReturning) {

                    // Each if tests that a side does not qualify, and falls through to the next
                    // side if so; its else places the hero. A side qualifies when its tile is 2 or
                    // 1, or when it is 5 and the hero does not overlap either other hero.
                    if (map.getCell(boxACol, boxARow - 1) != 2 && map.getCell(boxACol, boxARow - 1) != 1 && (map.getCell(boxACol, boxARow - 1) != 5 || heroA.collidesWith(heroB, true) || heroA.collidesWith(heroC, true))) {

                        if (map.getCell(boxACol, boxARow + 1) != 2 && map.getCell(boxACol, boxARow + 1) != 1 && (map.getCell(boxACol, boxARow + 1) != 5 || heroA.collidesWith(heroB, true) || heroA.collidesWith(heroC, true))) {

                            if (map.getCell(boxACol - 1, boxARow) != 2 && map.getCell(boxACol - 1, boxARow) != 1 && (map.getCell(boxACol - 1, boxARow) != 5 || heroA.collidesWith(heroB, true) || heroA.collidesWith(heroC, true))) {

                                // Right is the last choice and is used only if it qualifies. If no
                                // side qualifies, the hero and break sprite stay where they were,
                                // which at first is off-screen.
                                if (map.getCell(boxACol + 1, boxARow) == 2 || map.getCell(boxACol + 1, boxARow) == 1 || (map.getCell(boxACol + 1, boxARow) == 5 && !heroA.collidesWith(heroB, true) && !heroA.collidesWith(heroC, true))) {
                                    // The hero and break sprite share the chosen cell. Writing 1
                                    // there means the same side keeps qualifying on later frames,
                                    // so the hero stays put while the placement runs again each
                                    // frame.
                                    breakA.setPosition(boardX + ((boxACol + 1) * map.getCellWidth()), boardY + (boxARow * map.getCellHeight()));
                                    heroA.setPosition(boardX + ((boxACol + 1) * map.getCellWidth()), boardY + (boxARow * map.getCellHeight()));
                                    map.setCell(boxACol + 1, boxARow, 1);
                                    breakA.setVisible(true);
                                }

                            } else {

                                // The left side is used when above and below were both rejected.
                                // Its cell is rewritten to 1 for the same reason.
                                breakA.setPosition(boardX + ((boxACol - 1) * map.getCellWidth()), boardY + (boxARow * map.getCellHeight()));
                                heroA.setPosition(boardX + ((boxACol - 1) * map.getCellWidth()), boardY + (boxARow * map.getCellHeight()));
                                map.setCell(boxACol - 1, boxARow, 1);

                                breakA.setVisible(true);

                            }

                        } else {

                            breakA.setPosition(boardX + (boxACol * map.getCellWidth()), boardY + ((boxARow + 1) * map.getCellHeight()));
                            heroA.setPosition(boardX + (boxACol * map.getCellWidth()), boardY + ((boxARow + 1) * map.getCellHeight()));
                            map.setCell(boxACol, boxARow + 1, 1);

                            breakA.setVisible(true);

                        }
                    } else {

                        breakA.setPosition(boardX + (boxACol * map.getCellWidth()), boardY + ((boxARow - 1) * map.getCellHeight()));
                        heroA.setPosition(boardX + (boxACol * map.getCellWidth()), boardY + ((boxARow - 1) * map.getCellHeight()));
                        map.setCell(boxACol, boxARow - 1, 1);

                        breakA.setVisible(true);

                    }

                    // Box B's hero is placed by the same side order, testing overlap against
                    // heroes A and C. Heroes are checked using their current positions, which may
                    // be from the previous frame.
                    if (map.getCell(boxBCol, boxBRow - 1) != 2 && map.getCell(boxBCol, boxBRow - 1) != 1 && (map.getCell(boxBCol, boxBRow - 1) != 5 || heroB.collidesWith(heroA, true) || heroB.collidesWith(heroC, true))) {

                        if (map.getCell(boxBCol, boxBRow + 1) != 2 && map.getCell(boxBCol, boxBRow + 1) != 1 && (map.getCell(boxBCol, boxBRow + 1) != 5 || heroB.collidesWith(heroA, true) || heroB.collidesWith(heroC, true))) {

                            if (map.getCell(boxBCol - 1, boxBRow) != 2 && map.getCell(boxBCol - 1, boxBRow) != 1 && (map.getCell(boxBCol - 1, boxBRow) != 5 || heroB.collidesWith(heroA, true) || heroB.collidesWith(heroC, true))) {

                                if (map.getCell(boxBCol + 1, boxBRow) == 2 || map.getCell(boxBCol + 1, boxBRow) == 1 || (map.getCell(boxBCol + 1, boxBRow) == 5 && !heroB.collidesWith(heroA, true) && !heroB.collidesWith(heroC, true))) {

                                    breakB.setPosition(boardX + ((boxBCol + 1) * map.getCellWidth()), boardY + (boxBRow * map.getCellHeight()));
                                    heroB.setPosition(boardX + ((boxBCol + 1) * map.getCellWidth()), boardY + (boxBRow * map.getCellHeight()));
                                    map.setCell(boxBCol + 1, boxBRow, 1);
                                    breakB.setVisible(true);
                                }

                            } else {

                                breakB.setPosition(boardX + ((boxBCol - 1) * map.getCellWidth()), boardY + (boxBRow * map.getCellHeight()));
                                heroB.setPosition(boardX + ((boxBCol - 1) * map.getCellWidth()), boardY + (boxBRow * map.getCellHeight()));
                                map.setCell(boxBCol - 1, boxBRow, 1);

                                breakB.setVisible(true);

                            }

                        } else {

                            breakB.setPosition(boardX + (boxBCol * map.getCellWidth()), boardY + ((boxBRow + 1) * map.getCellHeight()));
                            heroB.setPosition(boardX + (boxBCol * map.getCellWidth()), boardY + ((boxBRow + 1) * map.getCellHeight()));
                            map.setCell(boxBCol, boxBRow + 1, 1);

                            breakB.setVisible(true);

                        }
                    } else {

                        breakB.setPosition(boardX + (boxBCol * map.getCellWidth()), boardY + ((boxBRow - 1) * map.getCellHeight()));
                        heroB.setPosition(boardX + (boxBCol * map.getCellWidth()), boardY + ((boxBRow - 1) * map.getCellHeight()));
                        map.setCell(boxBCol, boxBRow - 1, 1);

                        breakB.setVisible(true);

                    }


                    // Box C's hero is placed by the same side order, with overlap tests against
                    // heroes A and B.
                    if (map.getCell(boxCCol, boxCRow - 1) != 2 && map.getCell(boxCCol, boxCRow - 1) != 1 && (map.getCell(boxCCol, boxCRow - 1) != 5 || heroC.collidesWith(heroA, true) || heroC.collidesWith(heroB, true) || heroB.isVisible())) {

                        if (map.getCell(boxCCol, boxCRow + 1) != 2 && map.getCell(boxCCol, boxCRow + 1) != 1 && (map.getCell(boxCCol, boxCRow + 1) != 5 || heroC.collidesWith(heroA, true) || heroC.collidesWith(heroB, true))) {

                            if (map.getCell(boxCCol - 1, boxCRow) != 2 && map.getCell(boxCCol - 1, boxCRow) != 1 && (map.getCell(boxCCol - 1, boxCRow) != 5 || heroC.collidesWith(heroA, true) || heroC.collidesWith(heroB, true))) {

                                if (map.getCell(boxCCol + 1, boxCRow) == 2 || map.getCell(boxCCol + 1, boxCRow) == 1 || (map.getCell(boxCCol + 1, boxCRow) == 5 && !heroC.collidesWith(heroA, true) && !heroC.collidesWith(heroB, true))) {

                                    breakC.setPosition(boardX + ((boxCCol + 1) * map.getCellWidth()), boardY + (boxCRow * map.getCellHeight()));
                                    heroC.setPosition(boardX + ((boxCCol + 1) * map.getCellWidth()), boardY + (boxCRow * map.getCellHeight()));
                                    map.setCell(boxCCol + 1, boxCRow, 1);
                                    breakC.setVisible(true);
                                }

                            } else {

                                breakC.setPosition(boardX + ((boxCCol - 1) * map.getCellWidth()), boardY + (boxCRow * map.getCellHeight()));
                                heroC.setPosition(boardX + ((boxCCol - 1) * map.getCellWidth()), boardY + (boxCRow * map.getCellHeight()));
                                map.setCell(boxCCol - 1, boxCRow, 1);

                                breakC.setVisible(true);

                            }

                        } else {

                            breakC.setPosition(boardX + (boxCCol * map.getCellWidth()), boardY + ((boxCRow + 1) * map.getCellHeight()));
                            heroC.setPosition(boardX + (boxCCol * map.getCellWidth()), boardY + ((boxCRow + 1) * map.getCellHeight()));
                            map.setCell(boxCCol, boxCRow + 1, 1);

                            breakC.setVisible(true);

                        }
                    } else {

                        breakC.setPosition(boardX + (boxCCol * map.getCellWidth()), boardY + ((boxCRow - 1) * map.getCellHeight()));
                        heroC.setPosition(boardX + (boxCCol * map.getCellWidth()), boardY + ((boxCRow - 1) * map.getCellHeight()));
                        map.setCell(boxCCol, boxCRow - 1, 1);

                        breakC.setVisible(true);

                    }

                }



                // Runs once, when all three heroes have reached frame 4 of the forward walk. Each
                // hero switches to its 4 by 4 sheet and is set to the first frame of the row for
                // its side. For example, a hero right of box A, with the same y and a larger x,
                // starts at frame 8.
                if (!heroEscaping && heroA.getFrame() == 4 && (heroB.getFrame() == 4 && (heroC.getFrame() == 4 && heroesReturning != true))) {
                    heroEscaping = true;

                    // The side is worked out from the hero's and box sprite's pixel positions and
                    // needs exact equality on the other axis. A hero that matches no case keeps
                    // its walk sheet at frame 4 and later takes none of animateGoBack's branches.
                    if (heroA.getY() < boxA.getY() && (heroA.getX() == boxA.getX())) {
                        heroA.setImage(finalImage1, finalImage1.getWidth() / 4, finalImage1.getHeight() / 4);
                        frameAUp = 0;
                        heroA.setFrame(frameAUp);
                    } else if (heroA.getY() > boxA.getY() && (heroA.getX() == boxA.getX())) {
                        heroA.setImage(finalImage1, finalImage1.getWidth() / 4, finalImage1.getHeight() / 4);
                        frameADown = 12;
                        heroA.setFrame(frameADown);
                    } else if (heroA.getX() < boxA.getX() && (heroA.getY() == boxA.getY())) {
                        heroA.setImage(finalImage1, finalImage1.getWidth() / 4, finalImage1.getHeight() / 4);
                        frameALeft = 4;
                        heroA.setFrame(frameALeft);
                    } else if (heroA.getX() > boxA.getX() && (heroA.getY() == boxA.getY())) {
                        heroA.setImage(finalImage1, finalImage1.getWidth() / 4, finalImage1.getHeight() / 4);
                        frameARight = 8;
                        heroA.setFrame(frameARight);
                    }
                    if (heroB.getY() < boxB.getY() && (heroB.getX() == boxB.getX())) {
                        heroB.setImage(finalImage2, finalImage2.getWidth() / 4, finalImage2.getHeight() / 4);
                        frameBUp = 0;
                        heroB.setFrame(frameBUp);
                    } else if (heroB.getY() > boxB.getY() && (heroB.getX() == boxB.getX())) {
                        heroB.setImage(finalImage2, finalImage2.getWidth() / 4, finalImage2.getHeight() / 4);
                        frameBDown = 12;
                        heroB.setFrame(frameBDown);
                    } else if (heroB.getX() < boxB.getX() && (heroB.getY() == boxB.getY())) {
                        heroB.setImage(finalImage2, finalImage2.getWidth() / 4, finalImage2.getHeight() / 4);
                        frameBLeft = 4;
                        heroB.setFrame(frameBLeft);
                    } else if (heroB.getX() > boxB.getX() && (heroB.getY() == boxB.getY())) {
                        heroB.setImage(finalImage2, finalImage2.getWidth() / 4, finalImage2.getHeight() / 4);
                        frameBRight = 8;
                        heroB.setFrame(frameBRight);
                    }
                    if (heroC.getY() < boxC.getY() && (heroC.getX() == boxC.getX())) {
                        heroC.setImage(finalImage3, finalImage3.getWidth() / 4, finalImage3.getHeight() / 4);
                        frameCUp = 0;
                        heroC.setFrame(frameCUp);
                    } else if (heroC.getY() > boxC.getY() && (heroC.getX() == boxC.getX())) {
                        heroC.setImage(finalImage3, finalImage3.getWidth() / 4, finalImage3.getHeight() / 4);
                        frameCDown = 12;
                        heroC.setFrame(frameCDown);
                    } else if (heroC.getX() < boxC.getX() && (heroC.getY() == boxC.getY())) {
                        heroC.setImage(finalImage3, finalImage3.getWidth() / 4, finalImage3.getHeight() / 4);
                        frameCLeft = 4;
                        heroC.setFrame(frameCLeft);
                    } else if (heroC.getX() > boxC.getX() && (heroC.getY() == boxC.getY())) {
                        heroC.setImage(finalImage3, finalImage3.getWidth() / 4, finalImage3.getHeight() / 4);
                        frameCRight = 8;
                        heroC.setFrame(frameCRight);
                    }

                }

                // Shows the popup once every hero's go-back sheet is back at frame 0. updateGame
                // tests the same condition and reloads the level.
                if (heroA.getFrame() == 0 && (heroB.getFrame() == 0 && (heroC.getFrame() == 0 && heroesReturning))) {
                    drawPopup(g);
                }

                // Below the last level the level-complete text shows while updateGame advances; at
                // level 30 the win screen shows instead.
                if (allBoxesPlaced) {
                    if (unlockedLevels < 30) {
                        drawLevelComplete(g);

                    } else {
                        drawWinScreen(g);

                    }
                }
            }

            // The reset prompt is drawn outside the suspended block, so it also appears while the
            // game is suspended, unless hidden is set.
            if (resetPending && !hidden) {
                drawResetPrompt(g);

            }

            // A message is drawn only when the game is both paused and suspended and not hidden.
            // When hidden is set, the title and hints are drawn instead.
            if (paused && (suspended && !hidden)) {
                drawMessage(g);
            } else if (hidden) {
                drawTitleAndHints(g);
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }



    /**
     * Sprite.paint draws nothing for an invisible sprite, so a hidden box costs no pixels here.
     */
    private static void paintSprite(Graphics graphics, Sprite sprite) {
        sprite.paint(graphics);
    }

    // plays hero A's walk animation backwards
    private void stepBackA(Graphics g, Sprite hero) {
        // Steps back one frame per animTickA pass above 2 and holds at frame 0. It shares
        // animTickA with stepForwardA, but the two never run in one frame: stepForwardA needs
        // !heroEscaping, and heroesReturning is set only after heroEscaping.
        if (animTickA > 2) {
            // prevFrame wraps from frame 0 to the last frame, so the test above 0 is what makes
            // the sheet stop and hold at frame 0.
            if (hero.getFrame() > 0) {
                hero.prevFrame();
                animTickA = 0;
            } else if (hero.getFrame() == 0) {
                hero.setFrame(0);
            }
        }
        hero.paint(g);
    }

    // plays hero B's walk animation backwards
    private void stepBackB(Graphics g, Sprite hero) {
        // Works the same as stepBackA for hero B and is paced by animTickB. From frame 4 it
        // reaches 0 after four steps.
        if (animTickB > 2) {
            if (hero.getFrame() > 0) {
                hero.prevFrame();
                animTickB = 0;
            } else if (hero.getFrame() == 0) {
                hero.setFrame(0);
            }
        }
        hero.paint(g);
    }

    // plays hero C's walk animation backwards
    private void stepBackC(Graphics g, Sprite hero) {
        // Works the same as stepBackA for hero C and is paced by animTickC.
        if (animTickC > 2) {
            if (hero.getFrame() > 0) {
                hero.prevFrame();
                animTickC = 0;
            } else if (hero.getFrame() == 0) {
                hero.setFrame(0);
            }
        }
        hero.paint(g);
    }

    // plays hero A's walk animation forwards up to frame 4
    private void stepForwardA(Graphics g, Sprite hero) {
        // nextFrame wraps from the last frame back to 0, so testing for frame 4 stops the
        // five-frame walk at its end. From frame 0 that takes four steps, each needing animTickA
        // above 2.
        if (animTickA > 2) {
            if ( hero.getFrame() != 4) {
                hero.nextFrame();
                animTickA = 0;
            } else hero.setFrame(4);
        }
        hero.paint(g);
    }

    // plays hero B's walk animation forwards up to frame 4
    private void stepForwardB(Graphics g, Sprite hero) {
        // Works the same as stepForwardA for hero B. drawGame's switch to the go-back phase waits
        // until all three heroes hold frame 4.
        if (animTickB > 2) {
            if ( hero.getFrame() != 4) {
                hero.nextFrame();
                animTickB = 0;
            } else hero.setFrame(4);
        }
        hero.paint(g);
    }

    // plays hero C's walk animation forwards up to frame 4
    private void stepForwardC(Graphics g, Sprite hero) {
        // Works the same as stepForwardA for hero C and is paced by animTickC.
        if (animTickC > 2) {
            if ( hero.getFrame() != 4) {
                hero.nextFrame();
                animTickC = 0;
            } else hero.setFrame(4);
        }
        hero.paint(g);
    }

    // plays hero A's animation on the side of box A it stands on, then switches to the go-back image
    private void animateGoBackA(Graphics g, Sprite hero) {
        // Each step, when goTickA is above 2, shows one frame of the row for the hero's side of
        // box A. Trace for above: frames 0, 1 and 2 show, the counter reaches 3 and the box is
        // removed, frame 3 shows, and on the next step the counter is 4, so the go-back image is
        // switched in.
        if (goTickA > 2 && (hero.getY() < boxA.getY()) && (hero.getX() == boxA.getX())) {

            // for heros above the box A

            if (frameAUp < 4) {
                hero.setFrame(frameAUp);
                frameAUp += 1;
                goTickA = 0;

                if (frameAUp == 3) {
                    // Writing 1 over the box's cell and hiding its sprite removes the box from the
                    // board partway through the animation. The box's column and row fields are
                    // left unchanged.
                    map.setCell(boxACol, boxARow, 1);
                    if (boxA.isVisible()) {
                        boxA.setVisible(false);
                    }
                }
            } else {
                // The counter is held at the row's last value so this else is taken again on later
                // passes. Setting heroesReturning stops this method being called and starts
                // stepBackA from frame 4.
                frameAUp = 3;
                heroesReturning = true;
                hero.setImage(gobackImage1, gobackImage1.getWidth() / 5, gobackImage1.getHeight());
                hero.setFrame(4);
            }
            // for heros below
        } else if (goTickA > 2 && (hero.getY() > boxA.getY()) && (hero.getX() == boxA.getX())) {
            // Hero below the box: frames 12 to 15. The box is removed when the counter reaches 15,
            // and the step after frame 15 shows ends the row.
            if (frameADown < 16) {
                hero.setFrame(frameADown);
                frameADown += 1;
                goTickA = 0;
                if (frameADown == 15) {
                    map.setCell(boxACol, boxARow, 1);
                    if (boxA.isVisible()) {
                        boxA.setVisible(false);
                    }
                }
            } else {
                frameADown = 15;
                heroesReturning = true;
                hero.setImage(gobackImage1, gobackImage1.getWidth() / 5, gobackImage1.getHeight());
                hero.setFrame(4);
            }
            // for heros on the left
        } else if (goTickA > 2 && (hero.getX() < boxA.getX()) && (hero.getY() == boxA.getY())) {
            // Hero left of the box: frames 4 to 7. The box is removed when the counter reaches 7.
            if (frameALeft < 8) {
                hero.setFrame(frameALeft);
                frameALeft += 1;
                goTickA = 0;
                if (frameALeft == 7) {
                    map.setCell(boxACol, boxARow, 1);

                    if (boxA.isVisible()) {
                        boxA.setVisible(false);

                    }
                }
            } else {
                frameALeft = 7;
                heroesReturning = true;
                hero.setImage(gobackImage1, gobackImage1.getWidth() / 5, gobackImage1.getHeight());
                hero.setFrame(4);
            }
            // for heros on the right
        } else if (goTickA > 2 && (hero.getX() > boxA.getX()) && (hero.getY() == boxA.getY())) {
            // Hero right of the box: frames 8 to 11. The box is removed when the counter reaches
            // 11, and the next step sets heroesReturning.
            if (frameARight < 12) {
                hero.setFrame(frameARight);
                frameARight += 1;
                goTickA = 0;
                if (frameARight == 11) {
                    map.setCell(boxACol, boxARow, 1);

                    if (boxA.isVisible()) {
                        boxA.setVisible(false);

                    }
                }
            } else {
                frameARight = 11;
                heroesReturning = true;
                hero.setImage(gobackImage1, gobackImage1.getWidth() / 5, gobackImage1.getHeight());
                hero.setFrame(4);
            }
        }
        hero.paint(g);

    }


    // plays hero B's animation on the side of box B it stands on, then switches to the go-back image
    private void animateGoBackB(Graphics g, Sprite hero) {
        // Works the same as animateGoBackA for hero B and box B, with goTickB as pace and
        // gobackImage2 at the end.
        if (goTickB > 2 && (hero.getY() < boxB.getY()) && (hero.getX() == boxB.getX())) {
            if (frameBUp < 4) {
                hero.setFrame(frameBUp);
                frameBUp += 1;
                goTickB = 0;
                if (frameBUp == 3) {
                    map.setCell(boxBCol, boxBRow, 1);
                    if (boxB.isVisible()) {
                        boxB.setVisible(false);
                    }
                }
            } else {
                frameBUp = 3;
                heroesReturning = true;
                hero.setImage(gobackImage2, gobackImage2.getWidth() / 5, gobackImage2.getHeight());
                hero.setFrame(4);
            }
        } else if (goTickB > 2 && (hero.getY() > boxB.getY()) && (hero.getX() == boxB.getX())) {
            // Below box B the row runs from 12 to 15. Box B's cell becomes 1 and its sprite is
            // hidden when the counter reaches 15.
            if (frameBDown < 16) {
                hero.setFrame(frameBDown);
                frameBDown += 1;
                goTickB = 0;
                if (frameBDown == 15) {
                    map.setCell(boxBCol, boxBRow, 1);

                    if (boxB.isVisible()) {
                        boxB.setVisible(false);

                    }
                }
            } else {
                frameBDown = 15;
                heroesReturning = true;
                hero.setImage(gobackImage2, gobackImage2.getWidth() / 5, gobackImage2.getHeight());
                hero.setFrame(4);
            }
        } else if (goTickB > 2 && (hero.getX() < boxB.getX()) && (hero.getY() == boxB.getY())) {
            // Left of box B the row runs from 4 to 7. The box is removed when the counter reaches
            // 7.
            if (frameBLeft < 8) {
                hero.setFrame(frameBLeft);
                frameBLeft += 1;
                goTickB = 0;
                if (frameBLeft == 7) {
                    map.setCell(boxBCol, boxBRow, 1);


                    if (boxB.isVisible()) {
                        boxB.setVisible(false);


                    }
                }
            } else {
                frameBLeft = 7;
                heroesReturning = true;
                hero.setImage(gobackImage2, gobackImage2.getWidth() / 5, gobackImage2.getHeight());
                hero.setFrame(4);
            }
        } else if (goTickB > 2 && (hero.getX() > boxB.getX()) && (hero.getY() == boxB.getY())) {
            // Right of box B the row runs from 8 to 11. The box is removed when the counter
            // reaches 11.
            if (frameBRight < 12) {
                hero.setFrame(frameBRight);
                frameBRight += 1;
                goTickB = 0;
                if (frameBRight == 11) {
                    map.setCell(boxBCol, boxBRow, 1);

                    if (boxB.isVisible()) {
                        boxB.setVisible(false);

                    }
                }
            } else {
                frameBRight = 11;
                heroesReturning = true;

                hero.setImage(gobackImage2, gobackImage2.getWidth() / 5, gobackImage2.getHeight());
                hero.setFrame(4);
            }
        }
        hero.paint(g);
    }


    // plays hero C's animation on the side of box C it stands on, then switches to the go-back image
    private void animateGoBackC(Graphics g, Sprite hero) {

        // Hero C's sides are tested in the order right, left, below, above. The four conditions
        // exclude each other, so the order does not change which row runs.
        if (goTickC > 2 && (hero.getX() > boxC.getX()) && (hero.getY() == boxC.getY())) {
            if (frameCRight < 12) {
                hero.setFrame(frameCRight);
                frameCRight += 1;
                goTickC = 0;
                if (frameCRight == 11) {
                    map.setCell(boxCCol, boxCRow, 1);

                    if (boxC.isVisible()) {
                        boxC.setVisible(false);

                    }
                }
            } else {
                frameCRight = 11;
                heroesReturning = true;
                hero.setImage(gobackImage3, gobackImage3.getWidth() / 5, gobackImage3.getHeight());
                hero.setFrame(4);
            }
        } else if (goTickC > 2 && (hero.getX() < boxC.getX()) && (hero.getY() == boxC.getY())) {
            // Left of box C the row runs from 4 to 7, with box C removed when the counter reaches
            // 7.
            if (frameCLeft < 8) {
                hero.setFrame(frameCLeft);
                frameCLeft += 1;
                goTickC = 0;
                if (frameCLeft == 7) {
                    map.setCell(boxCCol, boxCRow, 1);

                    if (boxC.isVisible()) {
                        boxC.setVisible(false);

                    }
                }
            } else {
                frameCLeft = 7;
                heroesReturning = true;
                hero.setImage(gobackImage3, gobackImage3.getWidth() / 5, gobackImage3.getHeight());
                hero.setFrame(4);
            }
        } else if (goTickC > 2 && (hero.getY() > boxC.getY()) && (hero.getX() == boxC.getX())) {
            // Below box C the row runs from 12 to 15, with box C removed when the counter reaches
            // 15.
            if (frameCDown < 16) {
                hero.setFrame(frameCDown);
                frameCDown += 1;
                goTickC = 0;
                if (frameCDown == 15) {
                    map.setCell(boxCCol, boxCRow, 1);

                    if (boxC.isVisible()) {
                        boxC.setVisible(false);

                    }
                }
            } else {
                frameCDown = 15;
                heroesReturning = true;
                hero.setImage(gobackImage3, gobackImage3.getWidth() / 5, gobackImage3.getHeight());
                hero.setFrame(4);
            }
        } else if (goTickC > 2 && (hero.getY() < boxC.getY()) && (hero.getX() == boxC.getX())) {
            // Above box C the row runs from 0 to 3, with box C removed when the counter reaches 3.
            if (frameCUp < 4) {
                hero.setFrame(frameCUp);
                frameCUp += 1;
                goTickC = 0;
                if (frameCUp == 3) {
                    map.setCell(boxCCol, boxCRow, 1);
                    if (boxC.isVisible()) {
                        boxC.setVisible(false);
                    }
                }
            } else {
                frameCUp = 3;
                heroesReturning = true;
                hero.setImage(gobackImage3, gobackImage3.getWidth() / 5, gobackImage3.getHeight());
                hero.setFrame(4);
            }
        }
        hero.paint(g);
    }

    // plays the break animation, then shows hero A
    private void animateBreakA(Graphics graphics, Sprite asset) {

        // Advances one frame each time breakTickA exceeds 1, from 0 up to 3, then holds at 3. Once
        // the break sprite is at 3, each later call makes hero A visible.
        if (breakTickA > 1) {
            if (asset.getFrame() != 3) {
                asset.nextFrame();

                breakTickA = 0;
            } else if (asset.getFrame() == 3) {
                asset.setFrame(3);
                heroA.setVisible(true);
            }
        }
        asset.paint(graphics);
    }

    // plays the break animation, then shows hero B
    private void animateBreakB(Graphics graphics, Sprite asset) {
        // Works the same as animateBreakA for break B and hero B, paced by breakTickB.
        if (breakTickB > 1) {
            if (asset.getFrame() != 3) {
                asset.nextFrame();
                breakTickB = 0;
            } else if (asset.getFrame() == 3) {
                asset.setFrame(3);
                heroB.setVisible(true);
            }
        }
        asset.paint(graphics);
    }

    // plays the break animation, then shows hero C
    private void animateBreakC(Graphics graphics, Sprite asset) {
        // Works the same as animateBreakA for break C and hero C, paced by breakTickC.
        if (breakTickC > 1) {
            if (asset.getFrame() != 3) {
                asset.nextFrame();
                breakTickC = 0;
            } else if (asset.getFrame() == 3) {
                asset.setFrame(3);
                heroC.setVisible(true);
            }
        }
        asset.paint(graphics);
    }

    /**
     * Drops the level text and stream references. prepareScreen builds a new buffer and, for
     * levels 1 to 30, opens a new stream, so both may be null between levels.
     */
    private void clearLevelData() {
        if (levelText != null) {
            levelText = null;
        }
        if (levelStream != null) {
            levelStream = null;
        }
    }

    // restarts the level, advances to the next one or returns to the menu after the last
    public final void updateGame() {

        // Restarts the current level once every hero is back at frame 0 in the return phase, the
        // same test drawGame uses for the popup. State 12 is the only state in which onKeyAction
        // starts moves.
        if (heroA.getFrame() == 0 && (heroB.getFrame() == 0 && (heroC.getFrame() == 0 && heroesReturning))) {

            sleepOneSecond();
            clearLevelData();
            prepareScreen();
            state = 12;
            repaint();
        }
        // prepareScreen clears allBoxesPlaced, so this branch advances the level only once. While
        // suspended, each call only runs sleepOneSecond and changes nothing.
        if (allBoxesPlaced) {
            sleepOneSecond();
            if (unlockedLevels < 30) {
                if (!suspended) {
                    unlockedLevels += 1;
                    clearLevelData();
                    prepareScreen();
                }
            } else if (unlockedLevels == 30 && !suspended) {
                // Setting box A to frame 0 stops drawGame's all-frame-2 test from setting
                // allBoxesPlaced again just after it is cleared here.
                boxA.setFrame(0);
                allBoxesPlaced = false;
                clearLevelData();
                menuIndex = 2;
                state = 9;
                stopCollisionMusic();
                paintPhase = 0;
                // After the last level the counter returns to 1, so the next game starts at the
                // first level. For values above 30 neither branch runs.
                unlockedLevels = 1;
                repaint();
            }
        }
    }

    // starts the game tick timer
    public final void startTimer() {
        // Runs the tick task every 100 ms after an initial delay of timerDelay ms, which
        // prepareScreen sets to 0. Each call creates a new Timer, so pair it with stopTimer; only
        // the latest timer can be cancelled.
        timer = new Timer();
        timerTask = new GameTickTask(this);
        // The task repeats every 100 ms with timerDelay as its first delay.
        timer.schedule(timerTask, timerDelay, 100);

    }

    // stops the game tick timer
    public final void stopTimer() {
        // Cancels the timer and drops it, so a second call does nothing and a later startTimer
        // builds a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // starts a move in one of the four directions
    public final void onKeyAction(int key) {
        // Numeric keys 6, 4, 2 and 8 work alongside the device's mapped game actions for right,
        // left, up and down.
        int ga = getGameAction(key);

        // Keys are ignored outside state 12 and once all boxes are placed, so nothing can move
        // between a win and the next level.
        if (state == 12) {
            if (!allBoxesPlaced) {

                if (ga == RIGHT || key == Canvas.KEY_NUM6) {
                    // Only a 2 tile ahead refuses the move. A 4 or 3 ahead still starts it, and
                    // drawGame then turns it into a push or cancels it. These ifs are separate,
                    // but once one flag is set the later tests fail because they need all four
                    // flags clear.
                    if (map.getCell(playerCol + 1, playerRow) != 2 && (resetConfirmed != true && (!movingLeft && (!movingRight && (!movingUp && !movingDown))))) {
                        movingRight = true;
                        moveCounter = 0;
                    }
                }
                if (ga == LEFT || key == Canvas.KEY_NUM4) {
                    if (map.getCell(playerCol - 1, playerRow) != 2 && (resetConfirmed != true && (!movingLeft && (!movingRight && (!movingUp && !movingDown))))) {
                        movingLeft = true;
                        moveCounter = 0;
                    }
                }

                if (ga == UP || key == Canvas.KEY_NUM2) {
                    if (map.getCell(playerCol, playerRow - 1) != 2 && (resetConfirmed != true && (!movingLeft && (!movingRight && (!movingUp && !movingDown))))) {
                        movingUp = true;
                        moveCounter = 0;
                    }
                }
                if (ga == DOWN || key == Canvas.KEY_NUM8) {
                    if (map.getCell(playerCol, playerRow + 1) != 2 && (resetConfirmed != true && (!movingLeft && (!movingRight && (!movingUp && !movingDown))))) {
                        movingDown = true;
                        moveCounter = 0;
                    }
                }
            }
        }
    }

    /**
     * Key releases and repeats are ignored, so moves start only from onKeyAction.
     */
    public final void handleKeyRelease(int key) {
    }

    public final void handleKeyRepeat(int key) {
    }

    // stores the reached level if it is higher than the saved one
    public final void saveProgress() {

        // Reads the store again, so the comparison below uses the stored level rather than a copy
        // made when the canvas was built.
        saveStore.open("SampleGame");
        savedLevels = saveStore.readRecords();

        if (savedLevels.size() > 0) {
            // The first record is parsed as a decimal number, the same format saveProgress writes
            // below.
            savedLevel = Integer.parseInt(savedLevels.elementAt(0).toString());
        }

        saveStore.close();

        // Writes only when the reached level is higher than the stored one and above 1. For
        // example, with 4 saved and 7 reached, the store is deleted and "7" is written; level 1 is
        // never stored.
        if (savedLevel < unlockedLevels && unlockedLevels > 1) {
            if (savedLevels.size() > 0) {
                // Deleting before opening again leaves the store with just the new record, which
                // loadLevelData and this method read as element 0.
                SaveStore.deleteStore("SampleGame");
            }
            saveStore.open("SampleGame");
            byte[] levelBytes = String.valueOf(unlockedLevels).getBytes();
            try {
                saveStore.recordStore.addRecord(levelBytes, 0, levelBytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }

            saveStore.close();
        }

    }

    // restores the saved level and deletes the store
    public final void loadLevelData() {
        // Requires at least one saved record, or elementAt throws. The store is deleted after
        // reading, so the saved level is consumed until saveProgress writes it again.
        unlockedLevels = Integer.parseInt(savedLevels.elementAt(0).toString());
        SaveStore.deleteStore("SampleGame");
        // Also empties the in-memory list, so its size stays 0 until the store is read again.
        savedLevels.removeAllElements();
    }

    // closes the application
    public final void onExit() {
        try {
            // notifyDestroyed below runs even if destroyApp throws, because this catch only prints
            // the exception.
            midlet.destroyApp(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        midlet.notifyDestroyed();
    }



}
