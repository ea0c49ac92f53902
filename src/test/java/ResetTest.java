import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

// Job 8: 0 asks "RESET ?"; * goes on, # lets the heroes carry the boxes off and rebuilds the level.
public class ResetTest extends GameHarness {
    @Test
    public void resetPromptNoThenYes() throws Exception {
        start();
        startLevel(1);
        move(UP);
        press(ZERO);
        assertTrue(game.resetPending);
        assertTrue(game.suspended);
        press(STAR);
        assertFalse(game.resetPending);
        move(UP);
        assertEquals("play goes on", 2, number("playerRow"));

        // Above boxes A and B, and below box C (above it is box A), lie floor cells: the first
        // side the reset code takes for each.
        press(ZERO);
        press(POUND);
        assertTrue(game.resetConfirmed);
        waitForFlag("heroEscaping", 5000);
        Sprite heroA = (Sprite) field("heroA");
        assertEquals(21 + 2 * 25, heroA.getX());
        assertEquals(32 + 1 * 30, heroA.getY());
        Sprite heroC = (Sprite) field("heroC");
        assertEquals(32 + 4 * 30, heroC.getY());
        waitForFlag("heroesReturning", 5000);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return !game.resetConfirmed && number("playerRow") == 4;
            }
        }, 5000);
        TiledLayer map = (TiledLayer) field("map");
        assertEquals(4, map.getCell(2, 2));
        assertEquals(4, map.getCell(3, 3));
        assertEquals(3, map.getCell(2, 3));
        assertEquals(4, number("playerCol"));
        move(UP);
        assertEquals(3, number("playerRow"));
    }
}
