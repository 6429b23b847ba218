/*
 * Supplies the MCC framework with the MCP802X driver modules that fit the project's current
 * device. When a device is selected, getModules builds one instance of each of the four driver
 * modules and keeps those whose supports check accepts the device. With no device it returns an
 * empty set. Device presence is read from the project service on every call.
 */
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
        // Each module is built before its supports check, and a rejected instance is simply
        // dropped, so the result holds zero to four modules.
        if (isDeviceSelected()) {
            MCP8021 mcp8021 = new MCP8021();
            if (mcp8021.supports(device)) {
                modules.add(mcp8021);
            }
            MCP8022 mcp8022 = new MCP8022();
            if (mcp8022.supports(device)) {
                modules.add(mcp8022);
            }
            MCP8025 mcp8025 = new MCP8025();
            if (mcp8025.supports(device)) {
                modules.add(mcp8025);
            }
            MCP8026 mcp8026 = new MCP8026();
            if (mcp8026.supports(device)) {
                modules.add(mcp8026);
            }
            return modules;
        }

        // Without a device no module is offered, so the modules never have to handle a project
        // with no device.
        return Collections.emptySet();

    }

    private boolean isDeviceSelected() {
        return ServiceFactory.getProjectService().getProject().getDevice().isPresent();
    }
}
