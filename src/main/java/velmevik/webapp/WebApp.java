package velmevik.webapp;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import velmevik.core.Tools;
import velmevik.webapp.template.FreemakerProcessor;
import velmevik.webapp.template.TemplateProcessor;

public class WebApp implements ServletContextListener{

    private static boolean _init = false;

    private static TemplateProcessor templateProcessor;

    public static TemplateProcessor getTemplateProcessor(){
        // Null before the listener starts the context and after shutdown, so servlets reading it
        // in init rely on the listener running first.
        return _init ? templateProcessor : null;
    }

    public static Map<String, Object> getDefaultModel(ServletContext context){
        Map<String, Object> model = new HashMap<>();
        // Every template model gets the real WEB-INF path plus the base path, version and page
        // text.
        model.put(".templatedir", context.getRealPath("WEB-INF"));
        model.put("basedir", context.getContextPath());
        model.put("version", Tools.VERSION);
        model.put("rutext", "Поиск кино по пиратским кинотеатрам");
        
        return model;
    }

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        templateProcessor = new FreemakerProcessor();
        _init = true;
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        _init = false;
    }

}
