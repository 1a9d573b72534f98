/*
 * Drives a list-based prayer browser: the constructor loads a PrayerStore and shows its category
 * names, choosing a category lists that category's prayer titles, and choosing a title shows its
 * title and text on a TextPageCanvas. The current list screen is recognised by its title
 * ("Kategorie" or "Modlitwy"), and commandAction dispatches on that title. currentPrayerIndexes
 * maps visible list positions to indexes in the store's title and text vectors.
 */
package com.dramelio.logos;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.PrayerStore;
import unnamed.TextPageCanvas;

/**
 * This is the main class of the midlet
 *
 */
public class Logos2 extends MIDlet implements CommandListener {
    
    public Command exitCommand;
    public Command backCommand;
    
    public Display display;
    public List menuList;
    public TextPageCanvas textCanvas;
    
    public PrayerStore store = new PrayerStore();
       
    public Vector currentPrayerIndexes;
    /**
     * Set only when a category is chosen, so the canvas's back command can rebuild the same prayer
     * list.
     */
    public int selectedCategoryIndex;
    
    public Logos2() {
        store.loadData();
        exitCommand = new Command("Koniec", Command.EXIT, 1);
        // Both commands share type EXIT and priority 1; commandAction tells them apart by object
        // equality, not by type.
        backCommand = new Command("Wstecz", Command.EXIT, 1);
        
        textCanvas = new TextPageCanvas();
        textCanvas.addCommand(backCommand);
        textCanvas.setCommandListener(this);
        
        display = Display.getDisplay(this);
        
        // The display must be fetched before this call, because showList calls display.setCurrent.
        showMainScreen();
    }
    
    public void showMainScreen() {
        showList("Kategorie",  store.categoryNames);
    }
    
    public void showList(String screenName, Vector items) {
        // A new List on each call replaces menuList, so p.equals(menuList) in commandAction
        // matches only the list now on screen; the placeholder items are deleted below.
        menuList = new List("Lista",  List.IMPLICIT, new String[]{"a", "b"}, null);
        menuList.setCommandListener(this);
        menuList.setTitle(screenName);
        
        if(screenName.equals("Modlitwy")) {
            menuList.addCommand(backCommand);
        }

        if(screenName.equals("Kategorie")) {
            menuList.addCommand(exitCommand);
        }
                
        // The size is read once because each delete at index 0 shrinks the list; the loop removes
        // every placeholder.
        int size = menuList.size();
        for(int i = 0; i < size; i++) {
            menuList.delete(0);
        }
        
        for(int j = 0; j < items.size(); j++) {
            menuList.append((String)items.elementAt(j), null);
        }
        display.setCurrent(menuList);
    }    
    
    public void showCanvas(String title, String page) {
        textCanvas.setText(title, page);
        display.setCurrent(textCanvas);
        textCanvas.repaint();
    }
    
    public void commandAction(Command c, Displayable p) {
        if (p.equals(menuList) && c.equals(List.SELECT_COMMAND)) {
            if (menuList.getTitle().equals("Kategorie")) {                
                selectedCategoryIndex = menuList.getSelectedIndex();
                openCategory(selectedCategoryIndex);
                return;
            }
            
            if(menuList.getTitle().equals("Modlitwy")) {
                openPrayer(menuList.getSelectedIndex());
                return;
            }
        } else if(c.equals(backCommand)) {
            if(p.equals(menuList)) {
                showMainScreen();
                return;
            }
            if(p.equals(textCanvas)) {
                openCategory(selectedCategoryIndex);
                return;
            }
        } else if (c.equals(exitCommand)) {
            exitMIDlet();
        }
    }   
    
    
    public void exitMIDlet() {
        Display.getDisplay(this).setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

    public void startApp() {
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }

    /**
     * The list position is translated through currentPrayerIndexes, e.g. position 1 with indexes
     * [4, 7] opens prayer 7.
     */
    private void openPrayer(int prayerIndex) {
        Integer index = (Integer) currentPrayerIndexes.elementAt(prayerIndex);
        String prayerTitle = (String) store.prayerTitles.elementAt(index.intValue());
        String prayerContent = (String) store.prayerTexts.elementAt(index.intValue());
        showCanvas(prayerTitle, prayerContent);
    }

    private void openCategory(int index) {
        // Titles are gathered in index order, so list positions line up with currentPrayerIndexes.
        currentPrayerIndexes = (Vector) store.categoryPrayerIndexes.elementAt(index);
        
        Vector titles = new Vector();
        for(int i = 0; i < currentPrayerIndexes.size(); i++) {
            Integer prayer = (Integer) currentPrayerIndexes.elementAt(i);
            titles.addElement(store.prayerTitles.elementAt(prayer.intValue()));
        }
        
        showList("Modlitwy", titles);
    }

}
