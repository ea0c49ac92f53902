/*
 * Walks the highlight down and up, before and after # suspends a level, and records each row
 * reached to show which rows the wrap covers.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// Job 2: the menu highlight wraps over rows 2-6, and over rows 1-6 while a game is suspended.
public class MenuTest extends GameHarness {
    /**
     * Presses key the given number of times and returns each highlighted row, in order, as one
     * string of digits.
     */
    private static String walk(int key, int presses) throws Exception {
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < presses; i++) {
            press(key);
            rows.append(game.menuIndex);
        }
        return rows.toString();
    }

    @Test
    public void highlightWrapsOverTheVisibleRows() throws Exception {
        start();
        assertEquals(2, game.menuIndex);
        assertEquals("34562", walk(DOWN, 5));
        assertEquals("65432", walk(UP, 5));

        startLevel(1);
        press(POUND);
        waitForState(9, 3000);
        assertTrue(game.suspended);
        assertEquals("345612", walk(DOWN, 6));
        assertEquals("165432", walk(UP, 6));
    }
}
