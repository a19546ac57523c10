import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngSpriteSheet 
{
    /**
     * PNG signature plus an IHDR chunk for 8-bit indexed color. Width and height are left zero and
     * patched per frame, so the chunk's CRC must come from the frame description.
     */
    private static final byte[] pngHeader = { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13/*header length*/, 73, 72, 68, 82, 0, 0, 0, 0/*width*/, 0, 0, 0, 0/*height*/, 8, 3, 0, 0, 0 };
    /**
     * An empty IEND chunk with its fixed CRC, which closes every built image.
     */
    private static final byte[] pngTrailer = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
    private int sharedLength;
    private byte[] sheetData;
    
    public PngSpriteSheet(InputStream stream) throws IOException
    {
        // Read all of the bytes in the file
        this.sheetData = readStream(stream);
        
        // If there are any frames in the file, record the length of the shared block,
        // which is stored right after the frame descriptions
        if (sheetData[0] > 0)
        {
            // Byte 0 is a signed frame count, so sheets need 1 to 127 frames. Each frame has a
            // 12-byte description, and the shared block length follows them as a signed 16-bit
            // value.
            sharedLength = (sheetData[12 * sheetData[0] + 1] << 8 | sheetData[12 * sheetData[0] + 2] & 0xFF);
        }
    }
    
    /**
     * The description holds width, height, a 16-bit data offset, a 16-bit data length, two unused
     * bytes and a 4-byte IHDR CRC.
     */
    public final Image buildFrame(int index)
    {
        // Read the description of this frame from the header
        int headerOffset = 12 * index + 1;
        // This is the offset where the data stream begins in the current frame
        int dataOffset = (sheetData[headerOffset + 2] << 8 | sheetData[headerOffset + 3] & 0xFF);
        // Offsets up to 65535 are allowed, but dataLength is not unsigned-corrected and must stay
        // below 32768.
        if (dataOffset < 0) dataOffset += 0x10000;
        // This is the length of the current data stream
        int dataLength = (sheetData[headerOffset + 4] << 8 | sheetData[headerOffset + 5] & 0xFF);
        
        // Allocate space for the completed png stream
        byte[] result = new byte[pngHeader.length + 4 + sharedLength + dataLength + pngTrailer.length];
        int offset = 0;
        
        // Write the header
        System.arraycopy(pngHeader, 0, result, offset, pngHeader.length);
        offset += pngHeader.length;
        
        // Copy the four bytes stored at the end of the frame description
        System.arraycopy(sheetData, headerOffset + 8, result, offset, 4);
        offset += 4;
        
        // Write the shared data block
        System.arraycopy(sheetData, 12 * sheetData[0] + 3, result, offset, sharedLength);
        offset += sharedLength;
        
        // Write the data for this frame
        System.arraycopy(sheetData, dataOffset, result, offset, dataLength);
        offset += dataLength;
        
        // Write the trailer
        System.arraycopy(pngTrailer, 0, result, offset, pngTrailer.length);
        
        // Update the width and height of the completed stream
        result[19] = sheetData[headerOffset];
        // Only the low byte of each IHDR dimension is set, so frames are at most 255 by 255
        // pixels.
        result[23] = sheetData[headerOffset + 1];
        
        // Create and return the completed frame
        return Image.createImage(result, 0, result.length);
    }
    
    private static byte[] readStream(InputStream stream) throws IOException
    {
        // Allocate a byte array with enough buffer space to fill the available input
        byte[] data = new byte[stream.available() + 1];
        int index = 0;
        // Read bytes from the stream
        int length;
        while ((length = stream.read(data, index, data.length - index)) != -1)
        {
            if ((index += length) == data.length)
            {
                // We've filled the array, so we need to grow it by 4096 bytes
                byte[] newData = new byte[data.length + 4096];
                // Copy the data from the old array into the new array
                System.arraycopy(data, 0, newData, 0, index);
                data = newData;
            }
        }
        
        // Resize the array to ensure it doesn't contain junk at the end
        byte[] newData = new byte[index];
        System.arraycopy(data, 0, newData, 0, index);
        return newData;
    }
    
    public final Image[] loadFrames(Image[] frames)
    {
        // The caller's array must hold at least the stored frame count.
        for (int i = 0; i < sheetData[0]; i++)
        {
            frames[i] = this.buildFrame(i);
        }
        return frames;
    }
}
