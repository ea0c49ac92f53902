import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

// The pushing rules of play, on level 1: no push into a second box or a wall; a box pushed onto
// a goal shows frame 2, and one pushed off a goal leaves the goal behind.
public class PushRulesTest extends GameHarness {
    @Test
    public void pushesFollowTheTiles() throws Exception {
        start();
        startLevel(1);
        TiledLayer map = (TiledLayer) field("map");
        Sprite boxB = (Sprite) field("boxB");

        play("UL");
        assertEquals("box B may not be pushed into box C", 4, number("playerCol"));
        assertEquals(3, number("boxBCol"));
        assertEquals(4, map.getCell(3, 3));

        play("ULD");
        assertEquals(3, map.getCell(3, 4));
        assertEquals(1, map.getCell(3, 3));
        assertEquals(2, boxB.getFrame());

        move(DOWN);
        assertEquals("the goal stays behind", 5, map.getCell(3, 4));
        assertEquals(4, map.getCell(3, 5));
        assertEquals(3, boxB.getFrame());

        play("DD");
        assertEquals("box B may not be pushed into the wall", 6, number("boxBRow"));
        assertEquals(5, number("playerRow"));
        assertEquals(4, map.getCell(3, 6));
    }
}
