/*
 * Drives the Logos2 MIDlet through MicroEmulator's headless host, starting it fresh before each
 * test and then choosing list rows, sending commands and pressing keys as a user would. Screen
 * changes and painting happen on the host's own thread, so the helpers poll every 30 ms, up to 100
 * times, before they assert. The select and openPrayer helpers pair a choice with a wait for the
 * next screen. The press and repaint helpers first wait for a settled paint, so that they act on a
 * page that has already been laid out.
 */
package com.dramelio.logos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.TextPageCanvas;

/** Runs the real MIDlet in MicroEmulator's headless host and uses it as a person would. */
public class Logos2Test {

    private Logos2 midlet;

    @Before
    public void start() throws Exception {
        // The system application class loader makes the running MIDlet's classes the same as the
        // test's, which is what lets the cast below succeed.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", Logos2.class.getName()});
        midlet = (Logos2) MIDletBridge.getCurrentMIDlet();
        // Each test therefore begins on the category list.
        waitForList("Kategorie");
    }

    @Test
    public void startShowsCategories() throws Exception {
        assertEquals("[Podstawowe, Maryjne, Codzienne]", items(midlet.menuList));
    }

    @Test
    public void categoryShowsItsPrayers() throws Exception {
        select(1, "Modlitwy");
        // A prayer may stand in two categories; Polish letters must come through the UTF-8 data.
        assertEquals("[Zdrowaś Maryjo, Pod Twoją obronę]", items(midlet.menuList));
        // Returns to the category list so that a second category can be chosen.
        midlet.showMainScreen();
        select(2, "Modlitwy");
        assertEquals("[Aniele Boży, Ojcze nasz]", items(midlet.menuList));
    }

    @Test
    public void prayerShowsItsText() throws Exception {
        select(0, "Modlitwy");
        TextPageCanvas page = openPrayer(2);
        assertEquals("Chwała Ojcu", page.title);
        assertEquals("Chwała Ojcu i Synowi, i Duchowi Świętemu.\nJak była na początku, teraz i zawsze,\n"
                + "i na wieki wieków. Amen.", page.body);

        // The line after a break is read from its first character: a blank line stays a line of its own,
        // and a newline right after a wrap at the space before it is not lost.
        assertEquals(4, repaint(page, "a\n\nb"));
        // Builds charsPerLine - 1 letters, so the following space falls at the end of a full line,
        // where the wrap happens, with the newline right after it.
        StringBuffer full = new StringBuffer();
        while (full.length() < page.charsPerLine - 1) {
            full.append('i');
        }
        // Expects the same count as the "a\n\nb" case above.
        assertEquals(4, repaint(page, full + " \nb"));
    }

    @Test
    public void keysScrollAScreenAtATime() throws Exception {
        select(0, "Modlitwy");
        TextPageCanvas page = openPrayer(3);
        // A line count larger than one screen is what makes the scrolling checks below meaningful.
        int lines = waitForPaint(page);
        int screen = page.linesPerScreen;
        assertTrue(lines > screen);

        press(page, Canvas.DOWN);
        // A single DOWN moves by a whole screen, not by one line.
        assertEquals(screen, page.scrollOffset);
        for (int i = 0; i < 10; i++) {
            press(page, Canvas.DOWN);
        }
        // It stops on the screen that holds the last line.
        assertTrue(page.scrollOffset < lines && lines <= page.scrollOffset + screen);

        // Ten UP presses are more than enough to get back to the top, so this shows that scrolling
        // stops at zero.
        for (int i = 0; i < 10; i++) {
            press(page, Canvas.UP);
        }
        assertEquals(0, page.scrollOffset);
    }

    @Test
    public void backOnTextShowsTheSameCategory() throws Exception {
        select(1, "Modlitwy");
        openPrayer(1);
        midlet.commandAction(midlet.backCommand, midlet.textCanvas);
        waitForList("Modlitwy");
        assertEquals("[Zdrowaś Maryjo, Pod Twoją obronę]", items(midlet.menuList));
    }

    @Test
    public void backOnPrayersShowsCategories() throws Exception {
        select(2, "Modlitwy");
        midlet.commandAction(midlet.backCommand, midlet.menuList);
        waitForList("Kategorie");
        assertEquals("[Podstawowe, Maryjne, Codzienne]", items(midlet.menuList));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        midlet.commandAction(midlet.exitCommand, midlet.menuList);
        // After exit, the bridge no longer holds a context for this MIDlet.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void everyIndexPointsAtAPrayerWithText() {
        // Titles and texts are parallel vectors indexed by the Integers that the categories store.
        assertEquals(midlet.store.prayerTitles.size(), midlet.store.prayerTexts.size());
        for (int c = 0; c < midlet.store.categoryPrayerIndexes.size(); c++) {
            Vector indexes = (Vector) midlet.store.categoryPrayerIndexes.elementAt(c);
            for (int i = 0; i < indexes.size(); i++) {
                // Every prayer in the data ends with "Amen.", so an index that points at the wrong
                // entry, or a text that lost its last line, fails here.
                String text = (String) midlet.store.prayerTexts.elementAt(((Integer) indexes.elementAt(i)).intValue());
                assertTrue(text.endsWith("Amen."));
            }
        }
    }

    private void select(int index, String nextTitle) throws Exception {
        choose(index);
        waitForList(nextTitle);
    }

    private TextPageCanvas openPrayer(int index) throws Exception {
        choose(index);
        waitFor(midlet.textCanvas);
        return midlet.textCanvas;
    }

    private void choose(int index) {
        // Selecting the row and then sending SELECT_COMMAND is the same path a user's choice
        // takes.
        midlet.menuList.setSelectedIndex(index, true);
        midlet.commandAction(List.SELECT_COMMAND, midlet.menuList);
    }

    private void press(TextPageCanvas page, int gameAction) throws Exception {
        waitForPaint(page);
        // keyPressed takes a device key code, so the game action is first mapped to one.
        page.keyPressed(page.getKeyCode(gameAction));
    }

    /**
     * Returns the line count that the page reports after the new text has been painted.
     */
    private int repaint(TextPageCanvas page, String body) throws Exception {
        waitForPaint(page);
        page.setText("Tytuł", body);
        page.repaint();
        page.serviceRepaints();
        return waitForPaint(page);
    }

    /** Waits until the host has painted the page: lineIndex then holds its line count and stays. */
    private int waitForPaint(TextPageCanvas page) throws Exception {
        // Starting at -1 means the first read can never match. For reads of 0, 5 and 5, the method
        // returns 5 on the third pass.
        int last = -1;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            if (page.lineIndex > 0 && page.lineIndex == last) {
                return last;
            }
            last = page.lineIndex;
        }
        throw new AssertionError("the page was not painted");
    }

    private void waitForList(String title) throws Exception {
        waitFor(midlet.menuList);
        assertEquals(title, midlet.menuList.getTitle());
    }

    private void waitFor(Displayable screen) throws Exception {
        // When the screen never appears, assertSame reports the screen that is shown instead.
        for (int i = 0; i < 100 && midlet.display.getCurrent() != screen; i++) {
            Thread.sleep(30);
        }
        assertSame(screen, midlet.display.getCurrent());
    }

    /**
     * Vector.toString gives the "[a, b]" form that the expected strings use.
     */
    private static String items(List list) {
        Vector v = new Vector();
        for (int i = 0; i < list.size(); i++) {
            v.addElement(list.getString(i));
        }
        return v.toString();
    }
}
