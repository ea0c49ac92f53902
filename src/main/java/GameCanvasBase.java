/*
 * Runs a full-screen MIDP game shell in which a numeric state field decides what paint draws and
 * how keyPressed reacts. The states are logo (8), splash (10), main menu (9), level select (2),
 * help (3), settings (4), about (5), exit (6), continue (1), game (12) and reset prompt (13). A
 * background thread started by the constructor times the logo and splash screens, and in state 12
 * it calls the abstract updateGame and drawGame on each pass. Pause, suspend and reset flags are
 * shared by keyPressed, hideNotify, paint and run, and they decide whether game keys and updates
 * reach the subclass. Menu music and a looping effect are MIDI players that follow one volume
 * level, and level progress is read from a record store named SampleGame.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Subclasses supply the game itself through the abstract hooks, while this base owns screen flow,
 * sound and the run thread. The constructor calls initGame before starting the thread, so initGame
 * has run before the first update.
 */
public abstract class GameCanvasBase extends GameCanvas implements Runnable {

    /**
     * Localized strings, filled in file order by loadStrings. Slots 0 to 5 are the main menu rows,
     * and slots 6, 7, 11, 16 and 17 are drawn by the text helpers. Slots stay null until a
     * language file is read.
     */
    protected static final String[] texts = new String[18];

    private int screenWidth;
    /**
     * Current screen. The main menu assigns it straight from menuIndex, so menu rows 1 to 6 map to
     * states 1 to 6.
     */
    public int state;
    BitmapFont bigFont;
    /**
     * Indexes into langFiles of the language files that could be opened. It has room for one
     * entry, the same as the number of files listed.
     */
    private int[] langIndexes = { -1 };
    private int langCount = 0;
    /**
     * Count of levels open on the level grid, read from the first saved record. Choosing a level
     * also overwrites it with that level's number.
     */
    int unlockedLevels;
    EMidlet midlet;

    private Player bgmPlayer = null;
    private Player effectPlayer = null;

    SaveStore saveStore;
    Vector records;
    /**
     * Holds 0 until the current screen has started its audio. Paint (menu) and run (game) set it
     * to 1 after starting sound, and screen changes reset it to 0 so sound starts again on entry.
     */
    int initDone;
    Timer timer;
    TimerTask timerTask;

    /**
     * Set when 0 is pressed in game to ask for a reset. While it is set, * cancels and # confirms.
     */
    boolean resetPending;
    /**
     * Set by the * key in game, after which the next * calls startLevel.
     */
    boolean paused;
    /**
     * While true, the run loop skips updates and drawing, and key releases and repeats are not
     * forwarded. It also makes the main menu show its first row (continue).
     */
    boolean suspended;
    /**
     * Set only by hideNotify. It routes the next * or # to resume or exit.
     */
    boolean pendingResume;
    /**
     * Set when a reset is confirmed with #. This class only ever sets it, and while it is set the
     * 0 key does not open the reset prompt again.
     */
    boolean resetConfirmed;

    private static String[] langFiles = new String[] {
        "/lan/lang.en"
    };

    /**
     * 1-based highlighted menu row. Row 1 can only be reached while a game is suspended.
     */
    int menuIndex = 1;
    private int menuCount = 0;
    private int rowHeight = 24;
    /**
     * Y of the first menu row: a quarter of the height, plus one row, plus 15. Field initializers
     * run before the constructor body, so this uses the height from before setFullScreenMode.
     */
    private int menuTop = getHeight() / 4 + rowHeight + 15;
    int tempIndex;
    /**
     * Volume step from 0 to 5, multiplied by 20 to fit the 0 to 100 range of VolumeControl. For
     * example, step 3 gives level 60.
     */
    private int volume = 5;
    /**
     * Cleared when volume reaches 0 and set again on any raise. It decides whether the players are
     * started or stopped.
     */
    private boolean musicEnabled = true;
    /**
     * Keeps the run thread alive. Once it is false, run returns and the loop does not restart.
     */
    private boolean running = true;

    private Font menuFont = Font.getFont(
        Font.FACE_PROPORTIONAL,
        Font.STYLE_BOLD,
        Font.SIZE_MEDIUM
    );
    /**
     * Volume controls of the current players. Each one is replaced whenever its player is rebuilt.
     */
    private VolumeControl bgmVolume;
    private VolumeControl effectVolume;

