/*
 * Opens a project on a named device and asks MCP802XLibrary which modules it offers. For the
 * offered names, the answer must be MCP8021, MCP8022, MCP8025 and MCP8026 in that order, each in
 * the Libraries/MCP802X category. Every other name, or no device at all, must give none.
 */
package com.microchip.mcp802xLibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The modules offered for a device. */
class LibraryTest {

    @ParameterizedTest
    @CsvSource({"PIC16F1779, true", "pic18f47q10, true", "PIC12F1840, true", "DSPIC33CK256MP508, true",
            "PIC32MX795F512L, false", "ATmega328P, false", "XPIC16F1779, false"})
    void offersTheFourModulesForPic12Pic16Pic18AndDspicDevicesOnly(String name, boolean offered) {
        // The device has no peripherals here, so the offer depends on the name alone.
        DeviceDescription device = new DeviceDescription(name, List.of());
        ServiceFactory.getProjectService().openProject(device);
        Collection<IModule> modules = new MCP802XLibrary().getModules(device);
        assertEquals(offered ? List.of("MCP8021", "MCP8022", "MCP8025", "MCP8026") : List.of(),
                modules.stream().map(IModule::getName).toList());
        modules.forEach(module -> assertEquals("Libraries/MCP802X", ((AModule) module).getDefaultCategory()));
    }

    @Test
    void offersNothingInAProjectWithNoDevice() {
        // Both the open project's device and the argument are null.
        ServiceFactory.getProjectService().openProject(null);
        assertTrue(new MCP802XLibrary().getModules(null).isEmpty());
    }
}
