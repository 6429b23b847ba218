/*
 * Registers the MCP8026 as an MCC module in the "MCP802X" group and offers it only for devices
 * whose lowercased name starts with pic16, pic18, pic12 or dspic. The constructor names
 * MCP8026Controller as the controller and then builds a viewer proxy. The proxy's factory loads
 * the FXML form when a viewer is needed and uses the FXML controller as the module viewer. A load
 * failure is logged and yields an empty Optional.
 */
package com.microchip.mcp802xLibrary.modules.MCP8026module;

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

@MCCIconPath(resourcePath = "MCP8026.png")
public class MCP8026 extends AModule {
    
    public MCP8026() {
        group = "MCP802X";
        controllerClass = MCP8026Controller.class;
        createProxyViewer();
    }
    
    // Absolute path with the module's location
    @Override
    public String getDefaultCategory() {
        return "Libraries/MCP802X";
    }
    
    // Module's name
    @Override
    public String getName() {
        return "MCP8026";
    }
    
    // Check if the selected microcontroller supports this module
    @Override
    public boolean supports(DeviceDescription device) {
        // String.matches needs the whole name to fit the pattern, so "PIC16F1619" becomes
        // "pic16f1619" and passes, while a "pic24" name returns false.
        if(!device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|dspic.*")) {
            return false;
        }
        return true;
    }
    
    @Override
    public int getSupportLevel() {
        return 10;
    }
    
    private void createProxyViewer() {
        // The proxy registers the viewer factory for this module and opens the view in the module
        // view area, titled "MCP8026".
        ViewerProxy moduleViewerProxy = SimpleViewerProxy.newInstance(this, new MCP8026ViewerFactory());                  
        moduleViewerProxy.setDefaultLocation(IWindowComponent.WindowLocation.MODULE_VIEW);                                     
        moduleViewerProxy.setTitle("MCP8026");
    }
    
    public static class MCP8026ViewerFactory implements ViewerProxy.IViewerFactory { 
        @Override
        public Optional<IModuleViewer> createViewer() {
            IModuleViewer viewer = null;

            // getResource resolves the name relative to MCP8026Viewer's package, so the FXML file
            // must sit beside that class.
            URL fxmlResourceURL = MCP8026Viewer.class.getResource("MCP8026Viewer.fxml");
            FXMLLoader loader = new FXMLLoader(fxmlResourceURL);
            // Using this factory's class loader lets the FXML resolve the module's own classes.
            loader.setClassLoader(getClass().getClassLoader());
            try {
                 loader.load();
                 // The object named as fx:controller in the FXML becomes the viewer, with its
                 // @FXML fields injected by load().
                 viewer = loader.getController();
            } catch (IOException ex) {
                 BaseLoggingService.Log.LogException(MCP8026Viewer.class, "Unable to load MCP8026Viewer", ex);
            }
            return Optional.ofNullable(viewer);
        }
    }
    
}
