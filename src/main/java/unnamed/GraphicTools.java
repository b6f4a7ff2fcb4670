/*
 * Provides shared text-layout and drawing helpers on a Random subclass whose constructor records
 * the single instance. wrapLines breaks text into lines that fit a pixel width using the font's
 * character widths and spacing. drawStrings stacks such lines vertically and merges their bounds,
 * and drawFrame builds a bordered box from 10-pixel tiles cut from two strip images. Static
 * helpers load PNG resources, fill areas, align images to the screen and split text on newlines.
 * The layout methods read font, so it must be set first, and loadTiles must run before drawFrame.
 */
package unnamed;

import TextGame.Gamelet;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicTools extends Random {
    /**
     * Set by every constructor call, so getInstance returns null until one exists and the latest
     * one afterwards.
     */
    public static GraphicTools instance;
    public Font font = null;
    /**
     * Both tile arrays are indexed the way drawFrame uses them: 0 top-left corner, 1 top edge, 2
     * top-right, 3 right edge, 4 bottom-right, 5 bottom edge, 6 bottom-left, 7 left edge.
     */
    public static Tile[] frameTiles = new Tile[8];
    public static Tile[] bgTiles = new Tile[8];
    /**
     * When true, wrapLines prepends a newline to the source before wrapping.
     */
    public boolean wrapText = true;

    public GraphicTools() {
        instance = this;
    }

    public static GraphicTools getInstance() {
        return instance;
    }

    public final int indexAt(int y, boolean strict) {
        int line = 0;
        int offset = 0;
        while (offset < y) {
            offset += this.font.lineHeight;
            if (strict) {
                offset += this.font.lineGap;
            }
            if (offset < y) {
                ++line;
            }
            if (strict) continue;
            offset += this.font.lineGap;
        }
        return line;
    }

    public final int offsetOf(int lineIndex, boolean strict) {
        // With height 10, gap 2 and index 3, strict gives 2*3+30 = 36 and non-strict gives 2*2+30
        // = 34, one gap less.
        return this.font.lineGap * (lineIndex + (strict ? 0 : -1)) + lineIndex * this.font.lineHeight;
    }

    /**
     * Greedy wrap, one character at a time. lineWidth tracks the current line, while breakWidth
     * and breakLen track how many characters still fit when a hyphen is appended, since breakWidth
     * starts at the hyphen width. Letter spacing is added only between visible characters after
     * the first.
     */
    public final String[] wrapLines(String source, int maxWidth) {
        if (this.font == null) {
            Logger.log("Font is not set!");
        }
        if (source == null) {
            Logger.log("GraphicTools.getStrings():String is null!");
        }
        if (this.wrapText) {
            source = "\n" + source;
        }
        String currentLine = "";
        int lineWidth = 0;
        int lineLen = 0;
        Vector lines = new Vector();
        int hyphenWidth = this.font.widthOf('-');
        int breakLen = 0;
        int breakWidth = hyphenWidth;
        int pos = 0;
        while (pos < source.length()) {
            char ch = source.charAt(pos);
            int charWidth = this.font.widthOf(ch);
            if (lineLen > 0 && charWidth > 0) {
                lineWidth += this.font.letterSpacing;
                breakWidth += this.font.letterSpacing;
            }
            lineWidth += charWidth;
            if ((breakWidth += charWidth) <= maxWidth) {
                ++breakLen;
            }
            // On overflow the line is cut and pos is moved so that the unplaced characters are
            // read again on the next line; a space that overflows is dropped unless it is a
            // newline, which is re-read.
            if (lineWidth > maxWidth) {
                if (lineLen >= 1) {
                    if (GraphicTools.isSpace(ch)) {
                        if (GraphicTools.isNewline(ch)) {
                            --pos;
                        }
                    } else {
                        char lastChar = currentLine.charAt(lineLen - 1);
                        if (GraphicTools.isSpace(lastChar)) {
                            --pos;
                            // A newline just before the overflow is also pushed back so it starts
                            // the next line.
                            if (GraphicTools.isNewline(lastChar) && lineLen > 1) {
                                --pos;
                            }
                        } else if (GraphicTools.isHyphen(lastChar)) {
                            --pos;
                        } else {
                            int space = currentLine.lastIndexOf(' ');
                            int tab = currentLine.lastIndexOf('\t');
                            int hyphen = currentLine.lastIndexOf('-');
                            // a backquote marks a place where the word may be split with a hyphen
                            int backquote = breakLen > 0 ? currentLine.substring(0, breakLen).lastIndexOf('`') : -1;
                            int lastSpace = tab > space ? tab : space;
                            int last = backquote > lastSpace ? backquote : lastSpace;
                            // With no break character the line is cut hard before the overflowing
                            // character.
                            if ((last = hyphen > last ? hyphen : last) == -1) {
                                --pos;
                            } else {
                                boolean wasBackquote = currentLine.charAt(last) == '`';
                                boolean wasHyphen = currentLine.charAt(last) == '-';
                                // A hyphen stays on the line, while a space, tab or backquote is
                                // dropped; a backquote is then replaced by an added hyphen.
                                currentLine = currentLine.substring(0, last + (wasHyphen ? 1 : 0));
                                // Converts the break position back to a source index: for line "ab
                                // cd" (lineLen 5) breaking at index 2, pos becomes the space's
                                // source index, and the ++pos below resumes at 'c'.
                                pos = pos - lineLen + last;
                                if (wasBackquote) {
                                    currentLine = currentLine + "-";
                                }
                            }
                        }
                    }
                }
                lines.addElement(currentLine);
                currentLine = "";
                lineWidth = 0;
                lineLen = 0;
                breakWidth = hyphenWidth;
                breakLen = 0;
            } else if (pos < source.length() - 1 && source.charAt(pos + 1) == '\n') {
                lines.addElement(currentLine + ch);
                currentLine = "";
                lineWidth = 0;
                lineLen = 0;
                breakWidth = hyphenWidth;
                breakLen = 0;
            } else {
                ++lineLen;
                currentLine = currentLine + ch;
            }
            ++pos;
        }
        // Keeps a trailing partial line; nothing is added when the text ends exactly at a break.
        if (lineLen > 0) {
            lines.addElement(currentLine);
        }
        return GraphicTools.toArray(lines);
    }

    public final Rect drawStrings(Graphics g, String[] desc, int x, int y, int width, int height, int flags) {
        return this.drawStrings(g, desc, x, y, width, height, flags, null);
    }

    /**
     * Draws each entry as its own line and returns a rect with the smallest x and y, the widest
     * width, and the height advanced. Null entries are replaced by "" in the caller's array. With
     * an empty array the result is the 1000,1000,0,0 starting rect with height 0.
     */
    public final Rect drawStrings(Graphics g, String[] desc, int x, int y, int width, int height, int flags, Rect clipRect) {
        Rect maxRect = new Rect(1000, 1000, 0, 0);
        if (desc == null) {
            return maxRect;
        }
        if (this.font == null) {
            Logger.log("drawStrings: Font not set.");
        }
        for (int i = 0; i < desc.length; ++i) {
            if (desc[i] != null) continue;
            desc[i] = "";
        }
        // Bits 0x10, 0x20 and 0x40 are removed before the flags reach the font; 0x40 is handled
        // here as vertical centring.
        int currentFlags = flags & 0xFFFFFFEF & 0xFFFFFFDF & 0xFFFFFFBF;
        int baseFlags = currentFlags;
        int numLines = desc.length;
        int totalHeight = 0;
        if ((flags & 0x40) != 0) {
            // For example, height 100 with 3 lines of height 10 and gap 2 gives a 34-pixel block,
            // so drawing starts 33 pixels down.
            totalHeight = (height - (numLines * this.font.lineHeight + (numLines - 1) * this.font.lineGap)) / 2;
        }
        for (int i = 0; i < desc.length; ++i) {
            if (desc[i] == null) continue;
            String currentDesc = desc[i];
            if (i > 0) {
                totalHeight += this.font.lineGap;
            }
            int newHeight = height - totalHeight;
            // Each line is clipped from its own top to the bottom of the area, clamped to between
            // 0 and height, and never starts above y when centring goes negative.
            newHeight = newHeight < 0 ? 0 : newHeight;
            newHeight = newHeight > height ? height : newHeight;
            int newY = y + totalHeight;
            newY = newY < y ? y : newY;
            // Bit 0x8 is dropped for the last line, for a line ending in a newline, and for a line
            // followed by one that starts with a newline; it is restored for the next line.
            if (i == desc.length - 1 || currentDesc.endsWith("\n") || i < desc.length - 1 && desc[i + 1] != null && desc[i + 1].startsWith("\n")) {
                currentFlags &= 0xFFFFFFF7;
            }
            Rect clip = clipRect;
            if (clipRect == null) {
                clip = new Rect(x, newY, width, newHeight);
            }
            Rect currentRect = this.font.drawText(g, x, y + totalHeight, width, currentDesc, currentFlags, clip);
            if (currentRect.width > maxRect.width) {
                maxRect.width = currentRect.width;
            }
            if (currentRect.x < maxRect.x) {
                maxRect.x = currentRect.x;
            }
            if (currentRect.y < maxRect.y) {
                maxRect.y = currentRect.y;
            }
            currentFlags = baseFlags;
            totalHeight += this.font.lineHeight;
        }
        // The height includes any centring offset added before the first line.
        maxRect.height = totalHeight;
        return maxRect;
    }

    private static boolean isHyphen(char ch) {
        if (ch == '-') {
            return true;
        }
        return false;
    }

    private static boolean isSpace(char ch) {
        // A newline also counts as a space here, which wrapLines relies on when an overflowing
        // character is whitespace.
        if (ch == ' ' || ch == '\t' || ch == '\n') {
            return true;
        }
        return false;
    }

    private static boolean isNewline(char ch) {
        if (ch == '\n') {
            return true;
        }
        return false;
    }

    /**
     * Appends ".png" to the resolved path. On IOException the path is logged and null is returned,
     * so callers must handle a missing image.
     */
    public static Image loadImage(String resName) {
        String path = Gamelet.fullPath(resName);
        Image image = null;
        try {
            image = Image.createImage(path + ".png");
        }
        catch (IOException e) {
            Logger.log("Cannot open file '" + path + "'");
        }
        return image;
    }

    public static void drawImageAligned(Graphics g, Image image, int anchor) {
        int screenWidth = AppCanvas.getScreenWidth();
        int screenHeight = AppCanvas.getScreenHeight();
        int y = 0;
        int x = 0;
        int newAnchor = 0;
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        // A taller image keeps TOP or BOTTOM when asked for it, and any other mismatch is centred
        // on that axis.
        boolean top = (anchor & Graphics.TOP) != 0;
        boolean bottom = (anchor & Graphics.BOTTOM) != 0;
        // Horizontally only an exact width match is drawn from the left edge. For example, on a
        // 240×320 screen a 240×400 image requested with TOP is drawn at (0,0), while one requested
        // with neither TOP nor BOTTOM is centred at y 160.
        if (screenWidth != imgWidth) {
            x = screenWidth / 2;
            newAnchor |= Graphics.HCENTER;
        } else {
            newAnchor |= Graphics.LEFT;
        }
        if (screenHeight != imgHeight) {
            if (screenHeight < imgHeight && (top || bottom)) {
                if (top) {
                    y = 0;
                    newAnchor |= Graphics.TOP;
                } else {
                    y = screenHeight;
                    newAnchor |= Graphics.BOTTOM;
                }
            } else {
                y = screenHeight / 2;
                newAnchor |= Graphics.VCENTER;
            }
        } else {
            newAnchor |= Graphics.TOP;
        }
        g.drawImage(image, x, y, newAnchor);
    }

    public static void fillRect(Graphics g, int w, int h, int color) {
        // Leaves the clip set to this area, so later drawing outside it needs its own setClip.
        g.setClip(0, 0, w, h);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
    }

    public static void fillScreen(Graphics g, int color) {
        int w = AppCanvas.getScreenWidth();
        int h = AppCanvas.getScreenHeight();
        g.setClip(0, 0, w, h);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
    }

    /**
     * Exposes Random's protected next, which returns that many random bits; next(1) therefore
     * returns 0 or 1.
     */
    public final int next(int bounds) {
        return super.next(bounds);
    }

    public final void drawFrame(Graphics g, Rect frameRect, int color) {
        this.drawFrame(g, frameRect, color, false);
    }

    /**
     * Fills the interior in the given colour, then places 10-pixel corner tiles outside each
     * corner and repeats edge tiles every 10 pixels along each side. Each edge strip rect is
     * passed with its tile, so with width 25 the third top tile at x+20 reaches 5 pixels past the
     * strip.
     */
    public final void drawFrame(Graphics g, Rect frameRect, int color, boolean background) {
        Tile[] tiles = background ? bgTiles : frameTiles;
        // right and bottom come from updateEdges and are read below, so they must be recomputed
        // whenever a strip rect is moved, as at the bottom and right strips.
        frameRect.updateEdges();
        g.setColor(color);
        GraphicTools.clipTo(g, frameRect);
        g.fillRect(frameRect.x, frameRect.y, frameRect.width, frameRect.height);
        tiles[0].draw(g, frameRect.x - 10, frameRect.y - 10);
        tiles[2].draw(g, frameRect.right, frameRect.y - 10);
        tiles[4].draw(g, frameRect.right, frameRect.bottom);
        tiles[6].draw(g, frameRect.x - 10, frameRect.bottom);
        Rect topBarRect = new Rect(frameRect.x, frameRect.y - 10, frameRect.width, 10);
        for (int x = frameRect.x; x < frameRect.right; x += 10) {
            tiles[1].draw(g, x, frameRect.y - 10, topBarRect);
        }
        topBarRect.y = frameRect.bottom;
        topBarRect.updateEdges();
        for (int x = frameRect.x; x < frameRect.right; x += 10) {
            tiles[5].draw(g, x, frameRect.bottom, topBarRect);
        }
        Rect leftBarRect = new Rect(frameRect.x - 10, frameRect.y, 10, frameRect.height);
        for (int y = frameRect.y; y < frameRect.bottom; y += 10) {
            tiles[7].draw(g, frameRect.x - 10, y, leftBarRect);
        }
        leftBarRect.x = frameRect.right;
        leftBarRect.updateEdges();
        for (int y = frameRect.y; y < frameRect.bottom; y += 10) {
            tiles[3].draw(g, frameRect.right, y, leftBarRect);
        }
    }

    /**
     * Each image is a strip of eight 10×10 cells side by side, with cell i at x = i*10; a failed
     * load passes a null image to every Tile of that set.
     */
    public static void loadTiles() {
        Image frameImg = GraphicTools.loadImage("bg_menu");
        Image bgImg = GraphicTools.loadImage("bg_sovet");
        for (int i = 0; i < 8; ++i) {
            GraphicTools.frameTiles[i] = new Tile(frameImg, i * 10, 0, 10, 10);
        }
        for (int i = 0; i < 8; ++i) {
            GraphicTools.bgTiles[i] = new Tile(bgImg, i * 10, 0, 10, 10);
        }
    }

    private static void clipTo(Graphics g, Rect r) {
        g.setClip(r.x, r.y, r.width, r.height);
    }

    /**
     * A newline ends the current line only when that line is non-empty; otherwise the newline is
     * kept as a character. For example, "a\n\nb" gives "a" and "\nb", and an empty string gives an
     * empty array.
     */
    public static String[] splitLines(String src) {
        Vector lines = new Vector();
        String currentLine = "";
        int i = 0;
        while (i < src.length()) {
            char ch = src.charAt(i);
            if (ch == '\n' && currentLine.length() > 0) {
                lines.addElement(currentLine);
                currentLine = "";
            } else {
                currentLine = currentLine + ch;
            }
            ++i;
        }
        if (currentLine.length() > 0) {
            lines.addElement(currentLine);
        }
        return GraphicTools.toArray(lines);
    }

    public static String[] toArray(Vector vector) {
        String[] arr = new String[vector.size()];
        int i = 0;
        while (i < arr.length) {
            // Every element is cast to String, so the vector must hold only strings.
            arr[i] = (String)vector.elementAt(i);
            ++i;
        }
        return arr;
    }
}
