/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.device;

import java.util.Collection;
import java.util.List;

public class DeviceDescription {

    private final String name;
    private final List<PeripheralModuleDescription> moduleDescriptions;

    public DeviceDescription(String name, List<PeripheralModuleDescription> moduleDescriptions) {
        this.name = name;
        this.moduleDescriptions = moduleDescriptions;
    }

    public String getName() {
        return name;
    }

    /** The device's peripheral modules, in the order the device lists them. */
    public Collection<PeripheralModuleDescription> getModuleDescriptions() {
        return moduleDescriptions;
    }
}
