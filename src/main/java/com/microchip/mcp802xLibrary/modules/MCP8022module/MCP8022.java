/*
 * Registers a configurable module, limited to certain device families, and wires it to a JavaFX
 * view. The constructor sets the group and controller class, then builds a viewer proxy. The
 * proxy's factory loads the view from an FXML resource only when a viewer is requested.
 */
package com.microchip.mcp802xLibrary.modules.MCP8022module;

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

@MCCIconPath(resourcePath= "MCP8022.png")
public class MCP8022 extends AModule
{

    /** Constructor */
    public MCP8022()
    {
        group = "MCP802X";
        controllerClass = MCP8022Controller.class;
        // The proxy is created last, so the group and controller class are already set when this
        // module is handed to it.
        createProxyViewer();
   }

    @Override
    public String getDefaultCategory()
    {
        return "Libraries/MCP802X";
    }

    @Override
    public String getName()
    {
        return "MCP8022";
    }

    @Override
    public boolean supports(DeviceDescription device)
    {
      String deviceName = device.getName().toLowerCase();
      // matches() must cover the whole string, so each prefix needs its trailing ".*". A name
      // beginning PIC18 lowercases to "pic18..." and is accepted, and any other prefix is
      // rejected.
      if (!deviceName.matches("pic16.*|pic18.*|pic12.*|dspic.*"))
      {
        return false;
      }
      return true;
   }
    
    @Override
    public int getSupportLevel()
    {
        return 10;
    }

    /** Create and Register the ModuleViewer instance using the ViewerProxy */
    private void createProxyViewer() {
       // Associate the Module with the Module Viewer
       ViewerProxy moduleViewerProxy = SimpleViewerProxy.newInstance(this, new MCP8022ViewerFactory());
       // Define the module default location
       moduleViewerProxy.setDefaultLocation(IWindowComponent.WindowLocation.MODULE_VIEW);
       // Set the window title displayed for the main module view
       moduleViewerProxy.setTitle("MCP8022");

   }

   /**
     * The ViewerFactory is responsible for creating the appropriate viewer instance for the given
     * IModuleViewer.
     */
    public static class MCP8022ViewerFactory implements ViewerProxy.IViewerFactory {
        @Override
        public Optional<IModuleViewer> createViewer() {
            IModuleViewer viewer = null;
            // The FXML file is looked up beside MCP8022Viewer's class, in the same package.
            URL fxmlResourceURL = MCP8022Viewer.class.getResource("MCP8022Viewer.fxml");
            FXMLLoader loader = new FXMLLoader(fxmlResourceURL);
            // Uses this factory's class loader so that classes named in the FXML resolve from this
            // library.
            loader.setClassLoader(this.getClass().getClassLoader());
            try {
                loader.load();
                // The viewer is the controller object that the FXML declares, created during
                // load().
                viewer = loader.getController();
            } catch (IOException ex) {
                BaseLoggingService.Log.LogException(MCP8022Viewer.class, "Unable to load MCP8022Viewer", ex);
            }
            // After a failed load, viewer is still null, so the caller receives an empty Optional
            // rather than an exception.
            return Optional.ofNullable(viewer);
        }
    }

}
