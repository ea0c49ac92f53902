import static org.junit.Assert.*;

import org.junit.Test;

// Job 7: # in play goes to the menu, and its row 1 resumes the same level as it stood.
public class ContinueTest extends GameHarness {
    @Test
    public void menuRowOneResumesTheLevel() throws Exception {
        start();
        startLevel(1);
        play("UUL");
        press(POUND);
        waitForState(9, 3000);
        assertTrue(game.suspended);
        assertNull(game.timer);

        press(UP);
        assertEquals(1, game.menuIndex);
        assertEquals("CONTINUE", BaseGameCanvas.texts[game.menuIndex - 1]);
        press(FIRE);
        waitForState(12, 3000);
        assertFalse(game.suspended);
        assertEquals(1, game.unlockedLevels);
        assertEquals(3, number("playerCol"));
        assertEquals(2, number("playerRow"));
        move(DOWN);
        assertEquals("play goes on", 4, number("boxBRow"));
    }
}
