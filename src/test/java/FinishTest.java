import static org.junit.Assert.*;

import org.junit.Test;

// Job 5: solving level 30 shows the win screen and goes back to the menu, play again from level 1.
public class FinishTest extends GameHarness {
    @Test
    public void solvingLevelThirtyEndsTheGame() throws Exception {
        start();
        saveProgress("30");
        startLevel(30);
        assertEquals(30, game.unlockedLevels);
        play("DDURDURD");
        waitForFlag("allBoxesPlaced", 3000);
        assertEquals("the win screen shows", 12, game.state);
        waitForState(9, 4000);
        assertEquals(1, game.unlockedLevels);
        assertEquals(2, game.menuIndex);
        assertFalse(game.suspended);
    }
}
