/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.service;

import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The modules added to the project. */
public class ModuleService {

    private final Set<IModule> loadedModules = new LinkedHashSet<>();

    /** Adds the module: makes and starts its controller, which the loaded controllers are told of. */
    public void loadModule(AModule module) throws ReflectiveOperationException {
        module.createController().start(module, List.copyOf(loadedModules));
        loadedModules.add(module);
    }

    public boolean isModuleLoaded(String name) {
        return loadedModules.stream().anyMatch(module -> module.getName().equals(name));
    }

    public Set<IModule> getLoadedModules() {
        return Collections.unmodifiableSet(loadedModules);
    }
}
