/*
 * Runs the shared screen flow of a full-screen game: a logo and splash intro, a text menu, level
 * selection on a 5-by-6 grid, a volume screen, help and about images, and the in-play screen, all
 * chosen by the integer field state. The constructor starts a background thread whose run loop
 * advances the timed intro states and, in state 12, calls updateGame, drawGame and flushGraphics
 * on each pass. paint draws every other state, and keyPressed moves between states. Subclasses
 * supply the game through the abstract hooks such as prepareScreen, startTimer, stopTimer,
 * updateGame, drawGame and onKeyAction. The flags paused, suspended, hidden and resetPending are
 * shared by paint, the key handlers, hideNotify and run, and together decide whether play
 * advances.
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
 * State codes used across paint, run and keyPressed: 8 logo, 10 splash, 9 menu, 1 start or resume,
 * 2 level select, 3 help, 4 sound, 5 about, 6 exit, 12 play, 13 reset prompt. Menu rows 1 to 6 map
 * straight onto states 1 to 6.
 */
public abstract class BaseGameCanvas extends GameCanvas implements Runnable {
    private int screenWidth;
    /**
     * loadStrings fills this in file order with exactly 18 UTF strings. Indices 0 to 5 are the
     * menu rows, and 6, 7, 11, 16 and 17 are read by the draw helpers. The array is static, so
     * every instance shares it.
     */
    protected static final String[] texts = new String[18]; // Array to store text strings

    private static String[] langPaths = {"/lan/lang.en"}; // Array to store language file paths
    /**
     * detectLanguages stores the langPaths index of each readable file here in turn; the -1
     * remains when no file could be read.
     */
    private int[] availableLangs = {-1}; // Array to store available languages
    private int langCount = 0;
    BitmapFont bigFont;

    /**
     * volatile because the run thread and the paint and key callbacks all read and write it.
     */
    public volatile int state; // Current state of the application
    EMidlet midlet; // Instance of the EMidlet class
    private Player bgMusicPlayer = null; // Background music player
    private Player collisionPlayer = null; // Collision sound player
    SaveStore saveStore; // Instance of the SaveStore class
    Vector savedLevels; // Vector to store saved levels
    Timer timer; // Timer for scheduling tasks
    TimerTask timerTask; // TimerTask for scheduled tasks
    private Image volIcon;
   
    private Image volIconOn;
   
    int unlockedLevels; // Number of unlocked levels
    /**
     * Counted from 1. A value m highlights menu row m-1, and on FIRE it becomes the new state m.
     */
    int menuIndex = 1; // Current menu index

    /**
     * Menu row k is drawn at y = menuTop + menuSpacing*k, so with these values the six rows sit at
     * 80, 110, 140, 170, 200 and 230.
     */
    private int menuTop = 80; // Top position of the menu
    private int menuSpacing = 30; // Spacing between menu items

    int timerDelay;
   
    /**
     * Ranges from 0 to 5. Players receive volumeLevel*20, so 5 gives the full VolumeControl level
     * of 100 and 3 gives 60.
     */
    private int volumeLevel = 5; // Current volume level
    private int menuItemCount = 0; // Number of menu items
    /**
     * 0 means the current screen's tune still has to be started. Menu paint starts the background
     * tune and the run loop starts the in-play tune, each then setting this to 1. Every return to
     * the menu or to play resets it to 0.
     */
    int paintPhase; // Current paint phase
    /**
     * Cleared when the volume drops to 0 on the sound screen and set again by any step up. While
     * it is false, updateBgMusic and the run loop stop their players instead of starting them.
     */
    private boolean musicOn = true; // Flag to indicate whether music is on
    /**
     * Set by the star pause and also when level select opens. A second star during play clears it
     * together with suspended.
     */
    boolean paused; // Flag to indicate whether the game is paused
    /**
     * While set, run does no work, and key releases, repeats and game keys in state 12 are not
     * forwarded. Pausing, leaving to the menu, the reset prompt and hideNotify all set it.
     */
    volatile boolean suspended; // Flag to indicate whether the game is suspended
    /**
     * Set only by hideNotify during play. While it is set, keyPressed acts only on star, which
     * resumes play, or #, which exits.
     */
    boolean hidden; // Flag to indicate whether the game screen is hidden
    /**
     * Only exitGame clears it, which ends the run loop.
     */
    private boolean running = true; // Flag to indicate whether the game is running
    private Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private VolumeControl bgVolume; // Volume control for background music
    private VolumeControl collisionVolume; // Volume control for collision sound

    private Sprite lockSprite; // Sprite for locked levels
    private Sprite unlockSprite; // Sprite for unlocked levels
    private Sprite handSprite; // Sprite for level selection hand

