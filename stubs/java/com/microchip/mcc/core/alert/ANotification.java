/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.alert;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/** A message of a module's validation; its type is "INFO" or "WARNING". */
public abstract class ANotification {

    private final StringProperty type = new SimpleStringProperty();
    private final String text;

    protected ANotification(String text) {
        this.text = text;
    }

    public StringProperty propertyType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
