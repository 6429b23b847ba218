/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.tokenManager;

import java.util.Collection;

public interface ITokenKey {

    String getName();

    /** The choices of the setting, its default first, in the order they were added. */
    Collection<String> getOptions();
}