    /**
     * 1-based level under the hand cursor on the select screen. The arrow handlers keep it between
     * 1 and unlockedLevels.
     */
    private int selectedLevel = 1; // Currently selected level

    /**
     * Horizontal distance between grid columns: one unlock frame width plus 5 pixels, set when
     * level select opens.
     */
    private int levelStep; // Step size between levels

    private Image unlockImage; // Image for unlocked levels

    boolean resetPending; // Flag to indicate whether a reset is pending
    boolean resetConfirmed; // Flag to indicate whether a reset has been confirmed and is under way

    private int counter; // Counter variable

    public BaseGameCanvas() {
        // false keeps normal key events, so keyPressed, keyReleased and keyRepeated all receive
        // keys.
        super(false);
        selectedLevel = 1;
        setFullScreenMode(true);
        // Read after setFullScreenMode, so menu rows are centred on the full-screen width.
        screenWidth = getWidth();

        // Determine which language to load
        detectLanguages();

        // State 8 makes the first paint show the logo, and the run loop then moves on to the
        // splash after one second.
        state = 8;
        saveStore = new SaveStore();
        savedLevels = new Vector();
        unlockedLevels = 1;
        try {
            // On the sound screen volIcon is drawn whole, and volIconOn is drawn over it through a
            // clip whose width grows with volumeLevel.
            volIcon = Image.createImage("/vol0.png");
            volIconOn = Image.createImage("/vol1.png");

          
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new BitmapFont(
                    Image.createImage("/lan/font_small.png"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:-/\";\'!\\.#*()", 0);
          
            bigFont = new BitmapFont(
                    Image.createImage("/lan/font_big.png"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!\"#$%&\'()*+,-.^:;<>=?@[]\\/`_{}~|",
                    0);

      
        } catch (Exception e) {
        }

        // 2 highlights texts[1], which is the top row shown when no game is suspended, because row
        // 0 is drawn only while suspended.
        menuIndex = 2;

        // initAssets runs before the thread starts, so the run loop and the subclass hooks see
        // loaded assets from the first pass.
        initAssets();
        Thread thread = new Thread(this);
        thread.start();
    }
    /**
     * Reads texts.length strings one after another with readUTF, each stored as a 2-byte length
     * followed by modified UTF-8. A missing or short file throws, and the exception is swallowed.
     * The strings already read are kept, and the remaining slots keep their old values, which are
     * null on the first load.
     */
    private void loadStrings(String filePath)
    {
        try
        {
            InputStream is = getClass().getResourceAsStream(filePath);
            DataInputStream dis = new DataInputStream(is);
            for (int i = 0; i < texts.length; i++)
            {
                texts[i] = dis.readUTF();
            }
            dis.close();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Probes indices 0 to 4 by opening each path and reading one byte. A null stream, a read
     * failure or an index past the end of langPaths throws inside the try, and that index is
     * skipped. Strings are loaded here only when exactly one language was found. The state 8 paint
     * loads availableLangs[0] again on every logo repaint.
     */
    private void detectLanguages()
    {
        for (int i = 0; i < 5; i++)
        {
            InputStream instream;
            try
            {
                instream = this.getClass().getResourceAsStream(langPaths[i]);
                instream.read();
                instream.close();
            }
            catch (Exception e)
            {
                continue;
            }

            availableLangs[langCount] = i;
            langCount++;
        }

        if (langCount == 1)
        {
            loadStrings(langPaths[availableLangs[0]]);
        }
    }
    //-----------------------------------------------------------
    public final void playBgMusic(String filePath)
    {
        // Builds a MIDI player from /sound/<filePath>, realizes it, applies volumeLevel*20 and
        // sets it to loop forever (-1), but does not start it; updateBgMusic starts it. A missing
        // resource makes createPlayer throw, which is caught before the field is assigned.
        InputStream is = this.getClass().getResourceAsStream("/sound/" + filePath);
        try
        {
            bgMusicPlayer = Manager.createPlayer(is, "audio/midi");
            bgMusicPlayer.realize();
            // The volume control is fetched only after realize, because a player exposes its
            // controls from the realized state on.
            bgVolume = (VolumeControl) bgMusicPlayer.getControl("VolumeControl");
            bgVolume.setLevel(volumeLevel * 20);
          
            bgMusicPlayer.setLoopCount(-1);
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------
    public final void playCollisionMusic(String filePath)
    {
        // Same setup as playBgMusic, but for the in-play tune. The run loop starts this player
        // whenever it enters play with paintPhase 0.
        InputStream is = this.getClass().getResourceAsStream("/sound/" + filePath);
        try
        {
            collisionPlayer = Manager.createPlayer(is, "audio/midi");
            collisionPlayer.realize();
           
            collisionPlayer.setLoopCount(-1);
            collisionVolume = (VolumeControl) collisionPlayer.getControl("VolumeControl");
            collisionVolume.setLevel(volumeLevel * 20);
          
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //-------------------------------------------------
    private void updateBgMusic()
    {
        // Creates the menu tune if none exists, then starts it, or stops it when music is switched
        // off. Menu paint calls this only while paintPhase is 0, so it runs once per visit to the
        // menu rather than on every repaint.
        try
        {
            if (bgMusicPlayer == null)
            {
                this.playBgMusic("Menubgsound.mid");
            }
            if (musicOn == false)
            {
                if (bgMusicPlayer != null)
                {
                    bgMusicPlayer.stop();
                }
                return;
            }
            if (bgMusicPlayer == null)
            {
                return;
            }
            bgMusicPlayer.start();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------
    private void stopBgMusic()
    {
        // Stops and releases the menu tune and clears the field, so the next updateBgMusic builds
        // a fresh player. When no player exists, one is created first and released at once, so the
        // field ends null whenever stop and deallocate succeed.
        try
        {
            if (bgMusicPlayer == null)
            {
                this.playBgMusic("Menubgsound.mid");
            }
            if (bgMusicPlayer != null)
            {
                bgMusicPlayer.stop();
                bgMusicPlayer.deallocate();
                bgMusicPlayer = null;
            }
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------
    public final void stopCollisionMusic()
    {
        // Works like stopBgMusic, but for the in-play tune. Pausing, leaving play for the menu,
        // opening the reset prompt, exitGame and hideNotify all call it.
        try
        {
            if (collisionPlayer == null)
            {
                this.playCollisionMusic("collision.mid");
            }
            if (collisionPlayer != null)
            {
                collisionPlayer.stop();
                collisionPlayer.deallocate();
                collisionPlayer = null;
            }
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public abstract void prepareScreen() ;

    public void paint(Graphics g) {
        // The menu and sound cases end with repaint, so those screens keep redrawing for as long
        // as they are shown.
        switch (state) {

            case (8): {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    // The logo image is loaded from the jar on every paint of this state, which
                    // lasts about one second before run switches to state 10.
                    g.drawImage(Image.createImage("/logo.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reloading the strings here means they are in place before the menu's first paint
                // reads texts[0] to texts[5].
                loadStrings(langPaths[availableLangs[0]]);
                break;
            }

            case (10): {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.drawImage(Image.createImage("/splash.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/splash1.png"), 0, 0, 0);
                  
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                break;
            }

            case (9): {
                try {
                    // paintPhase gates the menu tune so it starts once per visit rather than on
                    // each of the continuous repaints below.
                    if (paintPhase == 0) {
                        updateBgMusic();
                        paintPhase = 1;
                    }
                    
                     // Six rows. Row 0, texts[0], leads to state 1, which resumes a suspended
                     // game, so it is drawn only while suspended.
                     String si[] = {texts[0],texts[1],texts[2],texts[3],texts[4],texts[5]};
                       g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);
                                g.drawImage(Image.createImage("/text.png"), getWidth() / 2, 30, Graphics.HCENTER | Graphics.VCENTER);
                    // menuItemCount is set only here, so it stays 0 until the menu has been
                    // painted once. The wrap-around in keyPressed depends on it.
                    menuItemCount = si.length;
                    if (suspended) {
                        for (int k = 0; k < si.length; k++) {
                            bigFont.drawString(g, si[k], screenWidth / 2, menuTop + menuSpacing
                                    * k, Graphics.TOP | Graphics.HCENTER);
                        }
                    } else {
                        for (int k = 1; k < si.length; k++) {
                            bigFont.drawString(g, si[k], screenWidth / 2, menuTop + menuSpacing
                                    * k, Graphics.TOP | Graphics.HCENTER);
                        }
                    }

                     // The highlight's y works out to menuTop + 26 + menuSpacing*(menuIndex-1) -
                     // font height. With menuIndex 2 that gives 80 + 26 + 30 - h, which is 136 -
                     // h, placing it around row 1.
                     g.drawImage(Image.createImage("/menuRect.png"), screenWidth / 2, menuTop + 26 - menuSpacing + menuSpacing * menuIndex - menuFont.getHeight(),
                                Graphics.HCENTER | Graphics.VCENTER);
                    repaint();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            }

            // State 1 performs the move into play inside paint. When suspended it only calls
            // startTimer. Otherwise it loads saved data if any, prepares the screen and starts the
            // level, then switches to state 12.
            case (1): {
                if (suspended) {
                    paused = false;
                    hidden = false;
                    suspended = false;
                    startTimer();
                    paintPhase = 0;
                    state = 12;
                    return;
                }
                paused = false;
                hidden = false;
                suspended = false;
                if (savedLevels.size() > 0) {
                    loadLevelData();
                }
                prepareScreen();
                paintPhase = 0;
                startTimer();
                state = 12;
          
                break;
            }

            case (2): {
                       
                    try {
                        g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);

                        bigFont.drawString(g, "SELECT LEVEL", getWidth() / 2, 10, Graphics.HCENTER | Graphics.VCENTER);
                    } catch (Exception e) {
                    }

                    g.setColor(0, 255, 0);
                    // Level i (0-based) sits in column i%5 and row i/5, at x = levelStep*col + 10
                    // and y = levelYPos + row*(lock height + 2). The six range checks spell this
                    // out row by row. For example, level 7 (i = 6) is column 1, row 1.
                    int levelYPos = getHeight() / 8 - 10;
                    // The first pass paints the lock image on every cell at or beyond
                    // unlockedLevels, reusing one sprite that is moved for each cell.
                    for (int i = 0; i < 30; i++) {
                        if (i < 5) {
                            lockSprite.setPosition(levelStep * i + 10, levelYPos);
                        }

                        if (i < 10 && i >= 5) {
                            lockSprite.setPosition(levelStep * (i - 5) + 10, levelYPos + lockSprite.getHeight() + 2);
                        }

                        if (i < 15 && i >= 10) {
                            lockSprite.setPosition(levelStep * (i - 10) + 10, levelYPos + 2 * (lockSprite.getHeight() + 2));
                        }

                        if (i < 20 && i >= 15) {
                            lockSprite.setPosition(levelStep * (i - 15) + 10, levelYPos + 3 * (lockSprite.getHeight() + 2));
                        }

                        if (i < 25 && i >= 20) {
                            lockSprite.setPosition(levelStep * (i - 20) + 10, levelYPos + 4 * (lockSprite.getHeight() + 2));
                        }

                        if (i < 30 && i >= 25) {
                            lockSprite.setPosition(levelStep * (i - 25) + 10, levelYPos + 5 * (lockSprite.getHeight() + 2));
                        }


                        if (i >= unlockedLevels) {
                            lockSprite.paint(g);
                        }
                    }

                    // The second pass paints the open cells, reusing the same layout and the lock
                    // sprite's height for row spacing.
                    for (int i = 0; i < 30; i++) {
                        if (i < unlockedLevels) {
                            if (i < 5) {
                                unlockSprite.setPosition(levelStep * i + 10, levelYPos);
                            }

                            if (i < 10 && i >= 5) {
                                unlockSprite.setPosition(levelStep * (i - 5) + 10, levelYPos + lockSprite.getHeight() + 2);
                            }

                            if (i < 15 && i >= 10) {
                                unlockSprite.setPosition(levelStep * (i - 10) + 10, levelYPos + 2 * (lockSprite.getHeight() + 2));
                            }

                            if (i < 20 && i >= 15) {
                                unlockSprite.setPosition(levelStep * (i - 15) + 10, levelYPos + 3 * (lockSprite.getHeight() + 2));
                            }

                            if (i < 25 && i >= 20) {
                                unlockSprite.setPosition(levelStep * (i - 20) + 10, levelYPos + 4 * (lockSprite.getHeight() + 2));
                            }

                            if (i < 30 && i >= 25) {
                                unlockSprite.setPosition(levelStep * (i - 25) + 10, levelYPos + 5 * (lockSprite.getHeight() + 2));
                            }
                            // unlock.png is cut into 5-by-6 frames when level select opens, so
                            // frame i is the tile for level i+1.
                            unlockSprite.setFrame(i);
                            unlockSprite.paint(g);
                        }
                    }
                    // The hand is painted last, so it sits on top of the cell it marks.
                    handSprite.paint(g);
                    break;
                }
               case (4): {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.setColor(0);
                    g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);
                     g.drawImage(Image.createImage("/sound1.png"), getWidth() / 2, 17, Graphics.HCENTER | Graphics.VCENTER);

                    g.drawImage(Image.createImage("/vol.png"), getWidth() / 2 - volIcon.getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

                    g.drawImage(volIcon, getWidth() / 2 + volIcon.getWidth() / 3, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    // The full bar is drawn through a clip 16*volumeLevel pixels wide that starts
                    // a fifth of the icon width left of centre. Level 5 shows 80 pixels of it, and
                    // level 0 shows none.
                    g.setClip(getWidth() / 2 -volIcon.getWidth()/5 , getHeight() / 2 - 25, 16 * volumeLevel, 55);
                  
                    g.drawImage(volIconOn, getWidth() / 2 + volIcon.getWidth() / 3, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    repaint();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                break;
            }

            case (3): {
                try {
                    g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/hlptxt.png"), 0, 0, 0);
                } catch (Exception e) {
                 
                    return;
                }

                break;
            }

              case (5): {
                try {
                    g.drawImage(Image.createImage("/backbg.png"), 0, 0, 0);
                     g.drawImage(Image.createImage("/abouttext.png"), 0, 0, 0);
                   
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                break;
            }

            case (12): {
                                // Repaints in play land here. The run loop also draws play
                                // directly into the off-screen buffer on each pass.
                                drawGame(g);
                                break;
                            }


             case (6): {

                // Choosing the sixth menu row leads here and shuts the game down through exitGame.
                exitGame();
                break;
            }
              case (13): {
                drawResetPrompt(g);
                break;
            }


        }
    }


    abstract void startTimer() ;
    abstract void loadLevelData();
    //-------------------------------------------------
    public final void drawTitleAndHints(Graphics g) {
        try {
            bigFont.drawString(g, texts[6], getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
           
            bigFont.drawString(g, texts[16], getWidth(), getHeight() - 20, Graphics.TOP | Graphics.RIGHT);
          
            bigFont.drawString(g, texts[17], 0, getHeight() - 20, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    //--------------------------------------------------------------------
    public final void drawResetPrompt(Graphics g) {
     
        // The labels match the keys keyPressed accepts while resetPending is set: star cancels and
        // # confirms.
        bigFont.drawString(g, "RESET ?", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        bigFont.drawString(g, "NO(*)", 30, getHeight() - 15, Graphics.HCENTER | Graphics.VCENTER);
        bigFont.drawString(g, "YES(#)", getWidth() - 30, getHeight() - 15, Graphics.HCENTER | Graphics.VCENTER);
    }

    //---------------------------------------------------------------------
    public final void drawMessage(Graphics g) {
        try {
            bigFont.drawString(g, texts[7], getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {
        }
    }

    //--------------------------------------------------------------------
        abstract void  initAssets() ;
    //---------------------------------------------------------------------
    public final void drawWinScreen(Graphics g) {
        try {
            g.drawImage(Image.createImage("/youwon.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------
    public final void drawPopup(Graphics g) {
        try {
            g.drawImage(Image.createImage("/pop_up.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {
        }
    }

 abstract void stopTimer();
      //------------------------------------------------------------------
    public final void drawLevelComplete(Graphics g) {
        try {
            bigFont.drawString(g, texts[11], getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
         
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

   
   abstract void drawGame(Graphics g) ;

    //-------------------------------------------------------------------
    private void exitGame() {
      // Stops both tunes and the timer, then clears running so the run loop ends after its current
      // pass, and finally hands over to onExit.
      stopBgMusic();
                stopCollisionMusic();
                try {

                  stopTimer();
                   
                    running = false;
                  
                } catch (Exception e) {
                    e.printStackTrace();
                }



              onExit();
    }
   abstract void onExit();
   abstract void saveProgress();
    //-------------------------------------------------------------------
    public void hideNotify() {
        // The platform calls this when the canvas leaves the screen. A reset prompt in state 13 is
        // folded back into play, so the state 12 branch saves progress, stops the timer and marks
        // the game hidden and suspended. keyPressed then waits for star to resume. Both tunes are
        // released and paintPhase is reset, so sound starts again when play resumes.
        try {

            if (state == 13) {
                state = 12;
            }

            if (state == 12) {

                hidden = true;
                suspended = true;
              
                saveProgress();
                stopTimer();
                
            }
            if (bgMusicPlayer != null) {
                stopBgMusic();
                bgMusicPlayer = null;
            }
            if (collisionPlayer != null) {
                stopCollisionMusic();
            }
            paintPhase = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
    //--------------------------------------------------------------------
    public void keyPressed(int keycode) {
        // getGameAction lets arrow keys and their mapped number keys both steer. The raw keycode
        // is still checked directly for star, #, 0 and the digits.
        int key = this.getGameAction(keycode);
        // This is the GameCanvas off-screen buffer, used below to draw the splash while level
        // select is set up.
        Graphics g = getGraphics();
        try {

            // While hidden, star in state 12 restarts the timer, clears the flags and sets
            // paintPhase 0 so run restarts the tune. # exits from any state.
            if (hidden) {

                if (state == 12 && keycode == KEY_STAR && suspended) {
                    System.out.println(" hide the game ");
                    startTimer();
                    suspended = false;
                    paused = false;
                    hidden = false;
                    paintPhase = 0;
                    repaint();
                } else if (keycode == KEY_POUND) {

                    exitGame();
                    repaint();

                }
            } else if ((suspended == false) && (paused == false) && state == 12 && keycode == KEY_STAR) {
                System.out.println(" pause the game ");
                // Star during running play pauses it: suspended stops the run loop, and paused
                // sends the next star to the resume branch rather than back here.
                paused = true;
                suspended = true;
                stopCollisionMusic();
                stopTimer();
                repaint();

            } else if (paused && keycode == KEY_STAR && state == 12) {
                System.out.println(" play the game ");
                // Resuming sets paintPhase 0 so run rebuilds and starts the in-play tune on its
                // next pass.
                paintPhase = 0;
                startTimer();
                paused = false;
                suspended = false;

                repaint();

            } else if (keycode == KEY_POUND && state == 12) {
                if (!resetPending) {
                    try {
                        System.out.println(" menu");

                        if (state == 12) {
                            // The game stays suspended on the way to the menu, so the menu shows
                            // row 0, and choosing it resumes play through state 1.
                            suspended = true;
                         
                            stopTimer();
                            saveProgress();
                            stopCollisionMusic();
                  
                          
                        }

                        paintPhase = 0;
                        state = 9;
                        repaint();
                    } catch (Exception e) {
                    }

                }
            }

            // This chain runs after the one above on the same key. The # menu branch is skipped
            // while resetPending is set, so # here confirms the reset instead of leaving play. 0
            // opens the prompt only while resetConfirmed is false.
            if (!resetPending && keycode == KEY_NUM0 && !resetConfirmed && !paused && !hidden && (state == 12)) {
                System.out.println(" reset paint");
                resetPending = true;
                suspended = true;
               
                stopCollisionMusic();
              
                repaint();
            } else if (resetPending && keycode == KEY_STAR && (state == 12)) {

                System.out.println(" reset no");
                suspended = false;
              
                // While the prompt is open, suspended is true and paused is false, so star skips
                // both the pause and resume branches above and reaches only this cancel branch.
                resetPending = false;
                state = 12;
                paintPhase = 0;
              
                repaint();
            } else if (resetPending && keycode == KEY_POUND && (state == 12)) {
               System.out.println(" reset yes");

                // Confirming hides the prompt and lets run advance again. resetConfirmed stays
                // set, since nothing in this class clears it.
                resetConfirmed = true;
                suspended = false;
                resetPending = false;
                paintPhase = 0;
              
                repaint();
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
        // This second dispatch uses the state as left by the chains above, so a key that has just
        // changed the state is handled again by the new state's case. For example, # leaving play
        // lands in case 9, matches no menu key there and only repaints.
        switch (state) {

            case (9): {                               //MENU SCREEN
                // Down wraps past the last row. With menuItemCount 6, menuIndex 6 goes to 1 when a
                // game is suspended and row 0 can be chosen, and to 2 otherwise.
                if (key == DOWN || keycode == KEY_NUM8) {
                    if (suspended) {
                        if (menuIndex > menuItemCount - 1) {
                            menuIndex = 1;
                        } else {
                            menuIndex++;
                        }
                    } else {
                        if (menuIndex > menuItemCount - 1) {
                            menuIndex = 2;
                        } else {
                            menuIndex++;
                        }
                    }
                }
                if (key == UP || keycode == KEY_NUM2) {

                    // Up wraps the other way: dropping below 1 (suspended) or below 2 (not
                    // suspended) jumps to menuItemCount, the last row.
                    menuIndex--;
                    if (suspended) {
                        if (menuIndex <= 0) {
                            menuIndex = menuItemCount;
                        }

                    } else {
                        if (menuIndex < 2) {
                            menuIndex = menuItemCount;
                        }
                    }
                }

                if (key == FIRE || keycode == KEY_NUM5) {
                    // menuIndex doubles as the target state. The menu tune is stopped for every
                    // choice, and the menu's paint restarts it when the menu comes back.
                    state = menuIndex;
                    stopBgMusic();
                    if (state == 2) { // if menuIndex is 2 then go the to state 2 i.e select level...
                        selectedLevel = 1;
                         paused = true;
                                // The first record of the SampleGame store is parsed as the number
                                // of unlocked levels. With no records, only level 1 is open.
                                saveStore.open("SampleGame");
                                savedLevels = saveStore.readRecords();
                                if (savedLevels.size() > 0) {
                                    unlockedLevels = Integer.parseInt(savedLevels.elementAt(0).toString());
                                } else {
                                    unlockedLevels = 1;
                                }
                                saveStore.close();
                        
                        try {
                           // The splash is drawn into the off-screen buffer before the
                           // level-select sprites are loaded.
                           g.drawImage(Image.createImage("/splash.png"), 0, 0, 0);
                            lockSprite = new Sprite(Image.createImage("/lock.png"));
                            handSprite = new Sprite(Image.createImage("/hand.png"));
                            unlockImage = Image.createImage("/unlock.png");
                            // Five columns and six rows of frames give 30 tiles, one per level.
                            // levelStep is then one frame width plus 5.
                            unlockSprite = new Sprite(unlockImage, unlockImage.getWidth() / 5, unlockImage.getHeight() / 6);
                            // The hand starts at x 16, six pixels right of column 0's x of 10, on
                            // row 0's y, which matches selectedLevel 1.
                            handSprite.setPosition(16, getHeight() / 8 - 10);
                            levelStep = unlockSprite.getWidth() + 5;
                         
                          

                        } catch (Exception e) {
                          
                        }

                    }

                }
                 repaint();
                break;
            }

            case (2): {                //Select Level
                
                // # returns to the menu, and the suspended flag of any running game is left as it
                // was.
                if (keycode == KEY_POUND) {

                    state =9;
                    paintPhase = 0;
                    repaint();
                 
                }

             
                    
                if ((key == RIGHT || keycode == KEY_NUM6)) {
                    
                    // Right advances one level while it is below unlockedLevels. The hand steps
                    // one column until its right edge reaches the width of unlock.png, which is
                    // five frame widths, and then wraps to x 16 on the next row.
                    if (selectedLevel < unlockedLevels) {
                        selectedLevel++;
                        if (handSprite.getX() + handSprite.getWidth() < unlockImage.getWidth()) {
                            handSprite.move(levelStep, 0);
                        } else {
                            handSprite.setPosition(16, handSprite.getY() + lockSprite.getHeight() + 2);
                        }
                    }

                }
                
                if ((key == LEFT || keycode == KEY_NUM4)) {
                    
                    // Left steps back one column until the hand is within its own width of the
                    // left edge. It then wraps to column 4 on the row above, where levelStep<<2 is
                    // levelStep*4.
                    if (selectedLevel > 1) {
                        selectedLevel--;
                        if (handSprite.getX() > handSprite.getWidth()) {
                            handSprite.move(-levelStep, 0);
                        } else {
                            handSprite.setPosition((levelStep<< 2) + 16, handSprite.getY() - (lockSprite.getHeight() + 2));
                        }
                    }
                   


                }

                if ((key == UP || keycode == KEY_NUM2)) {
                   
                    // Up moves back one full row of 5 levels and works only below the first row.
                    // For example, level 8 goes to level 3.
                    if (selectedLevel > 5) {
                        selectedLevel -= 5;
                        handSprite.setPosition(handSprite.getX(), handSprite.getY() - (lockSprite.getHeight() + 2));
                    }

                }

                if ((key == DOWN || keycode == KEY_NUM8)) {
                   

                   
                    // Down works only when level selectedLevel+5 is unlocked. With unlockedLevels
                    // 7, level 2 can move to 7, but level 3 cannot.
                    if (unlockedLevels > selectedLevel + 4) {
                        selectedLevel += 5;
                        handSprite.setPosition(handSprite.getX(), handSprite.getY() + (lockSprite.getHeight() + 2));
                    }
                   

                }

                if ((key == FIRE || keycode == KEY_NUM5)) {
                    
                    // From here on unlockedLevels holds the chosen level rather than the stored
                    // count; it is set before startTimer and prepareScreen run.
                    unlockedLevels = selectedLevel;
                    if (suspended) {
                        suspended = false;
                    }


                    // Play starts here directly without passing through state 1, so loadLevelData
                    // is not called on this path.
                    startTimer();
                    prepareScreen();
                    paintPhase = 0;
                    state = 12;

                }

                repaint();


                break;
            }


            case (4): { // Sound Setting
                // FIRE or # returns to the menu with paintPhase 0, so the menu tune is rebuilt at
                // the current volume.
                if (key == FIRE || keycode == KEY_POUND) {
                    state = 9;
                    paintPhase = 0;
                    repaint();
                }
                if (key == LEFT) {

                    // Left lowers the volume one step and pushes volumeLevel*20 to any players
                    // that exist. The menu tune was already released when this screen opened, so
                    // the new level mostly takes effect when players are next built. Reaching 0
                    // switches music off.
                    if (volumeLevel > 0) {

                        volumeLevel--;

                        if (bgMusicPlayer != null) {
                            bgVolume.setLevel(volumeLevel * 20);

                        }
                        if (collisionPlayer != null) {
                            collisionVolume.setLevel(volumeLevel * 20);

                        }

                    }

                    if (volumeLevel == 0) {
                        musicOn = false;
                    }
                    state = 4;
                    repaint();
                    return;
                }
                if (key == RIGHT) {

                    // Right raises the volume up to 5, and any step up switches music back on.
                    if (volumeLevel < 5) {
                        musicOn = true;

                        volumeLevel++;
                        if (bgMusicPlayer != null) {
                            bgVolume.setLevel(volumeLevel * 20);

                        }
                        if (collisionPlayer != null) {
                            collisionVolume.setLevel(volumeLevel * 20);

                        }
                    }

                    state = 4;
                    repaint();
                    return;
                }
                break;
            }

            case (3): { // Help
                if (key == FIRE || keycode == KEY_NUM5 || keycode == KEY_POUND) {
                    state = 9;
                    paintPhase = 0;
                    repaint();
                }
                if (key == UP) {
                    counter++;
                    return;
                } else if (key == DOWN) {
                    return;
                }
                break;
            }

            case (5): { // About

                if (key == FIRE || keycode == KEY_NUM5 || keycode == KEY_POUND) {
                    state = 9;

                  paintPhase = 0;
                    repaint();

                }
                if (key == UP & 0 * counter > 0) {
                    counter--;
                    return;
                } else if (key == DOWN & 0 * counter < 0) {
                    counter++;
                    return;
                }
                break;
            }

 case (12): {
                              // Game keys reach onKeyAction only while play is running.
                              if (!suspended)
                                    onKeyAction(keycode);
                                break;
                            }
                            case (13): {
                                // In state 13, keys are forwarded even while suspended, and the
                                // screen is repainted afterwards.
                                onKeyAction(keycode);
                                repaint();
                                break;
                            }
            
        }
    }

     abstract void onKeyAction(int keycode) ;

  

    /**
     * run uses this to time the logo and the splash. An interrupt cuts the wait short and is only
     * logged.
     */
    public static void sleepOneSecond() {
        try {
            Thread.sleep(1000);
          
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void run() {
        // Drawing goes to the GameCanvas off-screen buffer and reaches the display only through
        // flushGraphics.
        Graphics g = getGraphics();
        
       
         
        while (running) {
             // While suspended, the loop does no work and does not sleep. It keeps spinning until
             // a key handler clears the flag or exitGame clears running.
             if (suspended)
                 continue;
            // Intro timing: the logo shows for 1 second and the splash for 1 second, then the menu
            // opens with paintPhase 0 so its tune starts.
            if (state == 8) {
                sleepOneSecond();

                state = 10;
                repaint();
            }
            if (state == 10) {
                repaint();
                sleepOneSecond();
                paintPhase = 0;
                state = 9;
                repaint();
            }

            // Level select is repainted on each pass because its paint case does not ask for a
            // repaint itself.
            if (state == 2) {
                repaint();
            }

            if (state == 12) {
                if (suspended || paused) {
                    stopCollisionMusic();
                }
                if (!suspended) {
                    // When paintPhase is 0 on entering play, the in-play tune is built if needed
                    // and then started, or stopped when music is off.
                    if (paintPhase == 0) {
                        // Start or stop the in-game sound according to the music setting
                        try {
                            if (collisionPlayer == null) {
                                playCollisionMusic("collision.mid");
                            }
                            if (musicOn) {
                                if (collisionPlayer != null) {
                                    collisionPlayer.start();
                                }
                            } else if (collisionPlayer != null) {
                                collisionPlayer.stop();
                            }
                        } catch (MediaException e) {
                            e.printStackTrace();
                        }
                        paintPhase = 1;
                    }
                    // This loop has no sleep of its own in state 12; each pass runs one updateGame
                    // and then draws.
                    updateGame();
                    // state is read again after updateGame, so a frame is drawn only while play is
                    // still the current state.
                    if (state == 12) {
                        drawGame(g);
                        flushGraphics();
                    }
                }
            }
           
        }
    }

    //-----------------------------------------
   abstract void  updateGame() ;

//------------------------------------------------------

    protected void keyReleased(int keycode) {
        // Releases, and repeats below, are passed to the game only during running play.
        if (state == 12)
        {
            if (!suspended) {
                handleKeyRelease(keycode);
            }
        }

    }
    //-------------------------------------------------
     abstract void handleKeyRelease(int keycode) ;

    //-----------------------------------------------------------------------------
    protected void keyRepeated(int keycode) {


        if (state == 12)
        {
            if (!suspended) {
                handleKeyRepeat(keycode);
            }
        }
    }

    //---------------------------------------------------
       abstract void handleKeyRepeat(int keycode);
}
