/*
 * Holds helper steps for building a stock symbol list, of which main runs only deleteETF.
 * getSymbols gathers link text from table cells in the saved pages a.txt to z.txt. getNames
 * fetches a web page per symbol and prints symbol,name. insertData splits the lines of
 * tsxlist.txt, and deleteETF writes its filtered lines to noetf.txt.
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

public class TsxLists {


    private void getNames(List<String> list) throws IOException {
        for (String line : list)
        {
            String url = "https://web.tmxmoney.com/company.php?qm_symbol="+line +"&locale=en";
            // Makes one blocking HTTP GET per symbol, one after another; any IOException stops the
            // loop and propagates.
            Document doc = Jsoup.connect(url).get();
            // The name is the text of the first h2 inside a div with class quote-name.
            String name = doc.select("div.quote-name h2").first().text();
            System.out.println(line + ","+name);
        }
    }
    private List<String> getSymbols() throws IOException {
        List<String> list = new ArrayList<>();
        String filename = "";
        String html = "";

        String path = "C:/work/personal/java-code/socialcrawler/src/main/resources/tsxlists/";
        for (char f = 'a', i = 0; i < 26; f++, i++) {
            filename = path + String.valueOf(f) + ".txt";
            File file = new File(filename);
            html = FileUtils.readFileToString(file, "utf-8");

            Document doc = Jsoup.parse(html);
            Elements table = doc.select("table tr");
            for (Element element : table) {
                Elements tds = element.select("td");
                for (Element td : tds) {
                    // Only cells whose first span reads exactly Symbol contribute, and then only
                    // the text of their first link. Such cells without a link add nothing.
                    if (td.select("span").first().text().equals("Symbol")) {
                        if (td.select("a").first() != null)
                            list.add(td.select("a").first().text());
                    }
                }
            }
        }
        return list;
    }
    private void insertData() throws IOException {
        String path = "C:/work/personal/java-code/socialcrawler/src/main/resources/tsxlists/";
        List<String>  list = FileUtils.readLines(new File(path + "/tsxlist.txt"),"utf-8");
        for (String line : list)
        {
            String symbol = StringUtils.substringBefore(line, ",");
            // substringAfter keeps everything after the first comma, so "ABC,Foo, Inc." gives
            // symbol ABC and name "Foo, Inc.".
            String name = StringUtils.substringAfter(line, ",");
        }
    }

    private void deleteETF() throws IOException {
        String path = "C:/work/personal/java-code/socialcrawler/src/main/resources/tsxlists/";
        List<String> noetf = new ArrayList<String>();
        List<String>  list = FileUtils.readLines(new File(path + "/tsxlist.txt"),"utf-8");
        for (String line : list)
        {
            String ll = line.toLowerCase();
            String symbol = StringUtils.substringBefore(line, ",");
            // Same filter as TsxClean.deleteETF: drops lines with the word "etf" or "preferred
            // shares" (case-insensitive) and symbols containing a dot.
            if (!ll.matches(".*\\betf\\b.*") && !ll.contains("preferred shares") && !symbol.contains("."))
            {
                noetf.add(line);
            }
        }
        // Overwrites noetf.txt rather than appending to it.
        FileUtils.writeLines(new File("C:/work/personal/java-code/socialcrawler/src/main/resources/tsxlists/noetf.txt"),
                "utf-8", noetf);
    }

    public static void main(String[] args) throws Exception {
        TsxLists t = new TsxLists();
        t.deleteETF();
    }
}
