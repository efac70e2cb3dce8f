/*
 * Reads numeric resource ids from an R.java source, collects every resource name defined in the
 * given res folders, and writes a public.xml that pins each defined name R.java knows to its id,
 * plus an ids.xml next to it. The first pass fills a map from "type/field" to an eight-digit hex
 * id. The second pass walks each res folder's type subfolders: it takes file names outside values
 * folders, element names inside values files, and every @+id/ reference in any XML file. The
 * sorted set of names is then matched against the map, so both passes must finish before anything
 * is written.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Build step: writes res/values/public.xml so that aapt gives every resource
 * defined in the res folders the id that the committed R.java names for it.
 * Usage: java PublicXml.java R.java out/public.xml resDir...
 */
public class PublicXml {
    public static void main(String[] args) throws IOException {
        // Key is the R inner class name, a slash and the field name, e.g. "string/app_name".
        Map<String, String> ids = new HashMap<>();
        String type = null;
        // Matchers are built once on an empty string and reset for each line, so the patterns
        // compile only once.
        Matcher cls = Pattern.compile("class (\\w+)\\s*\\{").matcher("");
        // Only decimal literals match; a value such as 2131034112 under class string becomes
        // "string/app_name" → 0x7f050000.
        Matcher val = Pattern.compile("int (\\w+) = (\\d+);").matcher("");
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            // type holds the most recent inner class name, so each following field is filed under
            // that class.
            if (cls.reset(line).find()) type = cls.group(1);
            else if (type != null && !type.equals("styleable") && val.reset(line).find())
                ids.put(type + "/" + val.group(1), String.format("0x%08x", Long.parseLong(val.group(2))));
        }
        // TreeSet removes duplicates across density and locale folders and gives a sorted output
        // order.
        Set<String> defined = new TreeSet<>();
        // Group 1 is the element name and group 2 is the raw attribute text, which the name and
        // type matchers search next.
        Matcher el = Pattern.compile("<(string-array|string|color|dimen|style|array|integer-array|attr|item|bool|integer|plurals|drawable|enum|flag)\\b([^>]*)>").matcher("");
        Matcher nm = Pattern.compile("\\bname=\"([^\"]+)\"").matcher("");
        Matcher tp = Pattern.compile("\\btype=\"([^\"]+)\"").matcher("");
        Matcher plusId = Pattern.compile("@\\+id/(\\w+)").matcher("");
        // Arguments from index 2 onward are res folders; a path that isn't a readable folder gives
        // null and is skipped.
        for (int i = 2; i < args.length; i++) {
            File[] dirs = new File(args[i]).listFiles();
            if (dirs == null) continue;
            for (File dir : dirs) {
                // The type is the folder name up to its first dash, so "drawable-hdpi" gives
                // "drawable" and "values-zh" gives "values".
                String dirType = dir.getName().split("-")[0];
                File[] files = dir.listFiles();
                if (files == null) continue;
                for (File f : files) {
                    // Non-XML files get empty text, so they add no ids, but outside values folders
                    // their file name still counts.
                    String text = f.getName().endsWith(".xml") ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
                    plusId.reset(text);
                    while (plusId.find()) defined.add("id/" + plusId.group(1));
                    if (!dirType.equals("values")) {
                        // Strips the extension and any ".9" before it: "bg.9.png" → "drawable/bg",
                        // "main.xml" in layout → "layout/main".
                        defined.add(dirType + "/" + f.getName().replaceAll("(\\.9)?\\.\\w+$", ""));
                        continue;
                    }
                    el.reset(text);
                    while (el.find()) {
                        // Elements without a name attribute, such as plural or array items, define
                        // nothing and are skipped.
                        if (!nm.reset(el.group(2)).find()) continue;
                        String name = nm.group(1), t = el.group(1);
                        // Style items that override framework attributes name no resource of this
                        // app.
                        if (name.startsWith("android:")) continue;
                        // string-array and integer-array entries share the array type, which
                        // matches the R.array class.
                        if (t.endsWith("-array")) t = "array";
                        if (t.equals("enum") || t.equals("flag")) t = "id"; // aapt makes an id of each value name
                        // <item type="id" name="x"/> gives "id/x"; an item with no type, such as a
                        // style entry, is skipped.
                        if (t.equals("item")) {
                            if (!tp.reset(el.group(2)).find()) continue;
                            t = tp.group(1);
                        }
                        defined.add(t + "/" + name);
                    }
                }
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String d : defined) {
            String t = d.substring(0, d.indexOf('/')), name = d.substring(d.indexOf('/') + 1);
            // R.java fields use '_' where resource names use '.', so style "Theme.App" is looked
            // up as "style/Theme_App".
            String id = ids.get(t + "/" + name.replace('.', '_'));
            // A defined name with no R.java entry gets no public line and keeps whatever id aapt
            // assigns.
            if (id != null)
                out.append("  <public type=\"").append(t).append("\" name=\"").append(name).append("\" id=\"").append(id).append("\"/>\n");
        }
        Files.write(Paths.get(args[1]), out.append("</resources>\n").toString().getBytes("UTF-8"));
        // ids made by "@+id/" in an overlay folder are declared here too, so that they can be public
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Every id name found is declared, whether or not R.java lists it.
        for (String d : defined)
            if (d.startsWith("id/")) idXml.append("  <item type=\"id\" name=\"").append(d.substring(3)).append("\"/>\n");
        // ids.xml goes in the same folder as the public.xml output, e.g. out/public.xml →
        // out/ids.xml.
        Files.write(Paths.get(args[1]).resolveSibling("ids.xml"), idXml.append("</resources>\n").toString().getBytes("UTF-8"));
    }
}
