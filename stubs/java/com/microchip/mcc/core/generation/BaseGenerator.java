/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.generation;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.TokenStore;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

public abstract class BaseGenerator {

    protected IModule module;

    public void setModule(IModule module) {
        this.module = module;
    }

    public abstract Collection<IGeneratable> getItems();

    /** Fills the template model with the module's token values by name. */
    protected void addModel(Map<String, Object> properties) {
        TokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        for (ITokenKey key : module.getController().getTokenManager().getKeySet()) {
            properties.put(key.getName(), tokenStore.getValue(key));
        }
    }

    /** A file rendered with FreeMarker from a template beside the generator's class. */
    public static class BaseGenerationFile implements IGeneratable {

        private final BaseGenerator generator;
        private final String template;
        private final String path;
        private final String fileName;

        public BaseGenerationFile(BaseGenerator generator, String template, String path, String fileName) {
            this.generator = generator;
            this.template = template;
            this.path = path;
            this.fileName = fileName;
        }

        @Override
        public File generate(File folder) throws IOException, TemplateException {
            Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);
            configuration.setClassForTemplateLoading(generator.getClass(), "");
            Map<String, Object> model = new HashMap<>();
            generator.addModel(model);
            File file = new File(new File(folder, path), fileName);
            file.getParentFile().mkdirs();
            try (Writer writer = Files.newBufferedWriter(file.toPath())) {
                configuration.getTemplate(template).process(model, writer);
            }
            return file;
        }
    }
}
