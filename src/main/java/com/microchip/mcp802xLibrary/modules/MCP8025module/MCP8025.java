package com.microchip.mcp802xLibrary.modules.MCP8025module;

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

/**
 * MCP8025 is a custom MCC module
 */
@MCCIconPath(resourcePath = "MCP8025.png")
public class MCP8025 extends AModule {

    /**
     * MCP8025 constructor
     */
    public MCP8025() {
        /* Set the Library Tab group*/
        group = "MCP802X";
        /* Instantiates the MCP8025 controller*/
        controllerClass = MCP8025Controller.class;
        /* Instantiates a proxy viewer for this module*/
        createProxyViewer();
    }

    /**
     * The default category of the module placed in the Libraries Tab
     *
     * @return the default category of the module placed in the Libraries Tab
     */
    @Override
    public String getDefaultCategory() {
        /* Category tree path for the module in the Library Tab*/
        return "Libraries/MCP802X";
    }

    /**
     * The module name
     *
     * @return the module name
     */
    @Override
    public String getName() {
        return "MCP8025";
    }

    /**
     * Determine if this module API can be used on the given device.
     *
     * @param device to check for support
     * @return true for PIC12, PIC16, PIC18 and dsPIC devices, false otherwise.
     */
    @Override
    public boolean supports(DeviceDescription device) {
        // The lowercased name must match one of these patterns as a whole, so each needs ".*" to
        // act as a prefix test. Any name starting with pic12, pic16, pic18 or dspic is accepted.
        if(!device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|dspic.*"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Determine the MCC support level. 0 is the lowest.
     * The level determines in the ModuleService who default loads when
     * default modules are activated.
     * If multiple modules share the same APIs
     * only the highest level support module is loaded
     * in default mode.
     *
     * @return the support level of this module
     */
    @Override
    public int getSupportLevel() {
        // When several modules share the same APIs, only the one with the highest level is loaded
        // in default mode.
        return 10;
    }

    /**
     * Create the proxy viewer for the module to be able to display
     * the module parameters in the module window
     */
    private void createProxyViewer() {
        // The proxy calls this factory to build the viewer and shows it in the module view under
        // the title below.
        ViewerProxy moduleViewerProxy = SimpleViewerProxy.newInstance(this, new MCP8025ViewerFactory());
        moduleViewerProxy
                .setDefaultLocation(IWindowComponent.WindowLocation.MODULE_VIEW);
        moduleViewerProxy.setTitle("MCP8025");

    }

    /**
     * The MCP8025ViewerFactory is instantiated by the ViewerProxy to create the MCP8025 module viewer
     */
    public static class MCP8025ViewerFactory implements ViewerProxy.IViewerFactory {

        /**
         * Create the MCP8025Viewer and bind it with it's FXML file.
         */
        @Override
        public Optional<IModuleViewer> createViewer() {
            IModuleViewer viewer = null;
            /* Instantiates the MCP8025 module viewer from the FXML file*/
            URL fxmlResourceURL = MCP8025Viewer.class.getResource("MCP8025Viewer.fxml");
            FXMLLoader loader = new FXMLLoader(fxmlResourceURL);
            // Classes named in the FXML are resolved through the loader that loaded this plugin
            // class.
            loader.setClassLoader(getClass().getClassLoader());

            try {
                /* Loads FXML file with the associated viewer class*/
                loader.load();
                /* Returns the viewer*/
                viewer = loader.getController();
            } catch (IOException ex) {
                // When loading fails, viewer stays null, so the caller gets an empty Optional
                // instead of an exception.
                BaseLoggingService.Log.LogException(MCP8025Viewer.class, "Unable to load MCP8025Viewer", ex);
            }
            return Optional.ofNullable(viewer);
        }
    }
}
