/*
 * Starts the game once for both tests, then opens the help and about pages from their menu rows,
 * leaving each first by fire and then by #. Each test ends back on the menu, so the order they run
 * in does not matter.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// Jobs 11 and 12: the help and about pages open from the menu and go back.
public class HelpAboutTest extends GameHarness {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void helpOpensAndGoesBack() throws Exception {
        chooseMenuRow(3);
        waitForState(3, 3000);
        press(FIRE);
        waitForState(9, 3000);
        chooseMenuRow(3);
        waitForState(3, 3000);
        press(POUND);
        waitForState(9, 3000);
        assertEquals(3, game.menuIndex);
    }

    @Test
    public void aboutOpensAndGoesBack() throws Exception {
        chooseMenuRow(5);
        waitForState(5, 3000);
        press(FIRE);
        waitForState(9, 3000);
        chooseMenuRow(5);
        waitForState(5, 3000);
        press(POUND);
        waitForState(9, 3000);
        assertEquals(5, game.menuIndex);
    }
}
