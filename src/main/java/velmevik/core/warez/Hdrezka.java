package velmevik.core.warez;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import velmevik.core.Kino;
import velmevik.core.Tools;
import velmevik.core.browser.Browser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Hdrezka implements KinoWarez {

    private static final String DOMAIN = "http://hdrezka.me";
    private static final String NAME = "HDREZKA";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDomain() {
        return DOMAIN;
    }

    /**
     * Поиск в поисковике сайта
     * @param nameKino - то что нужно найти
     * @param strong - искать точный поиск, например: Заветное желание -> [Заветное желание/Заветные желания]
     * @return список найдкнных фильмов
     */
    @Override
    public List<Kino> search(String nameKino, boolean strong) {
        Browser browser = Tools.createBrowser();
        browser.setEncoding("UTF-8");
        // The query is sent as a GET, with the title URL-encoded in UTF-8 to match the browser
        // encoding.
        String html = browser.get(DOMAIN + "/?do=search&subaction=search&q=" + Tools.SafeUrlEncode(nameKino, "UTF-8"));
        // An empty page yields an empty list.
        if (html.isEmpty()) {
            return Collections.emptyList();
        }
        Document document = Jsoup.parse(html);
        Pattern pattern = null;
        if (strong) {
            // The title is lower-cased here and each result's alt text below, so strong matching
            // ignores case.
            nameKino = nameKino.toLowerCase();
            pattern = Tools.getStrongPattern(nameKino);
        }



        List<Kino> outList = new ArrayList<>();
        Element element;
        // Each cover block must hold a link whose first child is an image. The link gives the url
        // and the image's alt text gives the title. Results never get a player, so their player
        // url is "#".
        Elements elements = document.getElementsByClass("b-content__inline_item-cover");
        for (Element cover : elements) {
            element = cover.child(0);
            String url = element.attr("href");
            element = element.child(0);
            String name = element.attr("alt");
            if (strong) {
                Matcher matcher = pattern.matcher(name.toLowerCase());
                if (!matcher.find()) {
                    //не тот фильм!
                    continue;
                }
            }
            outList.add(new Kino(name,url,this));
        }
        return outList;
    }

    /**
     * Возвращает уникальную ссылку на плеер
     * @param page - ссылка на страницу или ID
     * @return уникальная ссылка
     */
    @Override
    public String player(String page) {
        return "";
    }

}
