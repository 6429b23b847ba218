/*
 * Lists the two files to generate from templates named after the module, and adds three hex
 * register bytes to the template model: regCFG0, regCFG1 and regCFG2. Each byte is built from the
 * controller's token values, compared against the exact option strings the controller defines. The
 * default option and any unmatched text both give field code 0.
 */
package com.microchip.mcp802xLibrary.modules.MCP8026module;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MCP8026Generator extends BaseGenerator {

    public MCP8026Generator() {
        // default constructor.
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // For "MCP8026" the templates "MCP8026.h.ftl" and "MCP8026.c.ftl" produce "mcp8026.h" and
        // "mcp8026.c".
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, module.getName() + ".h.ftl", "", module.getName().toLowerCase() + ".h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, module.getName() + ".c.ftl", "", module.getName().toLowerCase() + ".c"));

        return listOfFilesToGenerate;
    }
    
    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base model is filled first, so the custom token values read below are already in
        // properties.
        super.addModel(properties);
        
        //CFG0 register
        int pu30k = 0;
        int sleep = 0;
        int extUvlo = 0;
        int extSC = 0;
        int extOC = 0;
        // Each setting must be present, since a missing entry makes get return null and toString
        // throw.
        if (properties.get("enablePU30k").toString().equals("disabled"))
            pu30k = 1;
        if (properties.get("ceZeroMode").toString().equals("Sleep Mode"))
            sleep = 1;
        if (properties.get("enableMosfetUvlo").toString().equals("disabled"))
            extUvlo = 1;
        if (properties.get("enableMosfetShortDetect").toString().equals("disabled"))
            extSC = 1;
        switch (properties.get("overCurrentLimit").toString()) {
            
            case "0.500V":
                extOC = 1;
                break;
            case "0.750V":
                extOC = 2;
                break;
            case "1.000V":
                extOC = 3;
                break;
            default:
                break;
        } 
        // Note: the over current limit is not used when short circuit detection is disabled
        if (extSC == 1)
            extOC = 0;
        // With every default except "Sleep Mode" and "0.750V": (1<<5)+2 = 34, written "22"; with
        // the pull-up and short detection disabled: 64+4 = 68, written "44".
        int regVal = (pu30k << 6) + (sleep << 5) + (extUvlo << 3) + (extSC << 2) + extOC;
        // %02X writes two uppercase hex digits, so every register value here has exactly two
        // characters.
        properties.put("regCFG0", String.format("%02X", regVal));
        
        //CFG1 register
        float val;
        try {
            val = Float.parseFloat(properties.get("dacRef").toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text counts as 0, which becomes the lowest code, as in the viewer.
            val = 0;
        }
        // Inputs from 0.991 to 4.503 map to 0 through 255. The default 1.872 gives round(0.881 /
        // 0.01377) = 64, written as "40".
        // Values outside that range, typed without Enter, are held to 0 through 255.
        regVal = (int)Math.max(0, Math.min(255, Math.round((val - 0.991)/0.01377)));
        properties.put("regCFG1", String.format("%02X", regVal));
        
        //CFG2 register
        int drvdt = 0;
        int drvbl = 0;
        // "2000 ns" and any unmatched text fall to code 0, and likewise "4000 ns" for blanking
        // below.
        switch (properties.get("driverDeadTime").toString()) {
            case "1750 ns":
                drvdt = 1;
                break;
            case "1500 ns":
                drvdt = 2;
                break;
            case "1250 ns":
                drvdt = 3;
                break;
            case "1000 ns":
                drvdt = 4;
                break;
            case "750 ns":
                drvdt = 5;
                break;
            case "500 ns":
                drvdt = 6;
                break;
            case "250 ns":
                drvdt = 7;
                break;
            default:
                break;
        }
        switch (properties.get("driverBlankingTime").toString()) {
            case "2000 ns":
                drvbl = 1;
                break;
            case "1000 ns":
                drvbl = 2;
                break;
            case "500 ns":
                drvbl = 3;
                break;
            default:
                break;
        }
        // A "1000 ns" dead time with "1000 ns" blanking gives (4<<2)+2 = 18, written "12".
        regVal = (drvdt << 2) + drvbl;
        properties.put("regCFG2", String.format("%02X", regVal));
    }
}
