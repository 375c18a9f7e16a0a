package velmevik.core.browser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Простой браузер на HttpURLConnection: заголовки запоминаются и шлются с каждым запросом
 */
public class SimpleBrowser implements Browser {

    private final Map<String, String> headers = new HashMap<>();
    private String encoding = "UTF-8";

    @Override
    public Browser setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String get(String url) {
        return request(url, null);
    }

    @Override
    public String post(String url, String body) {
        return request(url, body);
    }

    /**
     * Выполняет запрос, POST если есть тело
     * @return тело ответа или "" при любой ошибке
     */
    private String request(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            headers.forEach(connection::setRequestProperty);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(encoding));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(encoding);
            }
        } catch (IOException e) {
            return "";
        }
    }
}
