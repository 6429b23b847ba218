/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.moduleController;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.tokenManager.TokenManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IModuleController {

    TokenManager getTokenManager();

    /** Host side: the notifications for every key of the module. */
    List<ANotification> validateAll();

    Collection<IGeneratable> getGeneratableItems();

    Map<String, Integer> getIncludeFiles();

    Map<String, Integer> getInitializers();
}
