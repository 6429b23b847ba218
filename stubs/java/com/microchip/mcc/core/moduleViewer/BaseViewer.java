/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.TokenStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

/**
 * A module's screen: each field marked with MCCCustomToken shows its token and writes each change
 * back into the project's token store, then calls changeDisplay for that key.
 */
public abstract class BaseViewer implements IModuleViewer {

    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";

    private final TokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();

    @Override
    public Parent bind(IModule module) {
        Parent root = null;
        List<ITokenKey> bound = new ArrayList<>();
        for (Field field : getClass().getFields()) {
            MCCCustomToken token = field.getAnnotation(MCCCustomToken.class);
            ITokenKey key = token == null ? null : module.getController().getTokenManager().getKey(token.value());
            if (key == null) {
                continue;
            }
            Node control;
            try {
                control = (Node) field.get(this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            root = control.getParent();
            while (root.getParent() != null) {
                root = root.getParent();
            }
            bind(control, key);
            bound.add(key);
        }
        bound.forEach(this::changeDisplay);
        initialiseView();
        return root;
    }

    @SuppressWarnings("unchecked")
    private void bind(Node control, ITokenKey key) {
        if (control instanceof ComboBox) {
            ComboBox<String> comboBox = (ComboBox<String>) control;
            comboBox.getItems().setAll(key.getOptions());
            comboBox.setValue(getValue(key));
            comboBox.valueProperty().addListener((observable, old, value) -> changed(key, value));
        } else if (control instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) control;
            checkBox.setSelected(ENABLED.equalsIgnoreCase(getValue(key)));
            checkBox.selectedProperty().addListener((observable, old, value) -> changed(key, value ? ENABLED : DISABLED));
        } else if (control instanceof TextField) {
            TextField textField = (TextField) control;
            textField.setText(getValue(key));
            textField.textProperty().addListener((observable, old, value) -> changed(key, value));
        }
    }

    private void changed(ITokenKey key, String value) {
        tokenStore.setValue(key, value);
        changeDisplay(key);
    }

    public String getValue(ITokenKey key) {
        return (String) tokenStore.getValue(key);
    }

    protected void changeDisplay(ITokenKey key) {
    }

    public void initialiseView() {
    }
}
