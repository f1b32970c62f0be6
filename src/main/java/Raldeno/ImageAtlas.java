/*
 * Registers named sprites cut out of a shared sheet. loadSprites reads a text atlas in which each
 * line gives a name, x, y, width and height, and appends one GlyphInfo per line to the static
 * entries vector. It then crops only the newly added regions from the sheet into separate RGB
 * images. getImage and removeImage look entries up by label, which loadAtlas stores as "/" + name
 * + ".png". The vector is shared by all callers and grows across loads until an instance is
 * constructed, which clears it.
 */
package Raldeno;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ImageAtlas
{
    /**
     * Shared list of GlyphInfo, null until the first load; both lookups treat null as empty.
     */
    protected static Vector entries = null;

    ImageAtlas()
    {
        entries = null;
    }

    protected static void loadAtlas(String path)
    {
        // The whole resource is read byte by byte into text, each byte taken as one character.
        StringBuffer text = new StringBuffer();
        InputStream stream = Application.getInstance().getClass().getResourceAsStream(path);
        int read = 0;

        try
        {
            while ((read = stream.read()) != -1)
                text.append((char)read);
        }
        catch (IOException e) {}

        try
        {
            stream.close();
        }
        catch (IOException e) {}

        Vector lines = new Vector();
        StringBuffer token = new StringBuffer();
        int i = text.length();

        for (int j = 0; j < i; j++)
        {
            char ch = text.charAt(j);

            // a line break is assumed to be a two-character pair, so the next character is skipped
            if (ch == '\r' || ch == '\n')
            {
                lines.addElement(token.toString());
                // Deleting up to text.length() clears the whole token, since the token can never
                // be longer than the text.
                token.delete(0, text.length());
                j++;
            }
            else
                token.append(ch);
        }

        // Keeps a final line that has no line break after it.
        if (token.length() > 0)
        {
            lines.addElement(token.toString());
            token.delete(0, text.length());
        }

        if (entries == null)
            entries = new Vector();

        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++)
        {
            String line = (String)lines.elementAt(lineIndex);
            int lineLength = line.length();
            GlyphInfo entry = new GlyphInfo();
            int offset = 0;

            for (int k = offset; k < lineLength; k++)
            {
                char ch = line.charAt(k);

                // The name ends at the first space; parsing then resumes three characters later,
                // skipping the space and the two characters after it.
                if (ch == ' ')
                {
                    entry.label = (new StringBuffer()).append(new String("/")).
                    		append(token.toString()).append(new String(".png")).toString();
                    offset = k + 3;
                    token.delete(0, token.length());

                    break;
                }

                token.append(ch);
            }

            int pos;

            // x, y and width each end at the next space and are parsed as decimal integers; a
            // non-numeric field makes parseInt throw NumberFormatException.
            for (pos = offset; pos < lineLength; pos++)
            {
                char ch = line.charAt(pos);

                if (ch == ' ')
                {
                    String value = token.toString();
                    offset = pos + 1;
                    entry.x = Integer.parseInt(value);
                    token.delete(0, token.length());

                    break;
                }

                token.append(ch);
            }

            for (pos = offset; pos < lineLength; pos++)
            {
                char ch = line.charAt(pos);

                if (ch == ' ')
                {
                    String value = token.toString();
                    offset = pos + 1;
                    entry.y = Integer.parseInt(value);
                    token.delete(0, token.length());

                    break;
                }

                token.append(ch);
            }

            for (pos = offset; pos < lineLength; pos++)
            {
                char ch = line.charAt(pos);

                if (ch == ' ')
                {
                    String value = token.toString();
                    offset = pos + 1;
                    entry.width = Integer.parseInt(value);
                    token.delete(0, token.length());

                    break;
                }

                token.append(ch);
            }

            // Height takes the rest of the line.
            for (pos = offset; pos < lineLength; pos++)
            {
                char ch = line.charAt(pos);
                token.append(ch);
            }

            entry.height = Integer.parseInt(token.toString());
            token.delete(0, token.length());
            entries.addElement(entry);
        }
    }

    public static void loadSprites(String atlasPath, String imagePath)
    {
        // Records where this load's entries start, so sprites from earlier loads are not cropped
        // again from the new sheet.
        int firstIndex = 0;

        if (entries != null)
            firstIndex = entries.size();

        loadAtlas(atlasPath);
        Image image = null;

        try
        {
            image = Image.createImage(imagePath);
        }
        catch (Exception e) {}
        
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        int count = entries.size();

        for (int i = firstIndex; i < count; i++)
        {
            GlyphInfo entry = (GlyphInfo)entries.elementAt(i);
            entry.image = cropRegion(pixels, width, height, entry.x, entry.y, entry.width, entry.height);
        }
    }

    /**
     * Copies a width-by-height rectangle out of a row-major pixel array. For example, with
     * imageWidth 10, x 2 and y 1, the first pixel copied is index 1 * 10 + 2 = 12. The resulting
     * image keeps alpha.
     */
    protected static Image cropRegion(int[] pixels, int imageWidth, int imageHeight, int x, int y, int width, int height)
    {
        int[] region = new int[width * height];
        int index = 0;

        for (int i = 0; i < height; i++)
            for (int j = 0; j < width; j++)
            {
                int source = (y + i) * imageWidth + (x + j);
                region[index++] = pixels[source];
            }


        return Image.createRGBImage(region, width, height, true);
    }

    /**
     * Removes only the first entry whose label matches and returns 1, or returns 0 when none
     * matches or nothing is loaded.
     */
    public static int removeImage(String name)
    {
        if (entries == null)
            return 0;

        int count = entries.size();

        for (int i = 0; i < count; i++)
        {
            GlyphInfo entry = (GlyphInfo)entries.elementAt(i);

            if (name.equals(entry.label))
            {
                entries.removeElementAt(i);
                return 1;
            }
        }

        return 0;
    }

    /**
     * Returns the cropped image of the first matching entry, or null when nothing matches. Callers
     * must pass the full label form, "/" + name + ".png".
     */
    public static Image getImage(String name)
    {
        if (entries == null)
            return null;

        int count = entries.size();

        for (int i = 0; i < count; i++)
        {
            GlyphInfo entry = (GlyphInfo)entries.elementAt(i);

            if (name.equals(entry.label))
                return entry.image;
        }

        return null;
    }
}
