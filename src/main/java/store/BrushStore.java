/*
 * Loads two XML files into lists at construction and writes the lists back out as strings. The
 * constructor turns each Brush element of brushsetting.xml into a BrushAttributes, then builds
 * brushOrder from brushorder.xml followed by the catalogue, and settingsFor, settingsXml and
 * orderXml later work only on those lists. read is the single parser for both files and catches
 * its errors, so the store always comes up, at worst empty. orderXml writes the Id attribute the
 * constructor looks for, so the order loads back the same way.
 */
package store;

import android.util.Xml;

import app.brushes.BrushInfo;
import app.melberix.BrushAttributes;

import com.daltalor.studio.melberix.MelbeRixActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The picker's memory: each brush's opacity, flow and size (brushsetting.xml) and the order of the
 * brush list (brushorder.xml), both in the app's private files. Without the files every brush is
 * listed in catalogue order and has no stored settings.
 */
public final class BrushStore {
    public ArrayList<BrushAttributes> brushSettings = new ArrayList<BrushAttributes>();
    public ArrayList<Integer> brushOrder = new ArrayList<Integer>();

    public BrushStore(MelbeRixActivity activity) {
        for (String[] attrs : read(activity, "brushsetting.xml")) {
            BrushAttributes settings = new BrushAttributes();
            // The pairs go to setAttribute in document order, and BrushAttributes decides which
            // names it takes.
            for (int i = 0; i < attrs.length; i += 2)
                settings.setAttribute(attrs[i], attrs[i + 1]);
            brushSettings.add(settings);
        }
        // Only codes the catalogue lists are kept; catalogue brushes the file lacks go last.
        for (String[] attrs : read(activity, "brushorder.xml"))
            for (int i = 0; i < attrs.length; i += 2)
                if (attrs[i].equals("Id"))
                    addId(activity, Integer.parseInt(attrs[i + 1]));
        // Appending every catalogue id last fills in the brushes the file lacks; catalogue 1, 2, 3
        // with file order 3, 9, 1 gives 3, 1, 2, and 9 is dropped.
        for (BrushInfo info : activity.brushes)
            addId(activity, info.id);
    }

    private void addId(MelbeRixActivity activity, int id) {
        // The two checks together keep brushOrder free of duplicates and of codes the catalogue
        // lacks.
        for (BrushInfo info : activity.brushes)
            if (info.id == id && !brushOrder.contains(id))
                brushOrder.add(id);
    }

    /** The attribute name/value pairs of each Brush element; empty when the file is missing or broken. */
    private static ArrayList<String[]> read(MelbeRixActivity activity, String file) {
        ArrayList<String[]> elements = new ArrayList<String[]>();
        try {
            InputStream in = activity.openFileInput(file);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Every START_TAG named Brush is collected wherever it sits in the document, and
                // other events are skipped.
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG || !parser.getName().equals("Brush"))
                        continue;
                    // Names go at even indices and values at odd ones, the layout the constructor
                    // walks two at a time.
                    String[] attrs = new String[parser.getAttributeCount() * 2];
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attrs[2 * i] = parser.getAttributeName(i);
                        attrs[2 * i + 1] = parser.getAttributeValue(i);
                    }
                    elements.add(attrs);
                }
            } finally {
                // Closed in finally, so a parse error still releases the file.
                in.close();
            }
        } catch (FileNotFoundException e) {
            // first launch
        } catch (Exception e) {
            e.printStackTrace();
            // A broken file yields no elements at all, not even the ones parsed before the error.
            elements.clear();
        }
        return elements;
    }

    public BrushAttributes settingsFor(int code) {
        // The first entry with a matching brushType wins, and null means no stored settings, which
        // callers have to handle.
        for (BrushAttributes settings : brushSettings)
            if (settings.brushType == code)
                return settings;
        return null;
    }

    public String settingsXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<BrushSettings>\n");
        // Writes one self-closing Brush element per entry, in list order.
        for (BrushAttributes s : brushSettings)
            xml.append("<Brush BrushType=\"").append(s.brushType).append("\" Size=\"").append(s.size)
                    .append("\" Opacity=\"").append(s.opacity).append("\" Flow=\"").append(s.flow).append("\"/>\n");
        return xml.append("</BrushSettings>\n").toString();
    }

    public String orderXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<BrushOrder>\n");
        // Written in brushOrder's order.
        for (Integer id : brushOrder)
            xml.append("<Brush Id=\"").append(id).append("\"/>\n");
        return xml.append("</BrushOrder>\n").toString();
    }
}
