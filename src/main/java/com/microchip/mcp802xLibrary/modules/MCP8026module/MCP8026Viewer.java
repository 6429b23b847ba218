/*
 * Serves as the JavaFX controller of the MCP8026 settings form. Each control annotated with
 * @MCCCustomToken is bound to the controller token of the same name, so edits land in the values
 * MCP8026Generator reads. changeDisplay shows the over-current limit row only while MOSFET short
 * detection is enabled. On Enter, the dacRef field is snapped to a multiple of the DAC step and
 * held within 0.991 to 4.503.
 */
package com.microchip.mcp802xLibrary.modules.MCP8026module;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;

public class MCP8026Viewer extends BaseViewer {

    //declare each component found in the FXML file
    @MCCCustomToken("selUart")
    @FXML
    public ComboBox<String> selUart;
    
    @MCCCustomToken("enablePU30k")
    @FXML
    public CheckBox enablePU30k;
    
    @MCCCustomToken("ceZeroMode")
    @FXML
    public ComboBox<String> ceZeroMode;
    
    @MCCCustomToken("enableMosfetUvlo")
    @FXML
    public CheckBox enableMosfetUvlo;
    
    @MCCCustomToken("enableMosfetShortDetect")
    @FXML
    public CheckBox enableMosfetShortDetect;
    
    @MCCCustomToken("overCurrentLimit")
    @FXML
    public ComboBox<String> overCurrentLimit;
        
    @MCCCustomToken("dacRef")
    @FXML
    public TextField dacRef;
    
    @MCCCustomToken("driverDeadTime")
    @FXML
    public ComboBox<String> driverDeadTime;

    @MCCCustomToken("driverBlankingTime")
    @FXML
    public ComboBox<String> driverBlankingTime;
    
    /**
     * These two fields have no token; they only let changeDisplay move the over-current row in and
     * out of the grid.
     */
    @FXML
    public GridPane gridPaneShortCircuit;
    @FXML
    public Label overCurrentLimitLabel;
    
    @Override
    protected void changeDisplay(ITokenKey key) {
        // Only the short-detection checkbox changes the layout; other keys are ignored.
        if(!key.getName().equals("enableMosfetShortDetect")) {
            return;
        }
        String value = getValue(key);
        
        // Removing both nodes first means a repeated "enabled" update never adds the same node
        // twice, which a children list rejects.
        gridPaneShortCircuit.getChildren().remove(overCurrentLimitLabel);
        gridPaneShortCircuit.getChildren().remove(overCurrentLimit);
        
        if(value.equalsIgnoreCase(ENABLED)) {
            // The label goes in column 1 and the combo box in column 2, both in row 1.
            gridPaneShortCircuit.add(overCurrentLimitLabel,1,1);
            gridPaneShortCircuit.add(overCurrentLimit,2,1);
        }
    }
    
    @FXML
    public void onKeyPressedDacRef(KeyEvent e)
    {
        if(e.getCode().equals(KeyCode.ENTER)) {
            float val;
            try {
                val = Float.parseFloat(dacRef.getText());
            } catch (NumberFormatException ex) {
                // Empty or non-numeric text counts as 0, which the clamp below raises to 0.991.
                val = 0;
            }
            // 1.872 / 0.01377 = 135.95, which rounds to 136; 136 × 0.01377 = 1.87272, which
            // becomes 1.873 at three places.
            double val_rounded = round(Math.round((val/0.01377))*0.01377,3);
            // These bounds match the range the generator maps onto codes 0 to 255.
            if (val_rounded < 0.991)
                val_rounded = 0.991;
            else if (val_rounded > 4.503)
                val_rounded = 4.503;
            dacRef.setText(String.valueOf(val_rounded));
        }
    }
    
    private static double round(double value, int places) 
    {
        if (places < 0) throw new IllegalArgumentException();

        // Building from Double.toString makes HALF_UP act on the shortest decimal text of the
        // double rather than its exact binary value.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
        
    /**
     * No setup is needed here, since the controls and their token bindings come from the FXML and
     * annotations.
     */
    @Override
    public void initialiseView() {
    }
    
}
