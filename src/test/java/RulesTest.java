/*
 * Starts the game once and tests the pieces directly: each level built by prepareScreen,
 * BitmapFont's anchored drawing on an offscreen image, SaveStore's record order and deletion, and
 * single GameTickTask runs. The level and tick tests write fields of the shared canvas, leaving it
 * changed for whatever runs after them.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.BeforeClass;
import org.junit.Test;

// The parts the jobs rest on: the level files, the font, the record store and the tick task.
public class RulesTest extends GameHarness {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    /**
     * The tile and frame pairs are the ones PushRulesTest sees for a box off a goal and for a box
     * on one.
     */
    private static void assertBoxOnItsTile(TiledLayer map, String box) throws Exception {
        int tile = map.getCell(number(box + "Col"), number(box + "Row"));
        int frame = ((Sprite) field(box)).getFrame();
        assertTrue(box + " on tile " + tile + " with frame " + frame,
                (tile == 4 && frame == 3) || (tile == 3 && frame == 2));
    }

    @Test
    public void everyLevelLoadsWithThreeGoalsAndBoxesOnTheirTiles() throws Exception {
        for (int level = 1; level <= 30; level++) {
            // Setting unlockedLevels picks the level prepareScreen builds, so all 30 load without
            // play.
            game.unlockedLevels = level;
            game.prepareScreen();
            TiledLayer map = (TiledLayer) field("map");
            int goals = 0;
            for (int col = 0; col < 8; col++) {
                for (int row = 0; row < 8; row++) {
                    int tile = map.getCell(col, row);
                    if (col == 0 || row == 0 || col == 7 || row == 7) {
                        assertEquals("level " + level + " edge", 2, tile);
                    }
                    // Tiles 3 and 5 both count, and the player's start tile may be 5, so a goal
                    // can begin under a box or under the player.
                    if (tile == 3 || tile == 5) {
                        goals++;
                    }
                }
            }
            assertEquals("level " + level, 3, goals);
            int under = map.getCell(number("playerCol"), number("playerRow"));
            assertTrue("level " + level + " player on " + under, under == 1 || under == 5);
            assertBoxOnItsTile(map, "boxA");
            assertBoxOnItsTile(map, "boxB");
            assertBoxOnItsTile(map, "boxC");
        }
    }

    @Test
    public void fontPlacesCellsByAnchorAndSkipsUnknownCharacters() throws Exception {
        // Three glyph cells of 2 x 2: A red, B green, C blue; one pixel between glyphs.
        int[] rgb = new int[12];
        int[] colours = {0xFF0000, 0x00FF00, 0x0000FF};
        // Pixel i of a 6-wide row falls in glyph (i % 6) / 2, so columns 0-1 are red, 2-3 green
        // and 4-5 blue. Each cell comes out 2 wide, giving an advance of 3.
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = 0xFF000000 | colours[(i % 6) / 2];
        }
        BitmapFont font = new BitmapFont(Image.createRGBImage(rgb, 6, 2, true), "ABC", 1);
        Image screen = Image.createImage(20, 10);
        Graphics g = screen.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 20, 10);

        // C covers x 0-1, ? takes x 3-4 and draws nothing, and A covers x 6-7.
        font.drawString(g, "C?A", 0, 0, Graphics.TOP | Graphics.LEFT);
        assertEquals(0x0000FF, pixel(screen, 1, 1));
        assertEquals("an unknown character draws nothing", 0xFFFFFF, pixel(screen, 3, 0));
        assertEquals("and still takes its cell", 0xFF0000, pixel(screen, 6, 0));

        // A width of 2 * 3 = 6 moves x to 10 - 3 = 7 and y to 6 - 1 = 5, so A covers x 7-8 and B
        // covers x 10-11.
        font.drawString(g, "AB", 10, 6, Graphics.HCENTER | Graphics.VCENTER);
        assertEquals(0xFFFFFF, pixel(screen, 6, 5));
        assertEquals(0xFF0000, pixel(screen, 7, 5));
        assertEquals(0x00FF00, pixel(screen, 10, 6));

        // The one cell spans 3 with its spacing, so x becomes 20 - 3 = 17 and y becomes 10 - 2 =
        // 8.
        font.drawString(g, "B", 20, 10, Graphics.BOTTOM | Graphics.RIGHT);
        assertEquals(0x00FF00, pixel(screen, 17, 8));
        assertEquals(0xFFFFFF, pixel(screen, 16, 8));
    }

    private static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }

    @Test
    public void storeReadsInRecordOrderAndDeletes() throws Exception {
        SaveStore store = new SaveStore();
        store.open("RulesTest");
        assertEquals(0, store.readRecords().size());
        String[] values = {"3", "1", "2"};
        for (int i = 0; i < values.length; i++) {
            // The unsorted values show that records come back in id order, not value order.
            store.recordStore.addRecord(values[i].getBytes(), 0, 1);
        }
        Vector records = store.readRecords();
        assertEquals("[3, 1, 2]", records.toString());
        store.close();

        SaveStore.deleteStore("RulesTest");
        store.open("RulesTest");
        assertEquals(0, store.readRecords().size());
        store.close();
        SaveStore.deleteStore("RulesTest");
    }

    @Test
    public void tickTaskWrapsItsFirstTwoCounters() throws Exception {
        // One run wraps pushTick from 5 and lifts moveTick to 5; the second run wraps moveTick.
        game.moveTick = 4;
        game.pushTick = 5;
        game.goTickC = 7;
        GameTickTask task = new GameTickTask(game);
        task.run();
        assertEquals(5, game.moveTick);
        assertEquals(0, game.pushTick);
        task.run();
        assertEquals(0, game.moveTick);
        assertEquals(1, game.pushTick);
        assertEquals(9, game.goTickC);
    }
}
