/*
 * Hides the game in play by making a form current, then brings it back. Checks that progress is
 * saved as the level reached, that only * and # act while hidden, and that # ends the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import org.microemu.MIDletBridge;

// Job 14: the host hiding the game in play suspends it and saves progress; * resumes, # exits.
public class InterruptionTest extends GameHarness {
    /**
     * Shows the game again only once it has marked itself hidden.
     */
    private static void interrupt() throws Exception {
        display().setCurrent(new Form("Incoming call"));
        waitFor(new Condition() {
            public boolean holds() {
                return game.hidden;
            }
        }, 3000);
        display().setCurrent(game);
    }

    @Test
    public void hidingSuspendsAndSaves() throws Exception {
        start();
        startLevel(1);
        solveLevelOne();
        // Solving level 1 leaves the player at column 5, so this step puts it at 4, the column
        // checked after the ignored LEFT.
        move(LEFT);
        interrupt();
        assertTrue(game.suspended);
        assertEquals("[2]", savedProgress());
        press(LEFT);
        Thread.sleep(300);
        assertEquals("no key but * and # acts", 4, number("playerCol"));

        press(STAR);
        assertFalse(game.hidden);
        assertFalse(game.suspended);
        move(UP);
        assertEquals(2, number("playerRow"));

        interrupt();
        press(POUND);
        waitFor(new Condition() {
            public boolean holds() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof EMidlet);
            }
        }, 3000);
    }
}
