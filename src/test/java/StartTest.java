/*
 * Records each new state from a separate thread while the game starts, stopping at the menu state
 * 9. Then checks the order and time taken, the loaded texts, the requested menu music and the
 * first highlighted row.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

// Job 1: the host starts EMidlet: logo, splash, then the menu, with the texts of lang.en.
public class StartTest extends GameHarness {
    @Test
    public void logoThenSplashThenMenu() throws Exception {
        final Vector states = new Vector();
        Thread watcher = new Thread() {
            public void run() {
                while (!states.contains(new Integer(9))) {
                    if (game != null && !states.contains(new Integer(game.state))) {
                        states.addElement(new Integer(game.state));
                    }
                    // Yields instead of sleeping, so short-lived states are polled as often as
                    // possible.
                    Thread.yield();
                }
            }
        };
        // Timing begins before start() so both timed screens fall within took.
        long begin = System.currentTimeMillis();
        watcher.start();
        start();
        long took = System.currentTimeMillis() - begin;
        watcher.join(2000);

        assertEquals("[8, 10, 9]", states.toString());
        assertTrue("logo and splash show a second each, took " + took, took >= 2000);
        assertEquals("CONTINUE", BaseGameCanvas.texts[0]);
        assertEquals("EXIT", BaseGameCanvas.texts[5]);
        assertEquals("LEVEL COMPLETE", BaseGameCanvas.texts[11]);
        assertEquals("RESUME(*)", BaseGameCanvas.texts[17]);
        assertNotNull("menu music is asked for", field("bgMusicPlayer"));
        assertEquals(2, game.menuIndex);
    }
}
