package velmevik.webapp.servlets;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import velmevik.core.warez.KinoWarez;
import velmevik.core.warez.Onlinelife;
import velmevik.webapp.WebApp;
import velmevik.webapp.template.TemplateProcessor;

public class PlayerServlet extends HttpServlet {

    private TemplateProcessor template;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        template = WebApp.getTemplateProcessor();
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // A request without extra path info gets an empty response.
        if (req.getPathInfo() == null) return;
        Map<String, Object> model = WebApp.getDefaultModel(getServletContext());
        // raw_data passes the path info and servlet path to the template.
        model.put("raw_data", String.format("req.getPathInfo() = %s\nreq.getServletPath() = %s", req.getPathInfo(), req.getServletPath()));
        /*
         * Player json is taken from Onlinelife by the page path
         */
        KinoWarez kinoWarez = new Onlinelife();
        // The path info serves as the Onlinelife page path, e.g. "/1234-name.html". It must
        // contain "-" for an id to be read.
        String json = kinoWarez.player(req.getPathInfo());
        model.put("json", json);

        resp.setCharacterEncoding("UTF-8");
        resp.setContentType("text/html;charset=UTF-8");

        try {
            template.process("player.html", model, resp.getWriter());
        } catch (IOException e) {
            log("Error process template", e);
            resp.sendError(500);
        }
    }

}
