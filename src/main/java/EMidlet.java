import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It creates the one game canvas on the first start and shows it on
 * every start, so a start after a pause shows the same game again.
 */
public class EMidlet extends MIDlet {
    private SokobanCanvas canvas;

    public void startApp() {
        if (canvas == null) {
            canvas = new SokobanCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    // The canvas's exit path has already stopped the music, the timer and the worker loop.
    public void destroyApp(boolean unconditional) {
    }
}
