import static org.junit.Assert.*;

import org.junit.Test;

import org.microemu.MIDletBridge;

// Job 13: menu row 6 stops music and timer, ends the worker loop and ends the MIDlet.
public class ExitTest extends GameHarness {
    @Test
    public void exitRowEndsTheMidlet() throws Exception {
        start();
        chooseMenuRow(6);
        waitFor(new Condition() {
            public boolean holds() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof EMidlet);
            }
        }, 3000);
        assertFalse("the worker loop ends", flag("running"));
        assertNull(field("bgMusicPlayer"));
        assertNull(game.timer);
    }
}
