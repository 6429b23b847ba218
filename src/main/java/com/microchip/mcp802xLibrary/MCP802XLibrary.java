package com.microchip.mcp802xLibrary;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcp802xLibrary.modules.MCP8021module.MCP8021;
import com.microchip.mcp802xLibrary.modules.MCP8022module.MCP8022;
import com.microchip.mcp802xLibrary.modules.MCP8025module.MCP8025;
import com.microchip.mcp802xLibrary.modules.MCP8026module.MCP8026;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class MCP802XLibrary extends ALibrary {

    @Override
    public Collection<IModule> getModules(DeviceDescription device) {

        ArrayList<IModule> modules = new ArrayList<>();
        // Modules are offered only when the open project has a device selected; otherwise an empty
        // set is returned.
        if (areMccServicesPresent()) {
            MCP8021 mod = new MCP8021();
            if (mod.supports(device)) {
                modules.add(mod);
            }
            MCP8022 mod1 = new MCP8022();
            if (mod1.supports(device)) {
                modules.add(mod1);
            }
            MCP8025 mod2 = new MCP8025();
            if (mod2.supports(device)) {
                modules.add(mod2);
            }
            MCP8026 mod3 = new MCP8026();
            if (mod3.supports(device)) {
                modules.add(mod3);
            }
            return modules;
        }

        return Collections.emptySet();

    }

    /**
     * Controllers later call getDevice().get() without checking, so they rely on this test having
     * passed.
     */
    private boolean areMccServicesPresent() {
        return ServiceFactory.getProjectService().getProject().getDevice().isPresent();
    }
}
