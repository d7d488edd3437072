/*
 * Connects the MIDlet lifecycle to the game canvas. The first startApp builds a GameCanvas and
 * starts its thread, and later starts show the canvas again. pauseApp and destroyApp hide the
 * canvas and stop the game thread.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet{
    Display display;
    GameCanvas canvas;
    public static int startCount = 0;

    protected final void startApp() throws javax.microedition.midlet.MIDletStateChangeException {
        // startCount is static, so only the first start builds a canvas. Later starts reuse the
        // canvas and display fields, which initGame (called through setup) must already have set.
        if (startCount == 0) {
            new GameCanvas(this, 0).startThread();
            startCount++;
        }else{
            showCanvas();
            //Za rezumirane na igra
        }
    }

    protected final void pauseApp() {
        canvas.hideNotify();
    }

    protected final void destroyApp(boolean unconditional) throws javax.microedition.midlet.MIDletStateChangeException {
        GameCanvas.stopGameThread();
        notifyDestroyed();
    }

    public final void quit() {
        try {
            destroyApp(false);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
        notifyDestroyed();
    }

    public void initGame(){
        canvas = new GameCanvas(this);
        display = Display.getDisplay(this);
    }

    public void showCanvas() throws MIDletStateChangeException {
        display.setCurrent(canvas);
        canvas.startGameThread();
    }

    public void setup(){
    initGame();
    }

    public void resumeGame() throws MIDletStateChangeException {
        showCanvas();
    }
}
