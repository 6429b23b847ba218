/*
 * Registers the MCP8021 driver as an MCC module under the MCP802X group and the Libraries/MCP802X
 * category. The constructor sets the controller class and attaches a viewer proxy, whose nested
 * factory loads the FXML view when a viewer is requested. supports limits the module to PIC12,
 * PIC16, PIC18 and dsPIC devices by name. If the view cannot be loaded, the failure is logged and
 * an empty Optional is returned.
 */
package com.microchip.mcp802xLibrary.modules.MCP8021module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.SimpleViewerProxy;
import com.microchip.mcc.core.moduleViewer.ViewerProxy;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.windowComponent.IWindowComponent;

import java.io.IOException;
import java.net.URL;
import java.util.Optional;

import javafx.fxml.FXMLLoader;

@MCCIconPath(resourcePath = "MCP8021.png")
public class MCP8021 extends AModule {

    public MCP8021() {
        this.group = "MCP802X";
        this.controllerClass = MCP8021Controller.class;
        createProxyViewer();
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries/MCP802X";
    }

    @Override
    public String getName() {
        return "MCP8021";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // The regex must match the whole lowercased name. For example, "PIC18F46K22" becomes
        // "pic18f46k22" and passes, while "PIC24FJ64" matches none of the prefixes and the module
        // is not offered.
        if (!device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|dspic.*")) {
            return false;
        }
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }

    private void createProxyViewer() {
        // The proxy ties this module to the factory below, which runs only when the view is
        // actually needed, and opens the view in the module view area under the title MCP8021.
        final ViewerProxy moduleViewerProxy = SimpleViewerProxy.newInstance(this, new MCP8021ViewerFactory());
        moduleViewerProxy.setDefaultLocation(IWindowComponent.WindowLocation.MODULE_VIEW);
        moduleViewerProxy.setTitle("MCP8021");

    }

    //----------------------------------------------------------------------------------------------
    // ViewerFactory
    //----------------------------------------------------------------------------------------------
    public static class MCP8021ViewerFactory implements ViewerProxy.IViewerFactory {

        @Override
        public Optional<IModuleViewer> createViewer() {
            IModuleViewer viewer = null;
            URL fxmlResourceURL = MCP8021Viewer.class.getResource("MCP8021Viewer.fxml");
            FXMLLoader loader = new FXMLLoader(fxmlResourceURL);
            // The loader resolves the classes named in the FXML through this library's class
            // loader, which is what lets the MCP8021Viewer controller be found.
            loader.setClassLoader(this.getClass().getClassLoader());
            try {
                loader.load();
                // The FXML's controller is expected to be an IModuleViewer, because getController
                // is assigned to that type here.
                viewer = loader.getController();
            } catch (IOException e) {
                BaseLoggingService.Log.LogException(MCP8021Viewer.class, "Unable to load MCP8021Viewer", e);
            }
            // viewer stays null when loading failed, so the caller receives an empty Optional
            // instead of an exception.
            return Optional.ofNullable(viewer);
        }

    }

}
