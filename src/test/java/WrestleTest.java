/*
 * Tests that the bundled sprite sheet resource loads into frames of the expected size and colour,
 * both straight through PngSpriteSheet and as painted by MainScreen once the headless host starts
 * the midlet. SHEET holds the expected width, height and colour of each frame, and assertFrames
 * checks each frame's bottom-right pixel against it. startHost must run before any Image is
 * created.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class WrestleTest
{
    // Frames of the shipped sheet: width, height, colour
    private static final int[][] SHEET = { { 24, 32, 0xFF0000 }, { 48, 16, 0x0000FF } };

    @BeforeClass
    public static void startHost()
    {
        // Starts wrestle and sets up the device that Image needs
        Headless.main(new String[] { "wrestle" });
    }

    private static int colour(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so that opaque red, 0xFFFF0000, compares equal to 0xFF0000.
        return rgb[0] & 0xFFFFFF;
    }

    private static void assertFrames(Image[] frames)
    {
        for (int i = 0; i < SHEET.length; i++)
        {
            assertEquals(SHEET[i][0], frames[i].getWidth());
            assertEquals(SHEET[i][1], frames[i].getHeight());
            assertEquals(SHEET[i][2], colour(frames[i], SHEET[i][0] - 1, SHEET[i][1] - 1));
        }
    }

    @Test
    public void startShowsTheFramesOnMainScreen() throws InterruptedException
    {
        DisplayAccess access = null;
        // Polls up to 100 times, 50 ms apart (about 5 seconds), until the midlet's display has a
        // current screen. If none appears, access or its current screen stays null and the next
        // assertion throws.
        for (int i = 0; i < 100 && (access == null || access.getCurrent() == null); i++)
        {
            Thread.sleep(50);
            access = MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
        }
        assertEquals("MainScreen", access.getCurrent().getClass().getName());
        Image screen = Image.createImage(200, 200);
        Graphics g = screen.getGraphics();
        access.paint(g);
        assertEquals(SHEET[0][2], colour(screen, 0, 0));
        // MainScreen lays frames out left to right, so the second frame starts at x = SHEET[0][0]
        // = 24.
        assertEquals(SHEET[1][2], colour(screen, SHEET[0][0], 0));
    }

    @Test
    public void framesHaveTheSizeAndColourOfTheirDescription() throws IOException
    {
        assertFrames(new PngSpriteSheet(WrestleTest.class.getResourceAsStream("/sprites.bin")).loadFrames(new Image[2]));
    }

    @Test
    public void streamThatUnderstatesAvailableIsReadWhole() throws IOException
    {
        // Reporting 0 available bytes checks that the loader keeps reading to the end rather than
        // sizing its read by available().
        InputStream stream = new FilterInputStream(WrestleTest.class.getResourceAsStream("/sprites.bin"))
        {
            public int available()
            {
                return 0;
            }
        };
        assertFrames(new PngSpriteSheet(stream).loadFrames(new Image[2]));
    }

    @Test
    public void zeroFrameSheetLeavesTheArrayAsItWas() throws IOException
    {
        Image[] frames = { Image.createImage(1, 1) };
        Image kept = frames[0];
        // loadFrames must hand back the very array it was given and leave its existing entry in
        // place.
        assertSame(frames, new PngSpriteSheet(new ByteArrayInputStream(new byte[] { 0 })).loadFrames(frames));
        assertSame(kept, frames[0]);
    }
}
