package velmevik.webapp.servlets;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import velmevik.core.Tools;
import velmevik.webapp.WebApp;
import velmevik.webapp.template.TemplateProcessor;

public class TemplateServlet extends HttpServlet {

    private static final long serialVersionUID = 5334243553000329769L;

    private TemplateProcessor template;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        template = WebApp.getTemplateProcessor();
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // The request path minus the context path names a file under WEB-INF/simple_template, e.g.
        // "/app/about.html" gives "/about.html".
        String fileName = Tools.getFileFromURI(req.getRequestURI(), req.getContextPath());
        Path path = Paths.get(getServletContext().getRealPath("WEB-INF/simple_template" + fileName));
        // Only an existing file is rendered; any other path gets a 404.
        if (Files.exists(path)) {
            Map<String, Object> model = WebApp.getDefaultModel(getServletContext());
            resp.setCharacterEncoding("UTF-8");
            resp.setContentType("text/html;charset=UTF-8");
            try {
                // The template name uses the same relative path as the file checked above.
                template.process("simple_template" + fileName, model, resp.getWriter());
            } catch (IOException e) {
                log("Error process template", e);
                resp.sendError(500);
            }
        } else {
            resp.sendError(404);
            resp.setContentType("text/plain");
            resp.getWriter().write("404: not found");
        }
    }

    @Override
    public void log(String message, Throwable t) {
        super.log(message, t);
    }
}
