/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.service;

import com.microchip.mcc.core.device.DeviceDescription;

public class ProjectService {

    private Project project = new Project(null);

    public Project getProject() {
        return project;
    }

    /** Opens a new project for the device, or with no device when it is null. */
    public Project openProject(DeviceDescription device) {
        project = new Project(device);
        return project;
    }
}
