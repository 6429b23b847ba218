/*
 * Turns the MCP8021 token values into the generated driver sources. getItems lists a header and a
 * C source, each rendered from a template named after the module. addModel packs the user's
 * choices into two two-digit hex strings, regCFG0 and regCFG2, and adds them to the template
 * model. The literal option strings compared here must match those registered by
 * MCP8021Controller.
 */
package com.microchip.mcp802xLibrary.modules.MCP8021module;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MCP8021Generator extends BaseGenerator {

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();
        // For module "MCP8021", the template "MCP8021.h.ftl" renders to "mcp8021.h", and the next
        // entry does the same for ".c".
        listOfFilesToGenerate.add(new BaseGenerationFile(this, module.getName()
                + ".h.ftl", "",
                module.getName()
                        .toLowerCase() + ".h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, module.getName()
                + ".c.ftl", "",
                module.getName()
                        .toLowerCase() + ".c"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);

        int regVal;

        int sleep = 0;
        int extUvlo = 0;
        int extSC = 0;
        int extOC = 0;
        // Every key read below must be present in properties, because toString is called on the
        // value directly.
        if (properties.get("oeZeroMode").toString().equals("Sleep Mode")) {
            sleep = 1;
        }

        if (properties.get("enableMosfetUvlo").toString().equals("disabled")) {
            extUvlo = 1;
        }

        if (properties.get("enableMosfetShortDetect").toString().equals("disabled")) {
            extSC = 1;
        }

        // Any string other than the three listed keeps code 0, the 0.250V default.
        switch (properties.get("overCurrentLimit").toString()) {
            case "0.500V": {
                extOC = 1;
                break;
            }
            case "0.750V": {
                extOC = 2;
                break;
            }
            case "1.000V": {
                extOC = 3;
                break;
            }
            default: {
                //keep the default value 0.250V
            }
        }

        if (extSC == 1) {//if no mosfet short detection, Overcurrent limit should not aply
            extOC = 0;
        }

        // Bit layout: sleep in bit 5, UVLO off in bit 3, short detection off in bit 2, and the
        // limit in bits 0-1. For example, Sleep Mode with both protections enabled and 0.750V
        // gives (1<<5)+0+0+2 = 34, written as "22".
        regVal = (sleep << 5) + (extUvlo << 3) + (extSC << 2) + extOC;
        // %02X yields two uppercase hex digits with a leading zero. The defaults give "00".
        properties.put("regCFG0", String.format("%02X", regVal));

        int drvdt = 0;
        int drvbl = 0;

        switch (properties.get("driverDeadTime").toString()) {
            case "1750 ns": {
                drvdt = 1;
                break;
            }
            case "1500 ns": {
                drvdt = 2;
                break;
            }
            case "1250 ns": {
                drvdt = 3;
                break;
            }
            case "1000 ns": {
                drvdt = 4;
                break;
            }
            case "750 ns": {
                drvdt = 5;
                break;
            }
            case "500 ns": {
                drvdt = 6;
                break;
            }
            case "250 ns": {
                drvdt = 7;
                break;
            }
            default: {
                //keep the default value 2000 ns
            }
        }

        switch (properties.get("driverBlankingTime").toString()) {
            case "2000 ns": {
                drvbl = 1;
                break;
            }
            case "1000 ns": {
                drvbl = 2;
                break;
            }
            case "500 ns": {
                drvbl = 3;
                break;
            }
            default: {
                //keep the default value 4000 ns
            }
        }

        // The dead time code sits in bits 2-4 and the blanking code in bits 0-1. For example, 1000
        // ns dead time with 2000 ns blanking gives (4<<2)+1 = 17, written as "11".
        regVal = (drvdt << 2) + drvbl;
        properties.put("regCFG2", String.format("%02X", regVal));

    }

}
