/*
 * Opens level select first with an empty store and then with progress 3 saved, pushes the hand
 * against both ends, and starts level 2 from it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

// Job 3: level select opens the saved number of levels, the hand stays within them, # goes back
// and fire starts the chosen level.
public class LevelSelectTest extends GameHarness {
    @Test
    public void handStaysWithinTheUnlockedLevels() throws Exception {
        start();
        chooseMenuRow(2);
        waitForState(2, 3000);
        assertEquals("an empty store opens level 1 only", 1, game.unlockedLevels);
        press(RIGHT);
        assertEquals(1, number("selectedLevel"));
        press(POUND);
        waitForState(9, 3000);

        saveProgress("3");
        chooseMenuRow(2);
        waitForState(2, 3000);
        assertEquals(3, game.unlockedLevels);
        Sprite hand = (Sprite) field("handSprite");
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(DOWN);
        assertEquals(3, number("selectedLevel"));
        // The hand's x grows by 35 per level from 16 at level 1, so level 3 gives 16 + 70 = 86.
        assertEquals(16 + 2 * 35, hand.getX());
        press(LEFT);
        assertEquals(2, number("selectedLevel"));
        assertEquals(16 + 35, hand.getX());

        press(FIRE);
        waitForState(12, 3000);
        // unlockedLevels now holds the chosen level 2, not the saved 3.
        assertEquals(2, game.unlockedLevels);
        assertEquals(5, number("playerCol"));
        assertEquals(3, number("playerRow"));
    }
}
