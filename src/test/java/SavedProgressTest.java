import static org.junit.Assert.*;

import org.junit.Test;

// Job 9: leaving play by # writes the level reached, and level select opens that many.
public class SavedProgressTest extends GameHarness {
    @Test
    public void poundInLevelTwoSavesTwo() throws Exception {
        start();
        startLevel(1);
        press(POUND);
        waitForState(9, 3000);
        assertEquals("level 1 is not written", "[]", savedProgress());

        press(UP);
        press(FIRE);
        waitForState(12, 3000);
        solveLevelOne();
        press(POUND);
        waitForState(9, 3000);
        assertEquals("[2]", savedProgress());

        press(DOWN);
        press(FIRE);
        waitForState(2, 3000);
        assertEquals(2, game.unlockedLevels);
    }
}
