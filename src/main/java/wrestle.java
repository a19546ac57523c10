/*
 * MIDlet entry point: the constructor stores the Display in a static field and builds a MainScreen
 * from it, startApp makes that screen current, and pause and destroy do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class wrestle extends MIDlet {
    public static Display display;
    private MainScreen screen;

    public wrestle() {
        display = Display.getDisplay(this);
        screen = new MainScreen(display, this);
    }

    public final void pauseApp() {
    }

    public final void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(screen);
    }

    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
}
