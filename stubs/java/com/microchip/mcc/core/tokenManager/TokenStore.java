/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.tokenManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The values of every key of the project: the modules' settings and the pin manager's. */
public class TokenStore {

    private final Map<ITokenKey, String> values = new LinkedHashMap<>();

    public boolean hasKey(ITokenKey key) {
        return values.containsKey(key);
    }

    public boolean hasValue(ITokenKey key) {
        return values.get(key) != null;
    }

    public Object getValue(ITokenKey key) {
        return values.get(key);
    }

    public void setValue(ITokenKey key, String value) {
        values.put(key, value);
    }

    public Map<ITokenKey, String> getItems() {
        return Collections.unmodifiableMap(values);
    }
}
