/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.module.AModule;

public class SimpleViewerProxy extends ViewerProxy {

    private SimpleViewerProxy(AModule module, IViewerFactory factory) {
        super(module, factory);
    }

    /** Makes the proxy and registers it with its module. */
    public static ViewerProxy newInstance(AModule module, IViewerFactory factory) {
        ViewerProxy proxy = new SimpleViewerProxy(module, factory);
        module.setViewerProxy(proxy);
        return proxy;
    }
}
