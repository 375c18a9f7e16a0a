package velmevik.webapp.servlets;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Отдает файлы плеера Onlinelife: /proxy/onlinelife/host/path -> http://host/path,
 * только с хостов из параметра hosts в web.xml, остальным 403
 */
public class ProxyServlet extends HttpServlet {

    private List<String> hosts;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        hosts = Arrays.asList(config.getInitParameter("hosts").trim().split("[,\\s]+"));
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String url = "http:/" + req.getPathInfo() + (req.getQueryString() == null ? "" : "?" + req.getQueryString());
        URL target = new URL(url);
        if (!hosts.contains(target.getAuthority())) {
            resp.sendError(403);
            return;
        }
        HttpURLConnection connection;
        int status;
        try {
            connection = (HttpURLConnection) target.openConnection();
            status = connection.getResponseCode();
        } catch (IOException e) {
            log("Error proxy " + url, e);
            resp.sendError(502);
            return;
        }
        resp.setStatus(status);
        resp.setContentType(connection.getContentType());
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in != null) {
            try (in) {
                in.transferTo(resp.getOutputStream());
            }
        }
    }

}
