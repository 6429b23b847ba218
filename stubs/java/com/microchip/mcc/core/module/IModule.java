/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.module;

import com.microchip.mcc.core.moduleController.IModuleController;

public interface IModule {

    String getName();

    /** The controller made when the module was added to the project, or null before. */
    IModuleController getController();
}
