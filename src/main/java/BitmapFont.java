import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text from a strip image of equal glyph cells in one row, one cell for each character of
 * chars in order.
 */
public class BitmapFont {
    private Image strip;
    private String chars;
    private int spacing; // Extra pixels between glyphs
    private int cellWidth;
    private int cellHeight;

    public BitmapFont(Image strip, String chars, int spacing) {
        this.strip = strip;
        this.chars = chars;
        this.spacing = spacing;
        cellWidth = strip.getWidth() / chars.length();
        cellHeight = strip.getHeight();
    }

    /**
     * Draws text with its box placed at (x, y) by a MIDP anchor. A character missing from chars
     * takes one cell and draws nothing.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        int advance = cellWidth + spacing;
        int width = text.length() * advance;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= cellHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= cellHeight;
        }
        for (int i = 0; i < text.length(); i++) {
            int index = chars.indexOf(text.charAt(i));
            if (index >= 0) {
                g.drawRegion(strip, index * cellWidth, 0, cellWidth, cellHeight, Sprite.TRANS_NONE,
                        x + i * advance, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
