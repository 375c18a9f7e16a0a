package velmevik.webapp;

import java.util.ArrayList;
import java.util.List;

import velmevik.core.Kino;
import velmevik.core.warez.KinoWarez;

public class KinoGroup extends Kino {

    private List<Kino> kinolist;

    public KinoGroup(String name, String url, KinoWarez kinoWarez) {
        // The url argument is not used; a group has an empty url and keeps its films in kinolist.
        super(name, "", kinoWarez);
        kinolist = new ArrayList<>();
    }

    public List<Kino> getKinolist() {
        return kinolist;
    }
    
    public void add(Kino kino){
        kinolist.add(kino);
    }
    
    public boolean contains(Kino kino){
        // Kino does not override equals, so this checks for the same object.
        return kinolist.contains(kino);
    }
}
