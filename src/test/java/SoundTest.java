import static org.junit.Assert.*;

import org.junit.Test;

// Job 10: LEFT/RIGHT set the volume 0-5, 0 turns the music off, a step up turns it on.
public class SoundTest extends GameHarness {
    @Test
    public void volumeStepsWithinZeroToFive() throws Exception {
        start();
        chooseMenuRow(4);
        waitForState(4, 3000);
        for (int i = 0; i < 6; i++) {
            press(LEFT);
        }
        assertEquals(0, number("volumeLevel"));
        assertFalse(flag("musicOn"));
        press(RIGHT);
        assertEquals(1, number("volumeLevel"));
        assertTrue(flag("musicOn"));
        for (int i = 0; i < 6; i++) {
            press(RIGHT);
        }
        assertEquals(5, number("volumeLevel"));
        press(FIRE);
        waitForState(9, 3000);
    }
}
