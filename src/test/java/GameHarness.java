import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator with no window, the way the host starts it, and reaches it
 * through the emulator's bridge. Surefire gives each test class a fresh JVM, so a fresh MIDlet.
 */
abstract class GameHarness {
    // The emulator's joystick codes, the only keys that carry game actions there.
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND, ZERO = Canvas.KEY_NUM0;

    static volatile SokobanCanvas game;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts EMidlet and waits for the menu. */
    static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "EMidlet"});
        waitFor(new Condition() {
            public boolean holds() {
                return display().getCurrent() instanceof SokobanCanvas;
            }
        }, 5000);
        game = (SokobanCanvas) display().getCurrent();
        waitForState(9, 5000);
        // The first menu paint counts the rows and marks its setup done.
        waitFor(new Condition() {
            public boolean holds() {
                return game.paintPhase == 1;
            }
        }, 3000);
    }

    /** Moves the menu highlight down to row and chooses it. */
    static void chooseMenuRow(int row) throws Exception {
        while (game.menuIndex != row) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Chooses level from the level select, as a player does, and waits for its board. */
    static void startLevel(int level) throws Exception {
        chooseMenuRow(2);
        waitForState(2, 3000);
        for (int i = 1; i < level; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitForState(12, 3000);
    }

    /** Writes progress into the game's record store, as the game saves it. */
    static void saveProgress(String level) throws Exception {
        SaveStore store = new SaveStore();
        store.open("SampleGame");
        byte[] data = level.getBytes();
        store.recordStore.addRecord(data, 0, data.length);
        store.close();
    }

    static String savedProgress() {
        SaveStore store = new SaveStore();
        store.open("SampleGame");
        java.util.Vector records = store.readRecords();
        store.close();
        return records.toString();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key, and waits until the host has handed both to the game. */
    static void press(int key) throws Exception {
        display().keyPressed(key);
        display().keyReleased(key);
        final boolean[] done = new boolean[1];
        // Key events and serial calls share the host's one event queue.
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return done[0] || !(MIDletBridge.getCurrentMIDlet() instanceof EMidlet);
            }
        }, 3000);
    }

    /** Presses a key in play and waits until the walk or push it started has ended. */
    static void move(int key) throws Exception {
        press(key);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return !(flag("movingUp") || flag("movingDown") || flag("movingLeft") || flag("movingRight"));
            }
        }, 3000);
    }

    /** Plays a solution written as U, D, L and R. */
    static void play(String moves) throws Exception {
        for (int i = 0; i < moves.length(); i++) {
            move(new int[] {UP, DOWN, LEFT, RIGHT}["UDLR".indexOf(moves.charAt(i))]);
        }
    }

    /** Solves level 1 from its start and waits for the board of level 2. */
    static void solveLevelOne() throws Exception {
        play("UULDUL");
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return game.unlockedLevels == 2 && number("playerCol") == 5;
            }
        }, 5000);
    }

    static void waitForFlag(final String name, long millis) throws Exception {
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return flag(name);
            }
        }, millis);
    }

    static void waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    static void waitForState(final int state, long millis) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return game.state == state;
            }
        }, millis);
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) field(name)).booleanValue();
    }

    static int number(String name) throws Exception {
        return ((Integer) field(name)).intValue();
    }

    static Object field(String name) throws Exception {
        Class type = game.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(game);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }
}
