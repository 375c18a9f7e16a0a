/*
 * Renders a named FreeMarker template with a model into a writer, creating the FreeMarker
 * configuration on the first call and reusing it after. The first model decides where templates
 * load from: a ".templatedir" string means a file-system directory, otherwise the classpath root.
 */
package velmevik.webapp.template;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Freemaker template engine.
 */


public class FreemakerProcessor implements TemplateProcessor {

	private Configuration config;


	// from TemplateProcessor

	public void process(String templateName, Map<String, Object> model, Writer writer) throws IOException {

		try {

			// Later models' ".templatedir" entries are ignored once config exists.
			if (config == null) {
				if (model.containsKey (".templatedir"))
					init (((String) model.get (".templatedir")));
				else
					init();
			}

			Template template = config.getTemplate (templateName);
			template.process (model, writer); 

		} catch (TemplateException e) {
			// Wrapping lets callers handle only IOException.
			throw new IOException (e);
		}
	}

	private void init (String templateDir) throws IOException {
		config = new Configuration (Configuration.VERSION_2_3_23);
		config.setDirectoryForTemplateLoading (new File (templateDir));
	}

	private void init() {
		config = new Configuration (Configuration.VERSION_2_3_23);
		config.setClassForTemplateLoading (
				this.getClass(), "/");
	}
}
