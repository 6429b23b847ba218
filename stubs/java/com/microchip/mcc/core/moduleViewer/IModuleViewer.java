/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.module.IModule;

import javafx.scene.Parent;

public interface IModuleViewer {

    /** Binds the viewer to the module's settings and returns the view to show. */
    Parent bind(IModule module);
}
