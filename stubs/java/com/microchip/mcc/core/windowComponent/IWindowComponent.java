/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.windowComponent;

public interface IWindowComponent {

    enum WindowLocation {
        MODULE_VIEW
    }
}
