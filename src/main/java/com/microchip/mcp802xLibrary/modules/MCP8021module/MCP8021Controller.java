/*
 * Backs the MCP8021 configuration. createCustomKeys registers the tokens the viewer binds to, with
 * their defaults and option lists: the UART choice, the OE sleep mode, the MOSFET protections, the
 * overcurrent limit, and the dead and blanking times. validate checks two things and reports each
 * result as a WARNING or INFO notification: that the chosen UART module is loaded with the serial
 * settings the driver expects, and that a pin named after the module with an "_OE" suffix exists
 * and is not an input. The remaining overrides give the framework a fresh generator, the header to
 * include and the initializer function name.
 */
package com.microchip.mcp802xLibrary.modules.MCP8021module;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MCP8021Controller extends BaseSoftwareController {

    /**
     * Assigned in createCustomKeys. MCP802X_uartKey is set only when the device has at least one
     * UART-group peripheral.
     */
    protected ITokenKey MCP802X_uartKey;
    protected ITokenKey MCP802X_oeKey;
    protected ITokenKey MCP802X_deviceNameKey;
    protected ITokenKey MCP802X_mcpNameKey;

    /**
     * Reads the device with get() on the Optional, so it relies on a device being selected, as the
     * library's getModules requires before offering this module.
     */
    @Override
    protected void createCustomKeys() {
        //custom user keys
        MCP802X_mcpNameKey = tokenKeys.addCustomKey("mcpName", moduleName);
        //custom keys for internal use: name of the device.
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        MCP802X_deviceNameKey = tokenKeys.addCustomKey("deviceName", device.getName());
        //custom keys for internal use: name of the uart connected.
        Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
        // The first UART-group peripheral in iteration order becomes the default value of selUart,
        // and each later one is added only as an option. For example, peripherals UART1 then UART2
        // give the default UART1 and the extra option UART2.
        int foundUartModules = 0;
        for (PeripheralModuleDescription pModule : peripheralModules) {
            if (pModule.getGroup().equalsIgnoreCase("uart")) {
                if (foundUartModules == 0) {
                    MCP802X_uartKey = tokenKeys.addCustomKey("selUart", pModule.getName());
                    foundUartModules++;
                } else {
                    tokenKeys.addCustomOptionKey("selUart", pModule.getName());
                }
            }
        }
        //MCP8X2X configuration registers (part of them)
        tokenKeys.addCustomKey("oeZeroMode", "Standby Mode");
        // addCustomKey sets a token's default value and addCustomOptionKey appends an alternative.
        // MCP8021Generator compares these exact strings when it encodes the registers, so the two
        // places must stay identical.
        tokenKeys.addCustomOptionKey("oeZeroMode", "Sleep Mode");

        // Both protections default to "enabled". The generator sets their bits only for the value
        // "disabled".
        tokenKeys.addCustomKey("enableMosfetUvlo", "enabled");
        tokenKeys.addCustomKey("enableMosfetShortDetect", "enabled");
        tokenKeys.addCustomKey("overCurrentLimit", "0.250V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "0.500V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "0.750V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "1.000V");

        // Dead time runs from 2000 ns down to 250 ns in 250 ns steps. The generator maps these
        // values, in this order, to codes 0 to 7.
        tokenKeys.addCustomKey("driverDeadTime", "2000 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1750 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1500 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1250 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1000 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "750 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "500 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "250 ns");

        // Blanking time halves from 4000 ns to 500 ns. The generator maps these values to codes 0
        // to 3.
        tokenKeys.addCustomKey("driverBlankingTime", "4000 ns");
        tokenKeys.addCustomOptionKey("driverBlankingTime", "2000 ns");
        tokenKeys.addCustomOptionKey("driverBlankingTime", "1000 ns");
        tokenKeys.addCustomOptionKey("driverBlankingTime", "500 ns");

    }

    @Override
    protected void load() {
        super.load();
    }

    @Override
    protected void reloaded() {
        super.reloaded();
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        MCP8021Generator generator = new MCP8021Generator();
        // A new generator is built on every call and bound to this controller's module, so it
        // reads the current token values.
        generator.setModule(getModule());
        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        // The header name is lowercased, so moduleName "MCP8021" gives "mcp8021.h", the same file
        // name MCP8021Generator writes.
        includeFiles.put(moduleName.toLowerCase() + ".h", 500);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        // For moduleName "MCP8021" this registers "MCP8021_Initialize".
        initializers.put(moduleName + "_Initialize", 500);
        return initializers;
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> statusList = new ArrayList<ANotification>();

        // isUartConfigured returns a single code, the first failed check it meets. Each case below
        // maps one code to one notification, and any unlisted code adds nothing.
        if (tokenStore.hasKey(MCP802X_uartKey) && tokenStore.hasValue(MCP802X_uartKey)) {//if window is open and selection for uart is done
            switch (isUartConfigured()) {
                case -9: {
                    // The UART index is taken as the fifth character of its name. For example,
                    // "UART1" gives "1" and the register text "U1MODEH", so the name needs at
                    // least five characters.
                    ANotification alert12 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with BCLKMOD = Enabled ! Configure it from the \"Registers\" tab of the " + (String) tokenStore.getValue(MCP802X_uartKey) + ", register U" + ((String) tokenStore.getValue(MCP802X_uartKey)).substring(4, 5) + "MODEH");
                    alert12.propertyType().setValue("WARNING");
                    statusList.add(alert12);
                    break;
                }

                case -8: {
                    ANotification alert11 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with Flow Control = None !");
                    alert11.propertyType().setValue("WARNING");
                    statusList.add(alert11);
                    break;
                }

                case -7: {
                    ANotification alert10 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with 1 Stop bit !");
                    alert10.propertyType().setValue("WARNING");
                    statusList.add(alert10);
                    break;
                }

                case -6: {
                    ANotification alert9 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with Data Bits = 8 !");
                    alert9.propertyType().setValue("WARNING");
                    statusList.add(alert9);
                    break;
                }

                case -5: {
                    ANotification alert8 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with Parity = \"None\"!");
                    alert8.propertyType().setValue("WARNING");
                    statusList.add(alert8);
                    break;
                }

                case -4: {
                    ANotification alert4 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured for 9600 baud!");
                    alert4.propertyType().setValue("WARNING");
                    statusList.add(alert4);
                    break;
                }

                case -3: {
                    ANotification alert3 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is disabled!");
                    alert3.propertyType().setValue("WARNING");
                    statusList.add(alert3);
                    break;
                }

                case -2: {
                    ANotification alert2 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " interrupts are disabled!");
                    alert2.propertyType().setValue("WARNING");
                    statusList.add(alert2);
                    break;
                }

                case -1: {
                    ANotification alert1 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " not loaded!");
                    alert1.propertyType().setValue("WARNING");
                    statusList.add(alert1);
                    break;
                }

                // Code 0 means every check present on the UART passed, and is reported as INFO
                // rather than WARNING.
                case 0: {
                    ANotification alert0 = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " configured corectly to be used by " + this.getModule().getName());
                    alert0.propertyType().setValue("INFO");
                    statusList.add(alert0);
                    break;
                }
                //default case: nothing to do
            }//end switch
        }

        //validates the setting of the OE pin
        String pinName = getPinWithCustomName(moduleName + "_OE");
        // getPinWithCustomName returns "" when no token holds the value "<moduleName>_OE", for
        // example "MCP8021_OE".
        if (pinName.isEmpty()) {
            ANotification alert5 = new NotificationAlert(this, "No I/O pin with the custom name " + moduleName + "_OE (connected to OE pin of the " + moduleName + ")!");
            alert5.propertyType().setValue("WARNING");
            statusList.add(alert5);
        } else if (((String) tokenStore.getValue(getKeyWithName(pinName))).equals("input")) {
            ANotification alert6 = new NotificationAlert(this, "The pin connected to OE pin of the " + moduleName + " is not configured as output!");
            alert6.propertyType().setValue("WARNING");
            statusList.add(alert6);
        } else {
            ANotification alert7 = new NotificationAlert(this, "The pin " + pinName + " connected corectly to the OE pin of the " + moduleName + ".");
            alert7.propertyType().setValue("INFO");
            statusList.add(alert7);
        }

        return statusList;
    }

    /**
     * Scans the loaded modules for one whose name equals the selected UART, ignoring case. It then
     * walks that module's token keys and returns the code of the first failing check: -3 UART not
     * enabled, -4 baud not 9600, -2 interrupts off, -5 parity not None, -6 data bits not 8, -7
     * stop bits, -8 flow control not None, and -9 BCLKMOD, which is checked on dsPIC33C devices
     * only. Values are read from this controller's tokenStore using the UART module's keys. When
     * several checks fail, the key set's iteration order decides which code is reported. A check
     * whose key the UART lacks is skipped.
     */
    private int isUartConfigured() {

        ServiceFactory.getProjectService().getProject().getModuleService().isModuleLoaded(MCP802X_uartKey.getName());

        Set<IModule> usedModules = ServiceFactory.getModuleService().getLoadedModules();
        for (IModule mod : usedModules) {//for all modules loaded

            if (mod.getName().equalsIgnoreCase((String) tokenStore.getValue(MCP802X_uartKey))) {//take the selected uart
                Set<ITokenKey> keys = mod.getController().getTokenManager().getKeySet();
                for (ITokenKey key : keys) {
                    if (key.getName().equalsIgnoreCase("UARTEN")) {//UARTEN configuration
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                            return -3;
                        }
                    }
                    if (key.getName().equalsIgnoreCase("BaudRate")) {//BaudRate configuration
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("9600")) {
                            return -4;
                        }
                    }
                    if (key.getName().equalsIgnoreCase("AllInterrupts")) {//AllInterrupts configuration
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                            return -2;
                        }
                    }
                    if (key.getName().equalsIgnoreCase("Parity")) {//Parity configuration
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("None")) {
                            return -5;
                        }
                    }

                    if (key.getName().equalsIgnoreCase("DataBits")) {//DataBits configuration
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("8")) {
                            return -6;
                        }
                    }

                    if (key.getName().equalsIgnoreCase("STSEL")) {//Stop bits configuration
                        // Two spellings of a single stop bit are accepted, the long description or
                        // plain "1".
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("1 Stop bit sent, 1 checked at RX") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("1")) {
                            return -7;
                        }
                    }

                    if (key.getName().equalsIgnoreCase("FlowControl")) {//Flow control configuration
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("None")) {
                            return -8;
                        }
                    }

                    // The device name test is case-sensitive, so BCLKMOD is checked only when the
                    // name contains exactly "dsPIC33C".
                    if (ServiceFactory.getProjectService().getProject().getDeviceName().contains("dsPIC33C")) {
                        if (key.getName().equalsIgnoreCase("BCLKMOD")) {//BCLKMOD configuration (only for dsPIC33C)
                            if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                                return -9;
                            }
                        }
                    }
                }
                // Returning inside the loop means only the first module whose name matches is
                // examined.
                return 0; //if no problem was found return 0 => UART configured corectly
            }
        }
        return -1;//if UART module is not loaded
    }

    /**
     * Returns the key name of the first token whose value equals valString, with its first twelve
     * characters cut off, and uses that as the pin name. Key names shorter than twelve characters
     * would make substring throw. Map iteration order decides the winner when several tokens hold
     * the same value.
     */
    private String getPinWithCustomName(String valString) {
        Map<ITokenKey, String> tokenStoreItems = tokenStore.getItems();
        for (Map.Entry<ITokenKey, String> entry : tokenStoreItems.entrySet()) {
            if ((entry.getValue() != null) && (entry.getValue().equals(valString))) {
                return entry.getKey().getName().substring(12);
            }
        }
        return "";
    }

    /**
     * Returns the first key whose name equals valString exactly, or null when none does.
     */
    private ITokenKey getKeyWithName(String valString) {
        Map<ITokenKey, String> tokenStoreItems = tokenStore.getItems();
        for (Map.Entry<ITokenKey, String> entry : tokenStoreItems.entrySet()) {
            if ((entry.getKey().getName() != null) && (entry.getKey().getName().equals(valString))) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
    }

}
