/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.tokenManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The keys of one module (or of the pin manager), their values kept in the project's token store. */
public class TokenManager {

    private final TokenStore tokenStore;
    private final Map<String, TokenKey> keys = new LinkedHashMap<>();

    public TokenManager(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    /** Makes the key with its default as value and first option. */
    public ITokenKey addCustomKey(String name, String defaultValue) {
        TokenKey key = new TokenKey(name);
        key.options.add(defaultValue);
        keys.put(name, key);
        tokenStore.setValue(key, defaultValue);
        return key;
    }

    public void addCustomOptionKey(String name, String option) {
        keys.get(name).options.add(option);
    }

    /** The key with that name, or null. */
    public ITokenKey getKey(String name) {
        return keys.get(name);
    }

    /** The keys in the order they were made. */
    public Set<ITokenKey> getKeySet() {
        return new LinkedHashSet<>(keys.values());
    }

    private static final class TokenKey implements ITokenKey {

        private final String name;
        private final List<String> options = new ArrayList<>();

        private TokenKey(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Collection<String> getOptions() {
            return options;
        }
    }
}
