package velmevik.core.browser;

/**
 * HTTP client the site classes use to fetch pages.
 */
public interface Browser {

    public Browser setHeader(String name, String value);
    public String get(String url);
    public String post(String url, String body);
    public void setEncoding(String encoding);

}
