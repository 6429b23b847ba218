/*
 * Binds the module's settings to JavaFX controls and shows the over-current limit only while
 * short-circuit detection is enabled. Each annotated control is tied to the token key of the same
 * name created in MCP8022Controller. changeDisplay rearranges the short-circuit grid whenever that
 * setting changes.
 */
package com.microchip.mcp802xLibrary.modules.MCP8022module;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

 public class MCP8022Viewer extends BaseViewer {

    /*
    * default uart choice
    */
    @MCCCustomToken("selUart")
    @FXML
    public ComboBox<String> selUart;
    
    @MCCCustomToken("enableOpAmp")
    @FXML
    public CheckBox enableOpAmp;
    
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

    /**
    * The JavaFX UI component containing the dynamic widget
    */
    @FXML
    public GridPane gridPaneShortCircuit;
    /**
    * The JavaFX UI overCurrentLimit label
    */
    @FXML
    public Label overCurrentLimitLabel;

    /** Constructor */
    public MCP8022Viewer() {
    }

    public void initialiseView() {
    }

    @Override
    protected void changeDisplay(ITokenKey key)
    {
        // Changes to any other key leave the layout untouched.
        if (!key.getName().equals("enableMosfetShortDetect"))
        {
            return;
        }

        String value = getValue(key);

        // Both nodes are removed first, so adding them back never puts a second copy in the grid,
        // which JavaFX rejects as duplicate children. Removing a node that is absent has no
        // effect.
        gridPaneShortCircuit.getChildren().remove(overCurrentLimitLabel);
        gridPaneShortCircuit.getChildren().remove(overCurrentLimit);

        // The over-current limit is only shown while short-circuit detection is enabled
        if (value.equalsIgnoreCase(ENABLED))
        {   
            // They go back into row 1, columns 1 and 2. When detection is disabled they stay
            // removed, which matches the generator forcing the over-current field to zero.
            gridPaneShortCircuit.add(overCurrentLimitLabel, 1, 1);
            gridPaneShortCircuit.add(overCurrentLimit, 2, 1);
        }
    }

}
