package velmevik.core;

import velmevik.core.warez.KinoWarez;

public class Kino {

    private String name;
    private String url;
    private boolean player = false;

    private KinoWarez kinowarez;

    public Kino(String name, String url, KinoWarez kinoWarez) {
        this.name = name;
        this.url = url;
        this.kinowarez = kinoWarez;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasPlayer() {
        return player;
    }

    public void setPlayer(boolean value) {
        player = value;
    }

    public KinoWarez getKinowarez() {
        return kinowarez;
    }

    public String getPlayerUrl() {
        if ( player ) {
            String path = url.substring(kinowarez.getDomain().length());
            return kinowarez.getName().toLowerCase() + path;
        } else {
            return "#";
        }
    }
}
