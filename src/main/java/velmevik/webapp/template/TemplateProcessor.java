/*
 * Contract for rendering a named template with a model into a writer.
 */
package velmevik.webapp.template;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * WebApp templates processor.
 */


public interface TemplateProcessor {
	
	void process (String templateName, Map<String, Object> model, Writer writer) throws IOException;

}
