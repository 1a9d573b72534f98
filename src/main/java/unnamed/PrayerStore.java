package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The prayer data, read from the UTF-8 resource /prayers.txt. In that file a line "#name" starts
 * a category and a line "=title" puts a prayer in the current category; the lines after a new
 * title are its text. A title given again only adds that prayer to the current category.
 */
public class PrayerStore {

    public Vector categoryNames = new Vector();
    public Vector categoryPrayerIndexes = new Vector();
    public Vector prayerTitles = new Vector();
    public Vector prayerTexts = new Vector();

    public void loadData() {
        StringBuffer data = new StringBuffer();
        try {
            InputStream in = getClass().getResourceAsStream("/prayers.txt");
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = reader.read()) != -1) {
                data.append((char) c);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String s = data.toString();
        int prayer = -1;
        int start = 0;
        while (start < s.length()) {
            int end = s.indexOf('\n', start);
            if (end < 0) {
                end = s.length();
            }
            String line = s.substring(start, end);
            start = end + 1;
            if (line.startsWith("#")) {
                categoryNames.addElement(line.substring(1));
                categoryPrayerIndexes.addElement(new Vector());
            } else if (line.startsWith("=")) {
                String title = line.substring(1);
                prayer = prayerTitles.indexOf(title);
                if (prayer < 0) {
                    prayerTitles.addElement(title);
                    prayerTexts.addElement("");
                    prayer = prayerTitles.size() - 1;
                }
                ((Vector) categoryPrayerIndexes.lastElement()).addElement(new Integer(prayer));
            } else if (prayer >= 0) {
                String text = (String) prayerTexts.elementAt(prayer);
                prayerTexts.setElementAt(text.length() == 0 ? line : text + "\n" + line, prayer);
            }
        }
    }
}
