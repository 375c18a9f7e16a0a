package velmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Приложение как его собирает web.xml, сайты — заглушка stubs/KinoSites.java через HTTP-прокси
 */
public class WebAppTest {

    private static Process sites;
    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        int sitesPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            sitesPort = socket.getLocalPort();
        }
        sites = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/KinoSites.java", String.valueOf(sitesPort))
                .redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(sites.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sitesPort));

        server = new Server(0);
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        sites.destroy();
    }

    /** Ответ приложения: код, тело и Content-Type */
    private static String[] get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new String[] {String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8), connection.getContentType()};
    }

    private static String search(String text) throws IOException {
        return get("/?search=" + URLEncoder.encode(text, "UTF-8"))[1];
    }

    @Test
    public void searchPageShowsForm() throws IOException {
        String[] page = get("/");
        assertEquals("200", page[0]);
        assertTrue(page[1].contains("name=\"search\""));
        assertTrue(page[1].contains("name=\"strong\" value=\"1\""));
    }

    @Test
    public void searchGroupsBothSitesAndLinksPlayer() throws IOException {
        String page = search("Терминатор");
        assertTrue(page.contains("<b>терминатор</b>"));
        assertTrue(page.contains("[OnlineLife] Терминатор</a>"));
        assertTrue(page.contains("[HDREZKA] Терминатор</a>"));
        assertTrue(page.contains("href=\"/onlinelife/101-terminator.html\""));
        assertTrue(page.contains("[HDREZKA] Терминаторы</a>"));

        page = search("Сталкер");
        assertTrue(page.contains("[OnlineLife] Сталкер</a>"));
        assertFalse(page.contains("<b>"));

        assertTrue(search("нет такого").contains("Ничего не найдено"));
    }

    @Test
    public void strongSearchDropsLongerWord() throws IOException {
        String page = get("/?strong=1&search=" + URLEncoder.encode("Терминатор", "UTF-8"))[1];
        assertTrue(page.contains("[HDREZKA] Терминатор</a>"));
        assertFalse(page.contains("Терминаторы"));
        assertTrue(page.contains(" checked"));
    }

    @Test
    public void playerForFilmAndSerialPlaysThroughProxy() throws IOException {
        String film = get("/onlinelife/101-terminator.html")[1];
        assertTrue(film.contains("{\"file\":\"/proxy/onlinelife/video.dterod.com/101.mp4\",\"title\":\"Терминатор\"}"));

        String serial = get("/onlinelife/105-chernobyl.html")[1];
        assertTrue(serial.contains("\"file\":\"/proxy/onlinelife/video.dterod.com/105-1-2.mp4\""));
        assertFalse(serial.contains("http://"));

        Matcher file = Pattern.compile("\"file\":\"(/proxy/onlinelife/[^\"]+)\"").matcher(film);
        assertTrue(file.find());
        String[] video = get(file.group(1));
        assertEquals("200", video[0]);
        assertEquals("video/mp4", video[2]);
        assertTrue(video[1].endsWith("/101.mp4"));
        assertEquals("404", get("/proxy/onlinelife/video.dterod.com/999.mp4")[0]);
        assertEquals("403", get("/proxy/onlinelife/localhost:" + new URL(base).getPort() + "/about.html")[0]);
    }

    @Test
    public void simpleTemplatePages() throws IOException {
        String[] about = get("/about.html");
        assertEquals("200", about[0]);
        assertTrue(about[1].contains("Поиск кино по пиратским кинотеатрам"));
        assertEquals("404", get("/nothing.html")[0]);
    }
}
