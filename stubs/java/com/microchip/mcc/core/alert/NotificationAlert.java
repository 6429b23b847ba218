/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.alert;

import com.microchip.mcc.core.moduleController.IModuleController;

public class NotificationAlert extends ANotification {

    public NotificationAlert(IModuleController controller, String text) {
        super(text);
    }
}
