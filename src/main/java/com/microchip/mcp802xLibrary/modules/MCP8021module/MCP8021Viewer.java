/*
 * Holds the JavaFX controls of the MCP8021 view, each bound by @MCCCustomToken to the controller
 * token of the same name. changeDisplay reacts only to the enableMosfetShortDetect key. It shows
 * the overcurrent limit label and combo box in the short-circuit grid when detection is ENABLED,
 * and removes them otherwise.
 */
package com.microchip.mcp802xLibrary.modules.MCP8021module;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class MCP8021Viewer extends BaseViewer {

    @MCCCustomToken("selUart")
    @FXML
    public ComboBox<String> selUart;

    @MCCCustomToken("oeZeroMode")
    @FXML
    public ComboBox<String> oeZeroMode;

    @MCCCustomToken("enableMosfetUvlo")
    @FXML
    public CheckBox enableMosfetUvlo;

    @MCCCustomToken("enableMosfetShortDetect")
    @FXML
    public CheckBox enableMosfetShortDetect;

    @MCCCustomToken("overCurrentLimit")
    @FXML
    public ComboBox<String> overCurrentLimit;

    @MCCCustomToken("driverDeadTime")
    @FXML
    public ComboBox<String> driverDeadTime;

    @MCCCustomToken("driverBlankingTime")
    @FXML
    public ComboBox<String> driverBlankingTime;

    @FXML
    public GridPane gridPaneShortCircuit;

    @FXML
    public Label overCurrentLimitLabel;

    @Override
    public void initialiseView() {

    }

    protected void changeDisplay(ITokenKey key) {

        if (!key.getName().equals("enableMosfetShortDetect")) {
            return;
        }

        String value = getValue(key);
        // Removing both nodes first means a repeated ENABLED value never adds them to the grid
        // twice.
        gridPaneShortCircuit.getChildren().remove(overCurrentLimitLabel);
        gridPaneShortCircuit.getChildren().remove(overCurrentLimit);

        if (value.equalsIgnoreCase(ENABLED)) {
            // The label returns to column 1 and the combo box to column 2, both in row 1.
            gridPaneShortCircuit.add(overCurrentLimitLabel, 1, 1);
            gridPaneShortCircuit.add(overCurrentLimit, 2, 1);
        }

    }

}
