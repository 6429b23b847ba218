/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.device;

public class PeripheralModuleDescription {

    private final String name;
    private final String group;

    public PeripheralModuleDescription(String name, String group) {
        this.name = name;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    /** The kind of peripheral, e.g. "UART" or "MSSP". */
    public String getGroup() {
        return group;
    }
}
