/*
 * Produces a header and a source file for the module from templates named after it, and adds two
 * computed register values to the template model. addModel turns the configuration strings into
 * bit fields. It stores each register as a two-digit uppercase hexadecimal string under "regCFG0"
 * and "regCFG2".
 */
package com.microchip.mcp802xLibrary.modules.MCP8022module;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MCP8022Generator extends BaseGenerator
{

    public Collection<IGeneratable> getItems()
    {

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // For a module named MCP8022, the templates are MCP8022.h.ftl and MCP8022.c.ftl, and the
        // outputs are mcp8022.h and mcp8022.c.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, module.getName() + ".h.ftl", "", module.getName().toLowerCase() + ".h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, module.getName() + ".c.ftl", "", module.getName().toLowerCase() + ".c"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        
        int opamp = 0;
        int sleep = 0;
        int extUvlo = 0;
        int extSC = 0;
        int extOC = 0;  // 0V-0.25V
        int regVal;
        
        if(properties.get("enableOpAmp").toString().equals("disabled")) {opamp=1;}
        if(properties.get("oeZeroMode").toString().equals("Sleep Mode")) {sleep=1;}
        if(properties.get("enableMosfetUvlo").toString().equals("disabled")) {extUvlo=1;}
        if(properties.get("enableMosfetShortDetect").toString().equals("disabled")) {extSC=1;}
        switch(properties.get("overCurrentLimit").toString()) {
            case "0.500V": extOC=1;  break;
            case "0.750V": extOC=2;  break;
            case "1.000V": extOC=3;  break;
        }
        
        // With short-circuit detection off, the over-current field is forced to zero whatever
        // limit was chosen.
        if(extSC==1) {extOC=0;}
        
        // Bits 4 and 7 are never set. Example: op amp disabled, Sleep Mode, UVLO and short detect
        // enabled, and 0.750V give (1<<6)+(1<<5)+2 = 98, stored as "62".
        regVal = ((opamp << 6) + (sleep << 5) + (extUvlo << 3) + (extSC << 2) + extOC);
        properties.put("regCFG0", String.format("%02X", regVal));
        
        int drvdt = 0;
        int drvbl = 0;

        // Unlisted strings, including the default 2000 ns, leave the field at zero.
        switch(properties.get("driverDeadTime").toString()) {
            case "1750 ns": drvdt=1;  break;
            case "1500 ns": drvdt=2;  break;
            case "1250 ns": drvdt=3;  break;
            case "1000 ns": drvdt=4;  break;
            case "750 ns":  drvdt=5;  break;
            case "500 ns":  drvdt=6;  break;
            case "250 ns":  drvdt=7;  break;
        }
        
        switch(properties.get("driverBlankingTime").toString()) {
            case "2000 ns": drvbl=1;  break;
            case "1000 ns": drvbl=2;  break;
            case "500 ns":  drvbl=3;  break;
        }
        
        // Dead time fills bits 2 to 4 and blanking fills bits 0 to 1. For example, 500 ns and 1000
        // ns give (6<<2)+2 = 26, stored as "1A".
        regVal = (drvdt << 2) + drvbl;
        properties.put("regCFG2", String.format("%02X", regVal));
    }
}
