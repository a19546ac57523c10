import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Loads every frame of the sprite sheet once, at construction, then paints them in a row on each
 * repaint.
 */
public class MainScreen extends Canvas
{
    /**
     * Room for the largest frame count a sheet can hold; unused entries stay null.
     */
    private final Image[] frames = new Image[127];
    
    public MainScreen(Display display, MIDlet midlet)
    {
        try
        {
            // Build every frame of the sprite sheet that ships with the program
            new PngSpriteSheet(getClass().getResourceAsStream("/sprites.bin")).loadFrames(frames);
        }
        catch (IOException e)
        {
            // The constructor declares no checked exceptions, so a failed load aborts construction
            // unchecked, carrying only the exception's text.
            throw new RuntimeException(e.toString());
        }
    }
    
    protected void paint(Graphics g)
    {
        // Clear the background to white
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        // Draw the frames side by side from the top left corner
        int x = 0;
        // Drawing stops at the first null entry, so any frame after a gap is never drawn.
        for (int i = 0; i < frames.length && frames[i] != null; i++)
        {
            g.drawImage(frames[i], x, 0, Graphics.TOP | Graphics.LEFT);
            // With frames 24 and 48 wide, they start at x = 0 and x = 24.
            x += frames[i].getWidth();
        }
    }
}
