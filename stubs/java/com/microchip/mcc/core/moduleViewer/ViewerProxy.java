/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.windowComponent.IWindowComponent;

import java.util.Optional;

import javafx.scene.Parent;

/** Opens a module's viewer, made by its factory, bound to the module's settings. */
public abstract class ViewerProxy {

    private final IModule module;
    private final IViewerFactory factory;
    private String title;

    protected ViewerProxy(IModule module, IViewerFactory factory) {
        this.module = module;
        this.factory = factory;
    }

    /** The stand-in shows every view in a window of its own, wherever it is meant to go. */
    public void setDefaultLocation(IWindowComponent.WindowLocation defaultLocation) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** The bound view, or empty when the factory made no viewer. */
    public Optional<Parent> open() {
        return factory.createViewer().map(viewer -> viewer.bind(module));
    }

    public interface IViewerFactory {
        Optional<IModuleViewer> createViewer();
    }
}
