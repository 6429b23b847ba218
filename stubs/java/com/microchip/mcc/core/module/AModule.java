/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.ViewerProxy;

public abstract class AModule implements IModule {

    protected String group;
    protected Class<? extends BaseSoftwareController> controllerClass;
    private BaseSoftwareController controller;
    private ViewerProxy viewerProxy;

    public abstract String getDefaultCategory();

    public abstract boolean supports(DeviceDescription device);

    public abstract int getSupportLevel();

    @Override
    public IModuleController getController() {
        return controller;
    }

    /** Host side: makes the controller from controllerClass when the module is added. */
    public BaseSoftwareController createController() throws ReflectiveOperationException {
        controller = controllerClass.getDeclaredConstructor().newInstance();
        return controller;
    }

    /** The proxy that SimpleViewerProxy.newInstance registered for this module, or null. */
    public ViewerProxy getViewerProxy() {
        return viewerProxy;
    }

    public void setViewerProxy(ViewerProxy viewerProxy) {
        this.viewerProxy = viewerProxy;
    }
}
