package velmevik.core.warez;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

public class Onlinelife implements KinoWarez{

    private static final String DOMAIN = "http://www.online-life.cc";
    private static final String NAME = "OnlineLife";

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
        // The site works in windows-1251, so the query is encoded in that charset and sent as a
        // POST form body.
        browser.setEncoding("windows-1251");
        String body = "do=search&subaction=search&mode=simple&story=" + Tools.SafeUrlEncode(nameKino,"windows-1251");
        String html = browser.post(DOMAIN + "/?do=search", body);
        if (html.isEmpty()) {
            return Collections.emptyList();
        }
        Document document = Jsoup.parse(html);
        Pattern pattern = null;
        if (strong) {
            nameKino = nameKino.toLowerCase();
            pattern = Tools.getStrongPattern(nameKino);
        }



        List<Kino> outList = new ArrayList<>();
        // Any element of class "info" is taken as the no-results message and ends the search with
        // an empty list.
        Elements elements = document.getElementsByClass("info");
        if (elements.size() > 0) {
            //no kino found error
            return Collections.emptyList();
        }
        elements = document.getElementsByClass("custom-poster");
        for (Element poster : elements) {
            Element element = poster.child(0);
            String name = element.text();
            String url = element.attr("href");
            if (strong) {
                // Matching uses the full link text, before the bracketed part is cut off below.
                Matcher matcher = pattern.matcher(name.toLowerCase());
                if (!matcher.find()) {
                    //не тот фильм!
                    continue;
                }
            }
            // Drops everything from the first "[" on, e.g. "Title [2010]" becomes "Title".
            name = name.replaceAll("\\[.+","").trim();
            Kino kino = new Kino(name, url, this);
            // Every result from this site gets a player link.
            kino.setPlayer(true);
            outList.add(kino);
        }
        return outList;
    }

    /**
     * Возвращает json для плеера со ссылками через прокси
     * @param path - ссылка вида /id-name.html
     * @return json для плеера
     */
    @Override
    public String player(String path) {
        // The id is the text between the leading "/" and the first "-", e.g. "/1234-name.html"
        // gives "1234". A path without "-" throws.
        String movie_id = path.substring(1, path.indexOf("-"));

        Browser browser = Tools.createBrowser();
        browser.setEncoding("windows-1251");
        // The script is requested with the player page for the same id as Referer.
        browser.setHeader("Referer","http://dterod.com/player.php?newsid=" + movie_id);
        String html = browser.get("http://dterod.com/js.php?id=" + movie_id);
        // Only the first line of the reply is kept. The JSON is the text from its first "{"
        // through the "}" of the first "};".
        html = html.substring(0,html.indexOf('\n')).trim();
        String json = html.substring(html.indexOf('{'), html.indexOf("};")+1);

        JsonObject jsonObj = new Gson().fromJson(json, JsonObject.class);
        if ( jsonObj.has("file") ) {
            String fileMp4 = jsonObj.get("file").getAsString().substring("http://".length());
            String title = jsonObj.get("comment").getAsString();
            JsonObject result = new JsonObject();
            result.addProperty("file", "/proxy/onlinelife/" + fileMp4);
            result.addProperty("title", title);
            return new Gson().toJson(result);
        } else if ( jsonObj.has("pl") ) {
            // The playlist reply is read as UTF-8, unlike the windows-1251 script.
            browser.setEncoding("utf-8");
            return replaceToProxy(browser.get(jsonObj.get("pl").getAsString()));
        }
        return "{}";
    }

    /**
     * Заменяет файл на прокси
     * @return json с замененно cсылкой
     */
    private String replaceToProxy(String json){
        JsonObject jsonObject = new Gson().fromJson(json,JsonObject.class);
        JsonArray jsonArray = jsonObject.get("playlist").getAsJsonArray();
        for (JsonElement season : jsonArray) {
            JsonArray episodes = season.getAsJsonObject().get("playlist").getAsJsonArray();
            for (JsonElement episode : episodes) {
                JsonObject episodeObject = episode.getAsJsonObject();
                episodeObject.addProperty(
                    "file",
                     episodeObject.get("file").getAsString().replace("http://", "/proxy/onlinelife/")
                );
            }
        }
        return new Gson().toJson(jsonObject);
    }

}
