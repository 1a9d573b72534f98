package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPageCanvas extends Canvas {
    
    public String title;
    public String body;
    public int yPos;
    public int charsPerLine;
    public int linesPerScreen = 1;
    public int lineIndex = 0;
    public Font currentFont;
    public int scrollOffset = 0;
    
    // estimates how many lines fit on the screen and how many characters fit in a line
    private void measure(Font f, Graphics g) {
        // Integer division, so a partial line is dropped: a 200 pixel clip with a 19 pixel font
        // gives 10 lines.
        linesPerScreen = g.getClipHeight() / f.getHeight();
        String sample = "aaaBcccDeeeFgggHiiiJkkkLmmmNoooPqqqRsssTuuuWxxxYzzzaaaBcccDeeeFgggHiiiJkkkLmmmNoooPqqqRsssTuuuWxxxYzzzaaaBcccDeeeFgggHiiiJkkkLmmmNoooPqqqRsssTuuuWxxxYzzzaBcDeFgHiJkLmNoPqRsTuWxYz";
        // charsPerLine is the first prefix length whose width plus 2 exceeds the clip width, plus
        // 5. The result overshoots, and the width check in drawWrappedText trims each line back to
        // a space.
        for(int i=5; i< sample.length(); i++) {
            if(f.substringWidth(sample, 0, i)+2 > g.getClipWidth()) {
                charsPerLine = i+5;
                break;
            }
        }
        
    }
    
    // Draws the text wrapped at spaces; only lines inside the scrolled page are drawn.
    // A word wider than the screen is not handled.
    private void drawWrappedText(Graphics g, String s, Font f) {
        // The title and body fonts alternate, so measuring runs on each call during a paint.
        if (!f.equals(currentFont)) {
            measure(f, g);
            currentFont = f;
            g.setFont(f);
        }
        int counter = 0;
        int start = 0, end = 0;
        for (int i = 0; i < s.length(); i++) {
           
            counter++;
            char chr = s.charAt(i);
            if (chr == ' ') {
                end = i;
            } else if (chr == '\n') {
                // check if substring will fit in width of screen
                if (f.substringWidth(s, start, i - start)  > g.getClipWidth()) {
                    do {
                        i--;
                    } while (s.charAt(i) != ' ');
                }
                // Every line is counted but only lines inside the scrolled page are drawn. After a
                // paint, lineIndex holds the total line count that keyPressed uses.
                if (lineIndex >= scrollOffset && lineIndex < scrollOffset + linesPerScreen) {
                    g.drawSubstring(s, start, i-start, 1, yPos, Graphics.TOP | Graphics.LEFT);
                    yPos += f.getHeight();
                }
                lineIndex++;
                counter = 0;
                // The next line starts after the newline, and the loop reads that character next.
                start = i + 1;
                continue;
            }

            if ((counter == charsPerLine)
                    // end of text
                    || (i == s.length() - 1)) {
                // at the last character the line ends with the text
                if (i == s.length() - 1) {
                    end = s.length();
                // break after the next character when it is a space
                } else if (s.charAt(i + 1) == ' ') {
                    end = i + 1;
                }
                // shorten the line until it fits in width of screen
                while (f.substringWidth(s, start, end - start)  > g.getClipWidth()) {
                    do {
                        end--;
                    } while (s.charAt(end) != ' ');
                }
                if (lineIndex >= scrollOffset && lineIndex < scrollOffset + linesPerScreen) {
                    g.drawSubstring(s, start, end-start, 1, yPos, Graphics.TOP | Graphics.LEFT);
                    yPos += f.getHeight();
                }
                lineIndex++;
                counter = 0;
                end++;
                start = end;
                i = end - 1;
            }
        }
    }
    

    public final void paint(Graphics g) {
        // Both are reset on every paint, because drawWrappedText accumulates them.
        yPos = 0;
        lineIndex = 0;
        Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font fBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setColor(0, 0, 0);
        // Clears to black so the white text is drawn on a fresh background.
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0xFF, 0xFF, 0xFF);
        
        // The trailing newline ends the title as its own line, so it scrolls together with the
        // body.
        drawWrappedText(g, title + "\n", fBold);
        drawWrappedText(g, body, f);
    }

    public final void setText(String title, String body) {
        this.title = title;
        this.body = body;
        resetScroll();
    }
    
    private void resetScroll() {
        // New text is always shown from the top.
        scrollOffset = 0;
    }

    public final void keyPressed(int keyCode) {
        switch(this.getGameAction(keyCode)) {
              case UP:
                  // Scrolling moves one full page at a time.
                  if (scrollOffset > 0)
                      scrollOffset -= linesPerScreen;
                  
                  //scroll up
                  break;
              case DOWN:
                  // lineIndex is the line count from the last paint.
                  if (scrollOffset + linesPerScreen < lineIndex)
                      scrollOffset += linesPerScreen;
                  
                  //scroll down
                  break;
              default: break;
            }
        this.repaint();

    }
}
