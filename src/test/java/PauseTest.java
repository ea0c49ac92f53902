/*
 * Pauses a level after one step, checks that a key then starts no move, and resumes so the next
 * step goes on from the paused cell.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// Job 6: * pauses play and * again goes on where it stood.
public class PauseTest extends GameHarness {
    @Test
    public void starPausesAndResumes() throws Exception {
        start();
        startLevel(1);
        move(UP);
        press(STAR);
        assertTrue(game.paused);
        assertTrue(game.suspended);
        assertNull("the tick timer stops", game.timer);
        press(UP);
        // A fixed wait is used here, since move() would return at once when no move starts.
        Thread.sleep(300);
        assertFalse("no key moves while paused", flag("movingUp"));
        assertEquals(3, number("playerRow"));

        press(STAR);
        assertFalse(game.paused);
        assertFalse(game.suspended);
        move(UP);
        assertEquals(4, number("playerCol"));
        assertEquals(2, number("playerRow"));
    }
}
