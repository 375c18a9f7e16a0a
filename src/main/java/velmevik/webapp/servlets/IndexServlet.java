package velmevik.webapp.servlets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import velmevik.core.Kino;
import velmevik.core.Tools;
import velmevik.core.warez.KinoWarez;
import velmevik.webapp.KinoGroup;
import velmevik.webapp.WebApp;
import velmevik.webapp.template.TemplateProcessor;

public class IndexServlet extends HttpServlet {

    private static final long serialVersionUID = 3242992839104315456L;

    private TemplateProcessor template;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        template = WebApp.getTemplateProcessor();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Map<String, Object> model = WebApp.getDefaultModel(getServletContext());
        
        // A search runs only for a non-blank "search" parameter. Strong matching applies only when
        // "strong" is exactly "1".
        if ( request.getParameter("search") != null && !request.getParameter("search").trim().isEmpty()) {
            boolean strong = false;
            if ( request.getParameter("strong") != null && request.getParameter("strong").equals("1") ) {
                strong = true;
            }
            search(request.getParameter("search"), model, strong);
        }

        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/html;charset=UTF-8");

        try {
            template.process("index.html", model, response.getWriter());
        } catch (IOException e) {
            log("Error process template", e);
            response.sendError(500);
        }
    }

    private void search(String search, Map<String, Object> model, boolean strong) {
        // Synchronized because each site thread adds its results to this one list.
        final List<Kino> list = Collections.synchronizedList(new LinkedList<>());

        Set<KinoWarez> kinoWarezSet = Tools.getKinoWarezSet();
        ThreadGroup threadGroup = new ThreadGroup("");
        for ( KinoWarez kinoWarez : kinoWarezSet ) {
            // One thread per site. Each name is prefixed with its site name in brackets, e.g.
            // "[HDREZKA] Title".
            new Thread(threadGroup, () -> {
                List<Kino> outList = kinoWarez.search(search, strong);
                for ( Kino kino : outList ) {
                    kino.setName("[" + kinoWarez.getName() + "] " + kino.getName());
                }
                list.addAll(outList);
            }).start();
        }
        /**
         * Типа ждем результаты поиска
         */
        for (int i = 0; i < 15; i++) {
            if (threadGroup.activeCount() > 0)
                Tools.SafeSleep(1000);
            else break;
        }
        
        model.put("searchtext", search);
        model.put("resultsearch", groupKino(list));
        model.put("strong", strong);
    }

    /**
     * Group kinolist for render
     * @param list kinolist
     * @return un-ungroupping list
     */
    private List<Kino> groupKino(List<Kino> list){
        Map<String,KinoGroup> hashGroup = new HashMap<>();
        List<Kino> grouppedList = new ArrayList<>();
        Iterator<Kino> itr1 = list.iterator();
        // skip is always the index of kino1 plus one, so the inner loop compares kino1 only with
        // the results after it.
        int skip = 1;
        while (itr1.hasNext()) {
            Kino kino1 = itr1.next();
            // The site prefix is stripped before cleaning, so titles from different sites can
            // compare equal.
            String s1 = Tools.cleanString(kino1.getName().replaceAll("^\\[.+?\\] ",""));
            // A title already grouped is passed over, since its copies are already members of that
            // group.
            if (hashGroup.containsKey(s1)) {
                skip++;
                continue;
            }
            KinoGroup group = new KinoGroup(s1,null,null);
            Iterator<Kino> itr2 = list.iterator();
            int skipped = 0;
            while (itr2.hasNext()) {
                if (skipped<skip){
                    skipped++;
                    itr2.next();
                    continue;
                }

                Kino kino2 = itr2.next();
                String s2 = Tools.cleanString(kino2.getName().replaceAll("^\\[.+?\\] ",""));

                if (s1.equals(s2) && !group.contains(kino2)) {
                    group.add(kino2);
                }
            }

            // A title with a later match becomes a group of those copies plus kino1; a unique
            // title stays as it is.
            if (group.getKinolist().size()>0) {
                group.add(kino1);
                hashGroup.put(s1, group);
            } else {
                grouppedList.add(kino1);
            }
            skip++;
        }
        // Groups go before the ungrouped films, in HashMap order.
        grouppedList.addAll(0, hashGroup.values());
        return grouppedList;
    }

    @Override
    public void log(String message, Throwable t) {
        super.log(message, t);
    }
}