    /**
     * Empty and full volume bars for the settings screen. The full bar is clipped to show the
     * current level.
     */
    private Image volOnImage;
    private Image volOffImage;

    private Image unlockImage;
    /**
     * Level grid sprites, built when level select is entered from the menu. Paint for state 2
     * relies on them.
     */
    private Sprite lockSprite;
    private Sprite handSprite;
    private Sprite levelSprite;

    /**
     * Horizontal pitch of the level grid: one level frame width plus 20 pixels, set when the level
     * screen opens.
     */
    private int colWidth;
    /**
     * 1-based level under the hand cursor, which is cell selectedLevel - 1 in the 30-cell grid.
     */
    private int selectedLevel = 1;
    private int scrollOffset = 0;

    /**
     * The order here matters. Languages are probed before anything reads texts, and fonts and
     * images are loaded before paint uses them. The thread starts last, so run sees a built object
     * in state 8.
     */
    public GameCanvasBase() {
        super(false);

        setFullScreenMode(true);
        screenWidth = getWidth();
        detectLanguages();

        // Start on the logo screen. Run shows it for a second, then the splash, then the menu.
        state = 8;
        records = new Vector();
        saveStore = new SaveStore();
        unlockedLevels = 1;

        try {
            volOffImage = Image.createImage("/vol0.png");
            volOnImage = Image.createImage("/vol1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new BitmapFont(
                Image.createImage("/lan/font_small.png"),
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:-/\";'!\\.#*()",
                0
            );
            bigFont = new BitmapFont(
                Image.createImage("/lan/font_big.png"),
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!\"#$%&'()*+,-.^:;<>=?@[]\\/`_{}~|",
                0
            );
        } catch (Exception e) {}

        // Highlight the second row, which is the first row shown when no game is suspended.
        menuIndex = 2;

        initGame();

        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Reads exactly texts.length UTF strings in order. If the file is missing or shorter, the
     * exception ends the loop and the later slots keep their previous values.
     */
    private void loadStrings(String path) {
        try {
            InputStream is = getClass().getResourceAsStream(path);
            DataInputStream dis = new DataInputStream(is);
            for (int i = 0; i < texts.length; i++) {
                texts[i] = dis.readUTF();
            }
            dis.close();
        } catch (Exception e) {}
    }

    /**
     * Probes each file by reading one byte. A missing resource makes getResourceAsStream return
     * null and read throw, so that file is skipped. With exactly one readable file, its strings
     * load now; paint also loads langIndexes[0] on the logo screen.
     */
    private void detectLanguages() {
        for (int i = 0; i < langFiles.length; i++) {
            try {
                InputStream is = getClass().getResourceAsStream(langFiles[i]);
                is.read();
                is.close();
            } catch (Exception e) {
                continue;
            }
            // Record the readable file's position so paint can look it up in langFiles later.
            langIndexes[langCount] = i;
            langCount++;
        }
        if (langCount == 1) {
            loadStrings(langFiles[langIndexes[0]]);
        }
    }

    /**
     * Builds a looping MIDI player for /sound/name at the current volume but does not start it;
     * resumeMusic does that. The new player replaces bgmPlayer.
     */
    public final void playMusic(String name) {
        InputStream is = getClass().getResourceAsStream("/sound/" + name);
        try {
            bgmPlayer = Manager.createPlayer(is, "audio/midi");
            bgmPlayer.realize();
            bgmVolume = (VolumeControl) bgmPlayer.getControl("VolumeControl");
            bgmVolume.setLevel(volume * 20);
            // A loop count of -1 repeats until the player is stopped.
            bgmPlayer.setLoopCount(-1);
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like playMusic but for the effect player, which also loops without end. Run starts it
     * when the game is entered.
     */
    public final void playEffect(String name) {
        InputStream is = getClass().getResourceAsStream("/sound/" + name);
        try {
            effectPlayer = Manager.createPlayer(is, "audio/midi");
            effectPlayer.realize();
            effectPlayer.setLoopCount(-1);
            effectVolume = (VolumeControl) effectPlayer.getControl("VolumeControl");
            effectVolume.setLevel(volume * 20);
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the menu tune on first use, then starts or stops it according to musicEnabled, so a
     * volume of 0 keeps the menu silent.
     */
    private void resumeMusic() {
        try {
            if (bgmPlayer == null) {
                playMusic("Menubgsound.mid");
            }
            if (!musicEnabled) {
                if (bgmPlayer != null) {
                    bgmPlayer.stop();
                }
            } else if (bgmPlayer != null) {
                bgmPlayer.start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and frees the menu player and drops the reference, so the next resumeMusic builds a
     * fresh player at the current volume.
     */
    private void stopMusic() {
        try {
            if (bgmPlayer == null) {
                playMusic("Menubgsound.mid");
            }
            if (bgmPlayer != null) {
                bgmPlayer.stop();
                bgmPlayer.deallocate();
                bgmPlayer = null;
            }
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and frees the effect player. Setting it to null makes run build a new one the next
     * time initDone is 0 in game.
     */
    public final void stopEffect() {
        try {
            if (effectPlayer == null) {
                playEffect("collision.mid");
            }
            if (effectPlayer != null) {
                effectPlayer.stop();
                effectPlayer.deallocate();
                effectPlayer = null;
            }
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // abstract methods to be implemented by subclass
    public abstract void onEnter();
    abstract void startLevel();
    abstract void loadRecords();
    abstract void initGame();
    abstract void saveProgress();
    abstract void afterExit();
    abstract void prepareSave();
    abstract void drawGame(Graphics g);
    abstract void handleKey(int keyCode);
    abstract void updateGame();
    abstract void onKeyReleased(int keyCode);
    abstract void onKeyRepeated(int keyCode);

    /**
     * Draws the screen for the current state. Some cases also change state or call game hooks:
     * continue (1) enters the level and moves to 12, exit (6) shuts down, and logo (8) loads
     * strings.
     */
    public void paint(Graphics g) {
        switch (state) {
            case 2: // level select
                try {
                    g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);
                    bigFont.drawString(g, "SELECT LEVEL", getWidth() / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {}

                g.setColor(0, 255, 0);
                // Top of the grid, 20 pixels above one eighth of the height.
                int levelY = getHeight() / 8 - 20;

                // Places cell i at column i % 5 and row i / 5, one lock height per row; for
                // example, cell 7 sits at column 2, row 1. A lock is painted only on cells at or
                // past unlockedLevels.
                for (int i = 0; i < 30; i++) {
                    if (i < 5) lockSprite.setPosition(colWidth * i, levelY);
                    if (i < 10 && i >= 5) lockSprite.setPosition(colWidth * (i - 5), levelY + lockSprite.getHeight());
                    if (i < 15 && i >= 10) lockSprite.setPosition(colWidth * (i - 10), levelY + 2 * lockSprite.getHeight());
                    if (i < 20 && i >= 15) lockSprite.setPosition(colWidth * (i - 15), levelY + 3 * lockSprite.getHeight());
                    if (i < 25 && i >= 20) lockSprite.setPosition(colWidth * (i - 20), levelY + 4 * lockSprite.getHeight());
                    if (i < 30 && i >= 25) lockSprite.setPosition(colWidth * (i - 25), levelY + 5 * lockSprite.getHeight());
                    if (i >= unlockedLevels) {
                        lockSprite.paint(g);
                    }
                }

                // The second pass draws open levels on the same cells, so unlocked levels also use
                // lockSprite's height for row spacing.
                for (int i = 0; i < 30; i++) {
                    if (i < unlockedLevels) {
                        if (i < 5) levelSprite.setPosition(colWidth * i, levelY);
                        if (i < 10 && i >= 5) levelSprite.setPosition(colWidth * (i - 5), levelY + lockSprite.getHeight());
                        if (i < 15 && i >= 10) levelSprite.setPosition(colWidth * (i - 10), levelY + 2 * lockSprite.getHeight());
                        if (i < 20 && i >= 15) levelSprite.setPosition(colWidth * (i - 15), levelY + 3 * lockSprite.getHeight());
                        if (i < 25 && i >= 20) levelSprite.setPosition(colWidth * (i - 20), levelY + 4 * lockSprite.getHeight());
                        if (i < 30 && i >= 25) levelSprite.setPosition(colWidth * (i - 25), levelY + 5 * lockSprite.getHeight());
                        // The level image is cut into 5 by 6 frames, one per cell, so frame i
                        // shows cell i.
                        levelSprite.setFrame(i);
                        levelSprite.paint(g);
                    }
                }

                handSprite.paint(g);
                break;

            case 3: // help
                try {
                    g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/hlptxt.png"), 0, 0, 0);
                } catch (Exception e) {}
                break;

            case 4: // settings
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());

                try {
                    g.setColor(0);
                    g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/sound1.png"), getWidth() / 2, 16, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(Image.createImage("/vol.png"), getWidth() / 2 - volOffImage.getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(volOffImage, getWidth() / 2 + volOffImage.getWidth() / 3, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    // The clip shows only the left 16 * volume pixels of volOnImage over
                    // volOffImage. For example, volume 3 shows 48 pixels.
                    g.setClip(getWidth() / 2 - volOffImage.getWidth() / 5, getHeight() / 2 - 25, 16 * volume, 55);
                    g.drawImage(volOnImage, getWidth() / 2 + volOffImage.getWidth() / 3, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    // Requests another frame, so the settings screen keeps redrawing while it is
                    // shown.
                    repaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5: // about
                try {
                    g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/abouttext.png"), 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6: // exit
                exitGame();
                break;

            case 8: // logo
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());

                try {
                    g.drawImage(Image.createImage("/logo.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Strings load here as well as in detectLanguages, using the first readable
                // language.
                loadStrings(langFiles[langIndexes[0]]);
                break;

            case 9: // main menu
                try {
                    // Start menu music once per entry into the menu; screen changes reset initDone
                    // to 0.
                    if (initDone == 0) {
                        resumeMusic();
                        initDone = 1;
                    }

                    String[] items = new String[] {
                        texts[0], texts[1], texts[2], texts[3], texts[4], texts[5]
                    };

                    g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/text.png"), getWidth() / 2, 40, Graphics.HCENTER | Graphics.VCENTER);

                    // Six rows. Menu navigation in keyPressed wraps against this count.
                    menuCount = items.length;

                    // Row 0 (continue) is drawn only while a game is suspended; otherwise drawing
                    // starts at row 1.
                    if (suspended) {
                        for (int i = 0; i < items.length; i++) {
                            bigFont.drawString(g, items[i], screenWidth / 2, menuTop + rowHeight * i, Graphics.TOP | Graphics.HCENTER);
                        }
                    } else {
                        for (int i = 1; i < items.length; i++) {
                            bigFont.drawString(g, items[i], screenWidth / 2, menuTop + rowHeight * i, Graphics.TOP | Graphics.HCENTER);
                        }
                    }

                    // The highlight for menuIndex m goes at row m - 1, shifted 26 pixels down and
                    // up by the font height. For example, menuIndex 2 frames texts[1].
                    g.drawImage(Image.createImage("/menuRect.png"), screenWidth / 2,
                        menuTop + 26 - rowHeight + rowHeight * menuIndex - menuFont.getHeight(),
                        Graphics.HCENTER | Graphics.VCENTER);
                    repaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 10: // splash
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());

                try {
                    g.drawImage(Image.createImage("/splash.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/splash1.png"), 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 12: // game
                drawGame(g);
                break;

            case 13: // reset confirm
                drawResetConfirm(g);
                break;

            // Reached from menu row 1. A suspended game goes straight to startLevel. Otherwise,
            // saved records load if any exist, then onEnter runs, then startLevel. Either way
            // initDone is cleared so run starts the effect again.
            case 1: // continue
                if (suspended) {
                    pendingResume = false;
                    paused = false;
                    suspended = false;
                    startLevel();
                    initDone = 0;
                    state = 12;
                    break;
                }
                paused = false;
                pendingResume = false;
                suspended = false;
                if (records.size() > 0) {
                    loadRecords();
                }
                onEnter();
                initDone = 0;
                startLevel();
                state = 12;
                break;
        }
    }

    public final void drawTitle(Graphics g) {
        try {
            bigFont.drawString(g, texts[6], getWidth() / 2, getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
            bigFont.drawString(g, texts[16], getWidth(), getHeight() - 20,
                Graphics.TOP | Graphics.RIGHT);
            bigFont.drawString(g, texts[17], 0, getHeight() - 20,
                Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The labels match the keys keyPressed reads while a reset is pending: * declines and #
     * confirms.
     */
    public final void drawResetConfirm(Graphics g) {
        bigFont.drawString(g, "RESET ?", getWidth() / 2, getHeight() / 2,
            Graphics.HCENTER | Graphics.VCENTER);
        bigFont.drawString(g, "NO(*)", 30, getHeight() - 15,
            Graphics.HCENTER | Graphics.VCENTER);
        bigFont.drawString(g, "YES(#)", getWidth() - 30, getHeight() - 15,
            Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void drawMessage(Graphics g) {
        try {
            bigFont.drawString(g, texts[7], getWidth() / 2, getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {}
    }

    public final void drawWin(Graphics g) {
        try {
            g.drawImage(Image.createImage("/youwon.png"), getWidth() / 2, getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawPopup(Graphics g) {
        try {
            g.drawImage(Image.createImage("/pop_up.png"), getWidth() / 2, getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {}
    }

    public final void drawLabel(Graphics g) {
        try {
            bigFont.drawString(g, texts[11], getWidth() / 2, getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both players, saves, and clears running so the run thread ends. afterExit runs whether
     * or not saveProgress throws.
     */
    private void exitGame() {
        stopMusic();
        stopEffect();
        try {
            saveProgress();
            running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        afterExit();
    }

    /**
     * Called when the canvas leaves the screen. A game in progress, or its reset prompt, is
     * suspended, marked for resume and saved. Sound is released and initDone cleared so audio
     * starts again on return.
     */
    public void hideNotify() {
        try {
            if (state == 13) {
                state = 12;
            }
            if (state == 12) {
                suspended = true;
                pendingResume = true;
                prepareSave();
                saveProgress();
            }
            if (bgmPlayer != null) {
                stopMusic();
                bgmPlayer = null;
            }
            if (effectPlayer != null) {
                stopEffect();
            }
            initDone = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the pause, resume, menu and reset keys first, and these can change state or flags.
     * The same key then goes to the state switch, which sees the updated state.
     */
    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        Graphics g = getGraphics();

        try {
            // pendingResume is set only by hideNotify. After the canvas comes back, '*' restarts
            // the suspended level and '#' leaves through exitGame.
            if (pendingResume) {
                // * resumes only a game that was suspended in state 12. # exits from any state
                // while a resume is pending.
                if (state == 12 && keyCode == KEY_STAR && suspended) {
                    System.out.println(" hide the game ");
                    startLevel();
                    suspended = false;
                    paused = false;
                    pendingResume = false;
                    initDone = 0;
                    repaint();
                } else if (keyCode == KEY_POUND) {
                    exitGame();
                    repaint();
                }
            } else {
                // Plain pause: freezes the game, silences the effect and saves.
                if (!suspended && !paused && state == 12 && keyCode == KEY_STAR) {
                    System.out.println(" pause the game ");
                    paused = true;
                    suspended = true;
                    stopEffect();
                    saveProgress();
                    repaint();
                } else if (paused && keyCode == KEY_STAR && state == 12) {
                    System.out.println(" play the game ");
                    initDone = 0;
                    startLevel();
                    paused = false;
                    suspended = false;
                    repaint();
                } else if (keyCode == KEY_POUND && state == 12 && !resetPending) {
                    try {
                        System.out.println(" menu");
                        if (state == 12) {
                            suspended = true;
                            saveProgress();
                            prepareSave();
                            stopEffect();
                        }
                        initDone = 0;
                        state = 9;
                        repaint();
                    } catch (Exception e) {}
                }
            }

            // 0 opens the reset prompt only during normal play. It suspends the game so run stops
            // updating while the prompt is up, and state stays 12.
            if (!resetPending && keyCode == KEY_NUM0 && !resetConfirmed && !paused && !pendingResume && state == 12) {
                System.out.println(" reset paint");
                resetPending = true;
                suspended = true;
                stopEffect();
                repaint();
            } else if (resetPending && keyCode == KEY_STAR && state == 12) {
                System.out.println(" reset no");
                suspended = false;
                resetPending = false;
                state = 12;
                initDone = 0;
                repaint();
            } else if (resetPending && keyCode == KEY_POUND && state == 12) {
                System.out.println(" reset yes");
                resetConfirmed = true;
                suspended = false;
                resetPending = false;
                initDone = 0;
                repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // State-specific keys. # returns to the menu from help, about, settings and level select.
        switch (state) {
            case 2: // level select
                if (keyCode == KEY_POUND) {
                    state = 9;
                    initDone = 0;
                    repaint();
                }

                // RIGHT moves to the next open level. When the hand's right edge reaches 4 *
                // colWidth, it wraps to x 6 on the next row. With colWidth 60 and a 30-pixel hand,
                // x goes 6, 66, 126, 186, 246, and then wraps.
                if (action == RIGHT || keyCode == KEY_NUM6) {
                    if (selectedLevel < unlockedLevels) {
                        selectedLevel++;
                        if (handSprite.getX() + handSprite.getWidth() < 4 * colWidth) {
                            handSprite.move(colWidth, 0);
                        } else {
                            handSprite.setPosition(6, handSprite.getY() + lockSprite.getHeight());
                        }
                    }
                } else if (action == LEFT || keyCode == KEY_NUM4) {
                    if (selectedLevel > 1) {
                        selectedLevel--;
                        // LEFT wraps from the first column to the last one, at x = 4 * colWidth +
                        // 6, one row up.
                        if (handSprite.getX() > handSprite.getWidth()) {
                            handSprite.move(-colWidth, 0);
                        } else {
                            handSprite.setPosition((colWidth << 2) + 6, handSprite.getY() - lockSprite.getHeight());
                        }
                    }
                } else if (action == DOWN || keyCode == KEY_NUM8) {
                    // DOWN jumps 5 levels only if that level is open. For example, moving down
                    // from level 3 needs unlockedLevels of at least 8.
                    if (unlockedLevels > selectedLevel + 4) {
                        selectedLevel += 5;
                        handSprite.setPosition(handSprite.getX(), handSprite.getY() + lockSprite.getHeight());
                    }
                } else if (action == UP || keyCode == KEY_NUM2) {
                    // UP needs a row above, which means selectedLevel must be 6 or more.
                    if (selectedLevel > 5) {
                        selectedLevel -= 5;
                        handSprite.setPosition(handSprite.getX(), handSprite.getY() - lockSprite.getHeight());
                    }
                }

                // Fire stores the chosen level number in unlockedLevels, clears pause and
                // suspension, and enters the game.
                if (action == FIRE || keyCode == KEY_NUM5) {
                    unlockedLevels = selectedLevel;
                    if (suspended) {
                        suspended = false;
                    }
                    paused = false;
                    startLevel();
                    onEnter();
                    initDone = 0;
                    state = 12;
                }
                repaint();
                break;

            case 3: // help
                if (action == FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND) {
                    state = 9;
                    initDone = 0;
                    repaint();
                }
                if (action == UP) {
                    scrollOffset++;
                }
                break;

            case 4: // settings
                if (action == FIRE || keyCode == KEY_POUND) {
                    state = 9;
                    initDone = 0;
                    repaint();
                }
                // Volume moves one step at a time. Reaching 0 also disables music, so resumeMusic
                // keeps the menu player stopped.
                if (action == LEFT) {
                    if (volume > 0) {
                        volume--;
                        if (bgmPlayer != null) {
                            bgmVolume.setLevel(volume * 20);
                        }
                        if (effectPlayer != null) {
                            effectVolume.setLevel(volume * 20);
                        }
                    }
                    if (volume == 0) {
                        musicEnabled = false;
                    }
                    state = 4;
                    repaint();
                } else if (action == RIGHT) {
                    if (volume < 5) {
                        musicEnabled = true;
                        volume++;
                        if (bgmPlayer != null) {
                            bgmVolume.setLevel(volume * 20);
                        }
                        if (effectPlayer != null) {
                            effectVolume.setLevel(volume * 20);
                        }
                    }
                    state = 4;
                    repaint();
                }
                break;

            case 5: // about
                if (action == FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND) {
                    state = 9;
                    initDone = 0;
                    repaint();
                }
                if (action == UP) {
                    if (0 * scrollOffset > 0) {
                        scrollOffset--;
                    }
                } else if (action == DOWN) {
                    if (0 * scrollOffset < 0) {
                        scrollOffset++;
                    }
                }
                break;

            case 9: // main menu
                // DOWN wraps past the last row: to row 1 while suspended, otherwise to row 2, so
                // continue is skipped when it is hidden.
                if (action == DOWN || keyCode == KEY_NUM8) {
                    if (suspended) {
                        if (menuIndex > menuCount - 1) {
                            menuIndex = 1;
                        } else {
                            menuIndex++;
                        }
                    } else {
                        if (menuIndex > menuCount - 1) {
                            menuIndex = 2;
                        } else {
                            menuIndex++;
                        }
                    }
                }

                // UP wraps the other way, from the lowest allowed row to menuCount.
                if (action == UP || keyCode == KEY_NUM2) {
                    menuIndex--;
                    if (suspended) {
                        if (menuIndex <= 0) {
                            menuIndex = menuCount;
                        }
                    } else if (menuIndex < 2) {
                        menuIndex = menuCount;
                    }
                }

                // Fire enters the state equal to the row number and stops menu music. Row 6
                // reaches exit through paint.
                if (action == FIRE || keyCode == KEY_NUM5) {
                    state = menuIndex;
                    stopMusic();
                    if (state == 2) {
                        selectedLevel = 1;
                        paused = true;
                        // Level select reads progress: the first record's text is the unlocked
                        // count, or 1 when there are no records. A non-numeric first record makes
                        // parseInt throw out of keyPressed.
                        saveStore.open("SampleGame");
                        records = saveStore.readRecords();
                        if (records.size() > 0) {
                            unlockedLevels = Integer.parseInt(records.elementAt(0).toString());
                        } else {
                            unlockedLevels = 1;
                        }
                        saveStore.close();
                        try {
                            g.drawImage(Image.createImage("/splash.png"), 0, 0, 0);
                            lockSprite = new Sprite(Image.createImage("/lock.png"));
                            handSprite = new Sprite(Image.createImage("/hand.png"));
                            unlockImage = Image.createImage("/unlock.png");
                            // The sprites load on every entry to level select. The hand starts at
                            // the first cell, and colWidth is set from the level frame width.
                            levelSprite = new Sprite(unlockImage, unlockImage.getWidth() / 5, unlockImage.getHeight() / 6);
                            handSprite.setPosition(6, getHeight() / 8 - 10);
                            colWidth = levelSprite.getWidth() + 20;
                        } catch (Exception e2) {}
                    }
                }
                repaint();
                break;

            // Game keys reach the subclass only while not suspended, so paused, reset-pending or
            // backgrounded games ignore them.
            case 12: // in game
                if (!suspended) {
                    handleKey(keyCode);
                    break;
                }
                break;

            // The reset screen forwards keys to handleKey whatever the suspension flag is.
            case 13: // reset confirm screen
                handleKey(keyCode);
                repaint();
                break;
        }
    }

    /**
     * Blocks the calling thread for one second. Run uses it to time the logo and splash screens.
     */
    public static void sleepSecond() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the canvas's off-screen graphics for game frames; other screens are drawn through
     * repaint and paint.
     */
    public void run() {
        Graphics g = getGraphics();

        // running is cleared only by exitGame. Until then the loop keeps polling and does nothing
        // while suspended.
        while (running) {
            if (!suspended) {
                // The logo shows for one second, then the splash for one second, then the menu.
                // Both steps can run in a single pass because the checks follow each other.
                if (state == 8) {
                    sleepSecond();
                    state = 10;
                    repaint();
                }

                if (state == 10) {
                    repaint();
                    sleepSecond();
                    initDone = 0;
                    state = 9;
                    repaint();
                }

                if (state == 2) {
                    repaint();
                }

                // Game pass: on first entry (initDone 0), build the effect player if needed and
                // start or stop it according to musicEnabled. Then update, and draw only if
                // updateGame left the state at 12.
                if (state == 12) {
                    if (suspended || paused) {
                        stopEffect();
                    }

                    if (!suspended) {
                        if (initDone == 0) {
                            try {
                                if (effectPlayer == null) {
                                    playEffect("collision.mid");
                                }
                                if (musicEnabled) {
                                    if (effectPlayer != null) {
                                        effectPlayer.start();
                                    }
                                } else if (effectPlayer != null) {
                                    effectPlayer.stop();
                                }
                            } catch (MediaException e) {
                                e.printStackTrace();
                            }
                            initDone = 1;
                        }

                        updateGame();

                        if (state == 12) {
                            drawGame(g);
                            flushGraphics();
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases and repeats use the same gate as game key presses: state 12 and not suspended.
     */
    protected void keyReleased(int keyCode) {
        if (state == 12 && !suspended) {
            onKeyReleased(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        if (state == 12 && !suspended) {
            onKeyRepeated(keyCode);
        }
    }
}
