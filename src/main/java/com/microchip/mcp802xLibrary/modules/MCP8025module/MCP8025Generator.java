package com.microchip.mcp802xLibrary.modules.MCP8025module;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * MCP8025Generator is a custom MCC generator used to generate the files related to the
 * MCP8025 module when it is active in MCC and included in a project.
 */
public class MCP8025Generator extends BaseGenerator {

    /**
     * Return the list of files that will be generated
     *
     * @return The list of IGenerator objects
     */
    public Collection<IGeneratable> getItems() { 
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // The template keeps the module name's case, but the output is lowercased, for example
        // "MCP8025.h.ftl" gives "mcp8025.h".
        listOfFilesToGenerate.add(new MCP8025Generator.BaseGenerationFile(this, module.getName() + ".h.ftl", "", module.getName().toLowerCase() + ".h"));
        listOfFilesToGenerate.add(new MCP8025Generator.BaseGenerationFile(this, module.getName() + ".c.ftl", "", module.getName().toLowerCase() + ".c"));

         return listOfFilesToGenerate;
    }

    /**
     * Add model parameters for the templates.
     * @param properties the model properties collection
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        int pu30k = 0;
        int sleep = 0;
        int neusim = 0;
        int extUvlo = 0;
        int extSC = 0;
        int extOC = 0;
        
        /* configure CFG0 */
        if(properties.get("enablePU30k").toString().equals("disabled"))  pu30k = 1;
        if(properties.get("ceZeroMode").toString().equals("Sleep Mode")) sleep = 1;
        if(properties.get("enableNeutral").toString().equals("enabled")) neusim = 1;
        if(properties.get("enableMosfetUvlo").toString().equals("disabled")) extUvlo = 1;
        if(properties.get("enableMosfetShortDetect").toString().equals("disabled")) extSC = 1;        
        switch(properties.get("overCurrentLimit").toString())
        {
            case "0.500V":          extOC = 1; break;
            case "0.750V":          extOC = 2; break;
            case "1.000V":          extOC = 3; break;
            default:                extOC = 0; break;
        }
        // With short-circuit detection disabled, the current-limit field is forced to 0 whatever
        // was selected.
        if(extSC == 1) extOC = 0;        
        // Bit 6 is pu30k, bit 5 sleep, bit 4 neusim, bit 3 extUvlo, bit 2 extSC, and bits 1-0
        // extOC. The pull-up, UVLO and short bits are set when the feature is disabled. With all
        // defaults the result is "00".
        int regVal = (pu30k << 6) + (sleep << 5) + (neusim << 4) + (extUvlo << 3) + (extSC << 2) + (extOC);
        properties.put("regCFG0",  String.format("%02X", regVal));
        
        /* configure CFG1 */
        float val;
        try {
            val = Float.parseFloat(properties.get("dacRef").toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text counts as 0, which becomes the lowest code, as in the viewer.
            val = 0;
        }
        // Volts map to a code in 0.01377 V steps from 0.991 V. For example, the default 1.872
        // gives 63.98, which rounds to 64 ("40"). The viewer's range 0.991-4.503 maps to 0 through
        // 255.
        // Values outside that range, typed without Enter, are held to 0 through 255.
        regVal = (int) Math.max(0, Math.min(255, Math.round(((val-0.991)/0.01377))));        
        properties.put("regCFG1", String.format("%02X", regVal));

        /* configure CFG2 */
        int drvdt = 0;
        int drvbl = 0; 
        switch(properties.get("driverDeadTime").toString())
        {
            case "1750 ns":         drvdt = 1; break;
            case "1500 ns":         drvdt = 2; break;
            case "1250 ns":         drvdt = 3; break;
            case "1000 ns":         drvdt = 4; break;
            case "750 ns":         drvdt = 5; break;
            case "500 ns":         drvdt = 6; break;
            case "250 ns":         drvdt = 7; break;
            default:                drvdt = 0; break;
        }
        switch(properties.get("driverBlankingTime").toString())
        {
            case "2000 ns":         drvbl = 1; break;
            case "1000 ns":         drvbl = 2; break;
            case "500 ns":         drvbl = 3; break;
            default:                drvbl = 0; break;
        }
        // Dead time goes in bits 4-2 and blanking time in bits 1-0. For example, 1000 ns and 500
        // ns give (4<<2)+3 = 19, written as "13".
        regVal = (drvdt << 2) + (drvbl);
        properties.put("regCFG2",  String.format("%02X", regVal));
    }
}
