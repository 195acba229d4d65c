/*
 * Runs two offline steps over saved stock-list files, called in order by main. getSymbols parses
 * the 26 files a.txt to z.txt as HTML and prints a symbol,name line for each row whose second cell
 * holds a link. deleteETF reads tsxlist.txt and writes only the lines that pass its filter to
 * noetf.txt.
 */
package com.bratevan.luxiole.crawler.socialcrawler.stockmarket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TsxClean {

    private List<String> getSymbols() throws IOException {
        List<String> list = new ArrayList<>();
        String filename = "";
        String html = "";

        String path = "C:/work/personal/java-code/socialcrawler/src/main/resources/tsxlists/";
        // Both loop variables are char: i counts 0 to 25 while f runs from 'a' to 'z'.
        for (char f = 'a', i = 0; i < 26; f++, i++) {
            filename = path + String.valueOf(f) + ".txt";
            File file = new File(filename);
            html = FileUtils.readFileToString(file, "utf-8");

            Document doc = Jsoup.parse(html);
            Elements table = doc.select("table tr");

            String name = "";
            String symbol = "";
            for (Element element : table) {
                Elements tds = element.select("td");
                if (tds == null || tds.size() < 2)
                {
                    continue;
                }
                // Rows with fewer than two cells, such as headers and separators, are skipped.
                Element td1 = tds.get(0);
                Element td2 = tds.get(1);
                // A row without a link in its second cell only sets the name, which carries over
                // to later linked rows. A row [N, plain text] followed by a row [x, link S] prints
                // S,N.
                if (td2.select("a").isEmpty())
                    name = td1.ownText();
                if (!td2.select("a").isEmpty())
                {
                    symbol = td2.select("a").first().text();
                    System.out.println(symbol + "," + name);
                }

            }
        }
        return list;
    }

    public static void main(String[] args) throws Exception {
        TsxClean t = new TsxClean();
        t.getSymbols();
        t.deleteETF();
    }
    private void deleteETF() throws IOException {
        String path = "C:/work/personal/java-code/socialcrawler/src/main/resources/tsxlists/";
        List<String> noetf = new ArrayList<String>();
        List<String>  list = FileUtils.readLines(new File(path + "/tsxlist.txt"),"utf-8");
        for (String line : list)
        {
            // Lowercased copy for the filter. The word-boundary pattern drops "x etf units" but
            // keeps a line whose only match is "etfs".
            String ll = line.toLowerCase();
            String symbol = StringUtils.substringBefore(line, ",");
            // Keeps a line only if it has no word "etf", no "preferred shares" (case-insensitive)
            // and no dot in the symbol.
            if (!ll.matches(".*\\betf\\b.*") && !ll.contains("preferred shares") && !symbol.contains("."))
            {
                noetf.add(line);
            }
        }
        // Overwrites noetf.txt rather than appending to it.
        FileUtils.writeLines(new File("C:/work/personal/java-code/socialcrawler/src/main/resources/tsxlists/noetf.txt"),
                "utf-8", noetf);
    }

}
