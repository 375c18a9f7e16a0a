package velmevik.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import velmevik.core.browser.Browser;
import velmevik.core.browser.SimpleBrowser;
import velmevik.core.warez.Hdrezka;
import velmevik.core.warez.KinoWarez;
import velmevik.core.warez.Onlinelife;

public class Tools {

    public static final String VERSION = "2.0.7\u0441";

    private static Set<KinoWarez> kinoWarezSet;

    /**
     * Создает новый экземпляр класса Browser
     * @return новый экземпляр класса Browser
     */
    public static Browser createBrowser(){
        return new SimpleBrowser();
    }

    /**
     * БезОпасное кодирование строки для использования в GET запросе
     */
    public static String SafeUrlEncode(String string, String encode) {
        // If the charset name is unknown, the string is returned unencoded.
        try {
            return URLEncoder.encode(string, encode);
        } catch (UnsupportedEncodingException e) {
            return string;
        }
    }

    /**
     * Returns the part of uri after the context path, e.g. "/app/a.html" with "/app" gives
     * "/a.html". It returns uri unchanged when the context is empty or not found. split treats the
     * context as a regular expression.
     */
    public static String getFileFromURI(String uri, String context){
        if (context == null || context.isEmpty()) {
            return uri;
        }
        String[] strArr = uri.split(context);
        if (strArr.length < 2) {
            return uri;
        }
        return strArr[1];
    }

    /**
     * Built on first call and shared afterwards; every search runs over the sites in this set.
     */
    public static Set<KinoWarez> getKinoWarezSet() {
        if (kinoWarezSet == null) {
            kinoWarezSet = new HashSet<>();
            kinoWarezSet.add(new Onlinelife());
            kinoWarezSet.add(new Hdrezka());
        }
        return kinoWarezSet;
    }

    /**
     * Приостанавливает выполнения потока на time милисекунд
     * @param time время сна в милисекундах
     */
    public static void SafeSleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Возвращает паттерн поиска указанной name в строке
     */
    public static Pattern getStrongPattern(String name) {
        // Quoting keeps regex characters in the title literal.
        String quoted = Pattern.quote(name);
        // Matches name only as a whole word: at the start or after whitespace, and followed by
        // whitespace, a colon or the end. So "terminator" matches "terminator 2" but not
        // "terminators".
        return Pattern.compile("(^" + quoted + "[\\s:])" + "|" + "(\\s" + quoted + "[\\s:])" + "|" + "(\\s"+ quoted + "$)" + "|" + "(^" + quoted + "$)");
    }

    public static String cleanString(String str){
        // Character 160 is the non-breaking space. It becomes a plain space, then punctuation
        // turns into spaces and runs of spaces collapse, e.g. "Matrix: Reloaded!" gives "matrix
        // reloaded".
        char nbsp = 160;
        return str.toLowerCase().replaceAll(nbsp+"", " ").replaceAll("[_\\+\\-\\.,!@#$%^&*\\(\\);:\\\\\\/\\|<>\"'?=`~\u2116\\[\\]\\{\\}]"," ").replaceAll(" {2,}"," ").trim();
    }

}
