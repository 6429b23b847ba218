/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.moduleController;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.TokenManager;
import com.microchip.mcc.core.tokenManager.TokenStore;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A module's controller; as it is, the controller of a device peripheral holding its settings. */
public class BaseSoftwareController implements IModuleController {

    /** The project's one token store, shared by every controller. */
    protected final TokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
    protected final TokenManager tokenKeys = new TokenManager(tokenStore);
    protected String moduleName;
    private IModule module;

    /** Host side: sets the controller up for its module and tells the controllers already loaded. */
    public void start(IModule module, Collection<IModule> loaded) {
        this.module = module;
        moduleName = module.getName();
        createCustomKeys();
        load();
        for (IModule other : loaded) {
            ((BaseSoftwareController) other.getController()).moduleLoaded(this);
        }
    }

    public IModule getModule() {
        return module;
    }

    @Override
    public TokenManager getTokenManager() {
        return tokenKeys;
    }

    @Override
    public List<ANotification> validateAll() {
        return validate(tokenKeys.getKeySet());
    }

    protected void createCustomKeys() {
    }

    protected void load() {
    }

    protected void reloaded() {
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        return List.of();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        return Map.of();
    }

    @Override
    public Map<String, Integer> getInitializers() {
        return Map.of();
    }

    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        return List.of();
    }

    protected void moduleLoaded(IModuleController controller) {
    }

    protected void moduleUnloaded(IModuleController controller) {
    }
}
