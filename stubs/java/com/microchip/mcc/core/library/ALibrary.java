/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.library;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.IModule;

import java.util.Collection;

public abstract class ALibrary {

    /** The modules this library offers for the device of the open project. */
    public abstract Collection<IModule> getModules(DeviceDescription device);
}
