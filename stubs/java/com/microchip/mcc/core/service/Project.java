/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.service;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.tokenManager.TokenStore;

import java.util.Optional;

/** The open project: its device, its one token store and its loaded modules. */
public class Project {

    private final DeviceDescription device;
    private final TokenStore tokenStore = new TokenStore();
    private final ModuleService moduleService = new ModuleService();

    Project(DeviceDescription device) {
        this.device = device;
    }

    public Optional<DeviceDescription> getDevice() {
        return Optional.ofNullable(device);
    }

    /** The device's name, or "" when the project has no device. */
    public String getDeviceName() {
        return device == null ? "" : device.getName();
    }

    public TokenStore getTokenStore() {
        return tokenStore;
    }

    public ModuleService getModuleService() {
        return moduleService;
    }
}
