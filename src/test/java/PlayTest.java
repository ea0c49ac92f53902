/*
 * Solves level 1 in two parts, checking the player's cell and that the level is not yet complete
 * before the last push, then waits for level 2's board.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// Job 4: keys solve level 1 from its file, the level-complete text shows and level 2 loads.
public class PlayTest extends GameHarness {
    @Test
    public void solvingLevelOneLoadsLevelTwo() throws Exception {
        start();
        startLevel(1);
        assertEquals(4, number("playerCol"));
        assertEquals(4, number("playerRow"));

        play("UULDU");
        assertEquals(3, number("playerCol"));
        assertEquals(2, number("playerRow"));
        assertFalse(flag("allBoxesPlaced"));
        move(LEFT);
        waitForFlag("allBoxesPlaced", 3000);
        // Level 2 counts as loaded once the completion flag has cleared again and the player
        // stands on column 5.
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return game.unlockedLevels == 2 && !flag("allBoxesPlaced") && number("playerCol") == 5;
            }
        }, 4000);
        assertEquals(3, number("playerRow"));
        assertEquals(12, game.state);
    }
}
