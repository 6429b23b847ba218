package com.microchip.mcp802xLibrary.modules.MCP8025module;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigDecimal;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;

/**
 * MCP8025Viewer is the MCP8025 viewer class that binds its FXML file with this class. This viewer
 * specifies how the module instance behaves when the viewer tab in MCC is displayed
 */
public class MCP8025Viewer extends BaseViewer {

  
  /**
   * The FXML UI components are bound to the MCP8025 Java class variables
   */
  @MCCCustomToken("selUart")
  @FXML
  public ComboBox<String> selUart;
  @MCCCustomToken("enablePU30k")
  @FXML
  public CheckBox enablePU30k;
  @MCCCustomToken("ceZeroMode")
  @FXML
  public ComboBox<String> ceZeroMode;
  @MCCCustomToken("enableNeutral")
  @FXML
  public CheckBox enableNeutral;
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
  @FXML
  public GridPane gridPaneShortCircuit;
  @FXML
  public Label overCurrentLimitLabel;
  
  
  @Override
  protected void changeDisplay(ITokenKey key) {

      if (key.getName().equals("enableMosfetShortDetect"))
      {
        String value = getValue(key);
        // Both controls are removed first so that re-adding them never places duplicates in the
        // grid.
        gridPaneShortCircuit.getChildren().remove(overCurrentLimitLabel);
        gridPaneShortCircuit.getChildren().remove(overCurrentLimit);
        if ( value.equalsIgnoreCase(BaseViewer.ENABLED ))
         {
              // Column 1 and column 2 of row 1, shown only while short-circuit detection is
              // enabled.
              gridPaneShortCircuit.add(overCurrentLimitLabel, 1, 1);
              gridPaneShortCircuit.add(overCurrentLimit, 2, 1);
         }
      }
  }
  
  @FXML
  /**
   * called when a key is pressed in the dacRef textfield; on Enter the value is rounded and clamped
   */
  public void onKeyPressedDacRef(KeyEvent e)
  {
    if(e.getCode().equals(KeyCode.ENTER))
    {
        float val;
        try {
            val = Float.parseFloat(dacRef.getText());
        } catch (NumberFormatException ex) {
            // Empty or non-numeric text counts as 0, which the clamp below raises to 0.991.
            val = 0;
        }
        // Snaps to a whole number of 0.01377 V steps and then keeps 3 decimals. For example, 1.872
        // gives 136 steps, which is 1.87272 and shows as 1.873.
        double val_rounded = round((Math.round(val/0.01377)*0.01377),3); 
        // The clamp keeps the text within the range the generator encodes as 0x00 through 0xFF.
        if(val_rounded<0.991) val_rounded = 0.991;
        else if(val_rounded>4.503) val_rounded = 4.503;
        dacRef.setText(String.valueOf(val_rounded));
    }
  }
  
    private static double round(double value, int places) 
    {
        if (places < 0) throw new IllegalArgumentException();

        // Double.toString gives BigDecimal the shortest decimal form rather than the exact binary
        // value, so half-up rounding acts on the digits a user sees.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
  
 
  /**
   *
   * Called by ViewerProxy when viewer is initially called
   */
  @Override
  public void initialiseView() {
  }
} /* End MCP8025Viewer*/
