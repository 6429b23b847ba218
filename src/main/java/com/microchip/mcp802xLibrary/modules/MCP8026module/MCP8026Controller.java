/*
 * Keeps the MCP8026 settings as custom tokens, checks them, and tells MCC what to generate.
 * createCustomKeys adds every UART peripheral of the project device as a "selUart" choice, with
 * the first one as the default, and sets fixed defaults for the driver settings that
 * MCP8026Generator later packs into register bytes. validate builds notifications in two steps.
 * First it finds the loaded module named by the chosen UART and checks its settings through
 * isUartConfigured, whose return code picks the message. Then it finds the pin custom-named
 * "<module>_CE" and checks its direction. The include, initializer and generated file names are
 * all derived from the module name.
 */
package com.microchip.mcp802xLibrary.modules.MCP8026module;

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

public class MCP8026Controller extends BaseSoftwareController {
    
    /**
     * Set only when the device has at least one UART; otherwise it stays null.
     */
    protected ITokenKey MCP802X_uartKey;
    protected ITokenKey MCP802X_oeKey;
    protected ITokenKey MCP802X_deviceNameKey;
    protected ITokenKey MCP802X_mcpNameKey;
    
    @Override
    protected void createCustomKeys() {
        // The default for mcpName is the module's own name.
        MCP802X_mcpNameKey = tokenKeys.addCustomKey("mcpName", moduleName);
        // Optional.get throws NoSuchElementException when the project has no device selected, so
        // this runs only with a device chosen.
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        MCP802X_deviceNameKey = tokenKeys.addCustomKey("deviceName", device.getName());
        Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
        int foundUartModules = 0;
        for (PeripheralModuleDescription pModule : peripheralModules) 
        {
            //Handle UART modules
            if(pModule.getGroup().equalsIgnoreCase("uart"))
            {
                // The first UART found creates the key and becomes its default value; each later
                // UART is added only as another option of the same key.
                if (foundUartModules == 0) {
                    MCP802X_uartKey = tokenKeys.addCustomKey("selUart", pModule.getName());
                    foundUartModules++;
                }
                else {
                    tokenKeys.addCustomOptionKey("selUart", pModule.getName());
                }
            }
        }
            
        // The first value given to each key is its default, and every option string must match
        // exactly the literals MCP8026Generator compares against.
        tokenKeys.addCustomKey("enablePU30k", "enabled");
        tokenKeys.addCustomKey("ceZeroMode", "Standby Mode");
        tokenKeys.addCustomOptionKey("ceZeroMode", "Sleep Mode");
        tokenKeys.addCustomKey("enableMosfetUvlo", "enabled");
        tokenKeys.addCustomKey("enableMosfetShortDetect", "enabled");
        // dacRef is free text rather than a list; the generator turns the default 1.872 into CFG1
        // code 64.
        tokenKeys.addCustomKey("dacRef", "1.872");
        tokenKeys.addCustomKey("overCurrentLimit", "0.250V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "0.500V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "0.750V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "1.000V");
        tokenKeys.addCustomKey("driverDeadTime", "2000 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1750 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1500 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1250 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1000 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "750 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "500 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "250 ns");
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
    
    // Definition of the files that will be generated
    public Collection<IGeneratable> getGeneratableItems() {

        // A new generator is bound to this module on each call, so it reads the current module
        // state.
        MCP8026Generator generator = new MCP8026Generator();
        generator.setModule(getModule());
        return generator.getItems();
    }
    
    // Definition of the include table
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // For a module named "MCP8026" this yields "mcp8026.h", paired with the value 500.
        includeFiles.put(moduleName.toLowerCase() + ".h", 500);
        return includeFiles;
    }

    // Definition of the initializer table
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // For "MCP8026" the initializer entry is "MCP8026_Initialize", also paired with 500.
        initializers.put(moduleName + "_Initialize", 500);
        return initializers;
    }
    
    // System Validation
    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();
        
        // check modules used for communication
        if (tokenStore.hasKey(MCP802X_uartKey) && tokenStore.hasValue(MCP802X_uartKey)) {
            // 0 gives an INFO entry and each negative code from isUartConfigured gives one
            // WARNING, so at most one UART message appears per validation.
            switch (this.isUartConfigured()) {
                case 0:  {
                    //uartConfigured
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " configured corectly to be used by " + this.getModule().getName());
                    alert.propertyType().setValue("INFO");
                    statusList.add(alert);
                    break;
                }
                case -1: {
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " not loaded!");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                    break;
                }
                //interrupts are disabled
                case -2: {
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " interrupts are disabled!");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                    break;
                }
                //disabled
                case -3: {
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is disabled!");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                    break;
                }
                //not configured for 9600 baud
                case -4: {
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured for 9600 baud!");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                    break;
                }
                //Parity
                case -5:  {
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with Parity = \"None\"!");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                    break;
                }
                //Data Bits
                case -6:  {
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with Data Bits = 8 !");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                    break;
                }
                //Stop bits
                case -7:  {
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with 1 Stop bit !");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                    break;
                }
                //Flow Control
                case -8:  {
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with Flow Control = None !");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                    break;
                }
                //BCLKMOD
                case -9:  {
                    // substring(4, 5) takes the fifth character of the UART name, so "UART1" gives
                    // the register name "U1MODEH"; a name shorter than five characters would throw
                    // StringIndexOutOfBoundsException.
                    ANotification alert = new NotificationAlert(this, (String) tokenStore.getValue(MCP802X_uartKey) + " is not configured with BCLKMOD = Enabled ! Configure it from the \"Registers\" tab of the " 
                            + (String) tokenStore.getValue(MCP802X_uartKey) + ", register U" + ((String) tokenStore.getValue(MCP802X_uartKey)).substring(4, 5) + "MODEH");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                    break;
                }
            }
        }
        
        // check CE pin to see if its a valid output pin
        String pinName = this.getPinWithCustomName(moduleName + "_CE");
        if(pinName.isEmpty()){
            ANotification alert = new NotificationAlert(this, "No I/O pin with the custom name " + moduleName + "_CE (connected to CE pin of the " + moduleName +")!");
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }
        else if (((String) tokenStore.getValue(this.getKeyWithName(pinName))).equals("input")) {
            ANotification alert = new NotificationAlert(this, "The pin connected to OE pin of the " + moduleName + " is not configured as output!");
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }
        else {
            ANotification alert = new NotificationAlert(this,"The pin " + pinName + " connected corectly to the CE pin of the " + moduleName + ".");
            alert.propertyType().setValue("INFO");
            statusList.add(alert);
        }
        
        return statusList;
    }
    
    /**
     * Returns 0 when the selected UART is loaded and passes every check, -1 when no loaded module
     * has its name, and -2 to -9 for the first failing setting.
     */
    private int isUartConfigured() {
        
        ServiceFactory.getProjectService().getProject().getModuleService().isModuleLoaded(MCP802X_uartKey.getName());        
        // Loaded modules are matched to the selected UART case-insensitively, and the first match
        // settles the result.
        Set<IModule> usedModules = ServiceFactory.getModuleService().getLoadedModules();
        
        for (IModule mod : usedModules) {
            if (mod.getName().equalsIgnoreCase((String) tokenStore.getValue(MCP802X_uartKey))) {
                //retrieve keys from that module
                Set<ITokenKey> keys = mod.getController().getTokenManager().getKeySet();
                // Each failing check returns at once, so with several wrong settings the warning
                // shown depends on the key set's iteration order. For example, a "BaudRate" of
                // "19200" returns -4. STSEL passes with either of its two accepted texts, and
                // BCLKMOD is checked only on device names containing "dsPIC33C".
                for (ITokenKey key : keys) {
                    if(key.getName().equalsIgnoreCase("UARTEN") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled"))
                        return -3;
                    if(key.getName().equalsIgnoreCase("BaudRate") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("9600"))
                        return -4;
                    if(key.getName().equalsIgnoreCase("AllInterrupts") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled"))
                        return -2;
                    else if(key.getName().equalsIgnoreCase("Parity") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("None"))
                        return -5;
                    else if(key.getName().equalsIgnoreCase("DataBits") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("8"))
                        return -6;
                    else if(key.getName().equalsIgnoreCase("STSEL") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("1 Stop bit sent, 1 checked at RX") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("1"))
                        return -7;
                    else if(key.getName().equalsIgnoreCase("FlowControl") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("None"))
                        return -8;
                    else if(ServiceFactory.getProjectService().getProject().getDeviceName().contains("dsPIC33C") && key.getName().equalsIgnoreCase("BCLKMOD") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled"))
                        return -9;
                }
                // UART module loaded and configured
                return 0;
            }
        }
        // No UART module loaded
        return -1;
    }
    
    private String getPinWithCustomName(String valString) 
    {
        // Scans every token value for an exact match; the first match in map iteration order wins.
        Map<ITokenKey, String> tokenStoreItems = tokenStore.getItems();
        for (Map.Entry<ITokenKey, String> entry : tokenStoreItems.entrySet()) {
            if (entry.getValue() != null) {
                if (entry.getValue().equals(valString)){
                    // The pin name is the matching key's name minus its first 12 characters, and
                    // getKeyWithName later looks it up by that shorter name.
                    return entry.getKey().getName().substring(12);
                }
            }
        }
        return "";
    }
    
    private ITokenKey getKeyWithName(String valString) 
    {
        Map<ITokenKey, String> tokenStoreItems = tokenStore.getItems();
        for (Map.Entry<ITokenKey, String> entry : tokenStoreItems.entrySet()) {
            if (entry.getKey().getName() != null) {
                if (entry.getKey().getName().equals(valString)){
                    return entry.getKey();
                }
            }
        }
        // Returns null when no key has that exact name.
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
