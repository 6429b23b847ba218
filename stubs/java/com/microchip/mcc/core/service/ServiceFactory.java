/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.service;

/** The host's services for the open project. */
public final class ServiceFactory {

    private static final ProjectService PROJECT_SERVICE = new ProjectService();

    private ServiceFactory() {
    }

    public static ProjectService getProjectService() {
        return PROJECT_SERVICE;
    }

    /** The module service of the open project. */
    public static ModuleService getModuleService() {
        return PROJECT_SERVICE.getProject().getModuleService();
    }
}
