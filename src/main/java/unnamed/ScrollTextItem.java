/*
 * Shows scrolling monospaced text in a fixed grid, drawn from 5×7-pixel glyphs cut out of a font
 * image. Characters go into a char buffer of rows × columns cells; a cursor column and a row
 * offset mark where the next character lands, and once the last row is passed every row moves up
 * one. A background thread drains DebugLog into the grid every 200 ms, so the item works as a live
 * log view.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ScrollTextItem extends CustomItem
    implements Runnable
{

    private int x;
    private int y;
    private int width;
    private int height;
    private boolean bordered;
    private char buffer[];
    private int size;
    private int cursorCol;
    /**
     * Index in buffer where the current row starts, always a multiple of columns.
     */
    private int lineOffset;
    private int columns;
    private int rows;
    private static int charHeight = 7;
    private static int charWidth = 5;
    private Image fontImage;
    /**
     * The minimum sizes are static, so each constructor's width and height become the sizes every
     * instance reports.
     */
    private static int minHeight;
    private static int minWidth;
    private static Image glyphs[] = new Image[128];
    private Thread scroller;

    public ScrollTextItem(String label, int x, int y, int width, int height)
    {
        this(label, x, y, width, height, true);
    }

    public ScrollTextItem(String label, int x, int y, int width, int height, boolean bordered)
    {
        super(label);
        size = 0;
        this.x = x;
        this.y = y;
        this.width = width;
        minWidth = width;
        this.height = height;
        minHeight = height;
        this.bordered = bordered;
        // A border takes one pixel on each side, so the text area is 2 pixels smaller in each
        // dimension.
        if (bordered)
        {
            this.x++;
            this.y++;
            this.width -= 2;
            this.height -= 2;
        }
        try
        {
            fontImage = Image.createImage("/font_tiny.png");
        }
        catch (IOException e)
        {
            fontImage = null;
        }
        reset();
        for (int i = 0; i < 128; i++)
        {
            // Cuts 128 glyphs from a grid of 16 per row: for example, character 65 comes from
            // column 1, row 4, that is the pixel offset (5, 28).
            glyphs[i] = Image.createImage(fontImage, (i & 0xf) * charWidth, (i >> 4 & 0xf) * charHeight, charWidth, charHeight, Sprite.TRANS_NONE);
        }

        scroller = new Thread(this);
        scroller.start();
    }

    public int getMinContentWidth()
    {
        return minWidth;
    }

    public int getMinContentHeight()
    {
        return minHeight;
    }

    public int getPrefContentWidth(int height)
    {
        return getMinContentWidth();
    }

    public int getPrefContentHeight(int width)
    {
        return getMinContentHeight();
    }

    private void reset()
    {
        // One column is held back as a margin: a 150-wide bordered item has 148 pixels, so 29 − 1
        // = 28 columns.
        columns = width / charWidth - 1;
        rows = height / charHeight;
        size = columns * rows;
        buffer = new char[size];
        for (int i = 0; i < size; i++)
        {
            buffer[i] = ' ';
        }

        cursorCol = 0;
        lineOffset = 0;
        // After clearing, the grid is refilled with whatever log text is waiting.
        showLog();
    }

    /**
     * Moves the waiting log text into the grid and empties the log, under the item's lock, so the
     * thread and a key press never write the grid at once and no text is shown twice.
     */
    private synchronized void showLog()
    {
        appendText(DebugLog.getLog());
        DebugLog.clearLog();
    }

    public void appendChar(char c)
    {
        switch (c)
        {
            case 10: // '\n'
                newLine();
                break;

            // A carriage return only rewinds the cursor, so the next text overwrites the current
            // row.
            case 13: // '\r'
                cursorCol = 0;
                break;

            default:
                // When the cursor reaches the column count, a new line starts, so a long string
                // wraps onto the next row.
                buffer[cursorCol + lineOffset] = c;
                cursorCol++;
                if (cursorCol >= columns)
                {
                    newLine();
                }
                break;
        }
        repaint();
    }

    public void appendText(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            appendChar(s.charAt(i));
        }

    }

    private void newLine()
    {
        cursorCol = 0;
        lineOffset += columns;
        // With 4 rows of 28 columns (size 112), a new line from offset 84 reaches 112, so the
        // offset stays at 84 and the rows scroll up instead.
        if (lineOffset >= size)
        {
            lineOffset -= columns;
            scrollUp();
        }
    }

    public void scrollUp()
    {
        for (int i = 0; i < size - columns; i += columns)
        {
            for (int j = 0; j < columns; j++)
            {
                buffer[j + i] = buffer[j + i + columns];
            }

        }

        clearRow(rows - 1);
    }

    public void clearRow(int y)
    {
        if (y >= rows)
        {
            return;
        }
        int offs = y * columns;
        for (int j = 0; j < columns; j++)
        {
            buffer[j + offs] = ' ';
        }

        repaint();
    }

    public void keyPressed(int keyCode)
    {
        showLog();
    }

    public void paint(Graphics g, int w, int h)
    {
        int cy = 0;
        if (bordered)
        {
            g.drawRect(0, 0, 1 + width, height);
        }
        int i = 0;
        for (int y = 0; y < rows; y++)
        {
            int cx = 0;
            for (int x = 0; x < columns; x++)
            {
                char ch = buffer[i++];
                // Characters of 128 and above have no glyph and are left blank.
                if (ch < 128)
                {
                    g.drawImage(glyphs[ch], 2 + cx, 2 + cy, Graphics.TOP | Graphics.LEFT);
                }
                cx += charWidth;
            }

            cy += charHeight;
        }

    }

    /**
     * Runs for the whole life of the item, moving new log text into the grid and then emptying the
     * log so it is not shown twice.
     */
    public void run()
    {
        do
        {
            showLog();
            try
            {
                Thread.sleep(200L);
            }
            catch (InterruptedException e) { }
        } while (true);
    }

    static 
    {
        minHeight = charHeight * 5;
        minWidth = charWidth * 30;
    }
}
