/*
 * Declares this module's settings as token keys, checks the chosen UART and the OE pin, and hands
 * code generation to MCP8022Generator. createCustomKeys runs first and stores the UART and name
 * keys in fields that validate and isUartConfigured read later. validate turns the numeric result
 * of isUartConfigured into at most one INFO or WARNING notification. It then looks for an I/O pin
 * whose custom name is the module name followed by "_OE" and reports on that pin's direction. The
 * include file and initializer names both come from moduleName, so a module named MCP8022 yields
 * mcp8022.h and MCP8022_Initialize.
 */
package com.microchip.mcp802xLibrary.modules.MCP8022module;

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

public class MCP8022Controller extends BaseSoftwareController {
    
    /** MCP802X_uart key */
    protected ITokenKey MCP802X_uartKey;
    
    /** MCP802X_oe key */
    protected ITokenKey MCP802X_oeKey;
    
    /** MCP802X_device_name key */
    protected ITokenKey MCP802X_deviceNameKey;
    
    /** MCP802X_mcp_name key */
    protected ITokenKey MCP802X_mcpNameKey;

    @Override
    protected void createCustomKeys()
    {
        // Exposes moduleName as a token value, alongside the device name stored below.
        MCP802X_mcpNameKey = tokenKeys.addCustomKey("mcpName", moduleName);
 
        // Optional.get() throws NoSuchElementException when the project has no device, so this
        // method assumes a device is already selected.
        DeviceDescription device =  ServiceFactory.getProjectService().getProject().getDevice().get();
        MCP802X_deviceNameKey = tokenKeys.addCustomKey("deviceName", device.getName());
        
        //add UART ComboBox options
        int foundUartModules=0;
        Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
        // Every peripheral whose group equals "uart", ignoring case, becomes a choice for
        // "selUart".
        for (PeripheralModuleDescription pModule : peripheralModules)
        {
            if (pModule.getGroup().equalsIgnoreCase("uart"))
            {
                // The first UART found creates the key and becomes its default value; later ones
                // are only added as options, so the default is whichever UART the device
                // description lists first. If the device has no UART-group peripheral,
                // MCP802X_uartKey stays unset.
                if(foundUartModules==0)
                {
                    MCP802X_uartKey = tokenKeys.addCustomKey("selUart", pModule.getName());
                    // Only the test against zero matters, so the counter never needs to go above
                    // one.
                    foundUartModules++;
                }
                else
                    tokenKeys.addCustomOptionKey("selUart", pModule.getName());
            }
        }
        
        // Each addCustomKey sets a default value, and each following addCustomOptionKey appends
        // one more choice. The generator maps each listed string to a register field value, and
        // every default here encodes as zero.
        tokenKeys.addCustomKey("enableOpAmp", "enabled"); 
        
        tokenKeys.addCustomKey("oeZeroMode", "Standby Mode");
        tokenKeys.addCustomOptionKey("oeZeroMode", "Sleep Mode");
        
        tokenKeys.addCustomKey("enableMosfetUvlo", "enabled");
        
        tokenKeys.addCustomKey("enableMosfetShortDetect", "enabled"); 
        
        // Only 0.500V, 0.750V and 1.000V produce non-zero field values in the generator; the
        // default 0.250V falls through to zero.
        tokenKeys.addCustomKey("overCurrentLimit", "0.250V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "0.500V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "0.750V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "1.000V");
                
        // Listed from longest to shortest, in the same order the generator encodes them as 0 to 7:
        // 2000 ns is 0 and 250 ns is 7.
        tokenKeys.addCustomKey("driverDeadTime", "2000 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1750 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1500 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1250 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1000 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "750 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "500 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "250 ns");
 
        // Blanking times halve at each step and encode as 0 to 3 in this order.
        tokenKeys.addCustomKey("driverBlankingTime", "4000 ns");
        tokenKeys.addCustomOptionKey("driverBlankingTime", "2000 ns");
        tokenKeys.addCustomOptionKey("driverBlankingTime", "1000 ns");
        tokenKeys.addCustomOptionKey("driverBlankingTime", "500 ns");

    }

    @Override
    protected void load()
    {
          super.load();
    }

    @Override
    protected void reloaded()
    {
         super.reloaded();
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // A fresh generator is built on each call and bound to this controller's module before it
        // lists its files.
        MCP8022Generator generator = new MCP8022Generator();
        generator.setModule(getModule());
        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles()
    {
        Map<String, Integer> includeFiles = new HashMap<>();
        // Lowercased the same way as the header name that MCP8022Generator writes, for example
        // "mcp8022.h". The integer is passed through unchanged.
        includeFiles.put(moduleName.toLowerCase() + ".h", 500);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers()
    {
        Map<String, Integer> initializers = new HashMap<>();
        // Not lowercased, so a module named MCP8022 registers MCP8022_Initialize.
        initializers.put(moduleName + "_Initialize", 500);
        return initializers;
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction)
    {
        List<ANotification> statusList = new ArrayList<>();
        //Check UART
        if(tokenStore.hasKey(MCP802X_uartKey) && tokenStore.hasValue(MCP802X_uartKey))
        {
		    // Each result adds exactly one notification, and any code outside 0 to -9 adds
		    // nothing.
		    switch(isUartConfigured())
            {
                case 0: //OK
                    ANotification alert0 = new NotificationAlert(this,"" + (String) tokenStore.getValue(MCP802X_uartKey) + " configured corectly to be used by "  + getModule().getName() );
                    alert0.propertyType().setValue("INFO");
                    statusList.add(alert0);
                    break;
                case -1: //Not loaded
                    ANotification alert1 = new NotificationAlert(this,"" + (String)tokenStore.getValue(MCP802X_uartKey) + " not loaded!");
                    alert1.propertyType().setValue("WARNING");
                    statusList.add(alert1);
                    break;
                case -2: //interrupts queue is not enabled
                    ANotification alert2 = new NotificationAlert(this,"" + (String)tokenStore.getValue(MCP802X_uartKey) + " interrupts are disabled!");
                    alert2.propertyType().setValue("WARNING");
                    statusList.add(alert2);
                    break;
                case -3: //UART disabled
                    ANotification alert3 = new NotificationAlert(this,"" + (String)tokenStore.getValue(MCP802X_uartKey) + " is disabled!");
                    alert3.propertyType().setValue("WARNING");
                    statusList.add(alert3);
                    break;
                case -4: //baud rate different from 9600
                    ANotification alert4 = new NotificationAlert(this,"" + (String)tokenStore.getValue(MCP802X_uartKey) + " is not configured for 9600 baud!");
                    alert4.propertyType().setValue("WARNING");
                    statusList.add(alert4);
					break;
                case -5: //parity different from none
                    ANotification alert8 = new NotificationAlert(this,"" + (String)tokenStore.getValue(MCP802X_uartKey) + " is not configured with Parity = \"None\"!");
                    alert8.propertyType().setValue("WARNING");
                    statusList.add(alert8);
					break;
                case -6: //data lenth different from 8
                    ANotification alert9 = new NotificationAlert(this,"" + (String)tokenStore.getValue(MCP802X_uartKey) + " is not configured with Data Bits = 8 !");
                    alert9.propertyType().setValue("WARNING");
                    statusList.add(alert9);
					break;
                case -7: //stop bit different from 1
                    ANotification alert10 = new NotificationAlert(this,"" + (String)tokenStore.getValue(MCP802X_uartKey) + " is not configured with 1 Stop bit !");
                    alert10.propertyType().setValue("WARNING");
                    statusList.add(alert10);
					break;
                case -8: //flow control different from none
                    ANotification alert11 = new NotificationAlert(this,"" + (String)tokenStore.getValue(MCP802X_uartKey) + " is not configured with Flow Control = None !");
                    alert11.propertyType().setValue("WARNING");
                    statusList.add(alert11);
					break;
                case -9: //BCLKMOD not enabled
                    // The register name is built from the fifth character of the UART name. For
                    // "UART1", substring(4,5) is "1", which gives U1MODEH.
                    ANotification alert12 = new NotificationAlert(this,"" + (String)tokenStore.getValue(MCP802X_uartKey) + " is not configured with BCLKMOD = Enabled ! Configure it from the \"Registers\" tab of the " + (String)tokenStore.getValue(MCP802X_uartKey) +", register U"+((String)tokenStore.getValue(MCP802X_uartKey)).substring(4,5)+"MODEH");
                    alert12.propertyType().setValue("WARNING");
                    statusList.add(alert12);
					break;
                default: 
                    break;
            }
        }
        
        //Check I/O for OE_PIN
        String pinName = getPinWithCustomName(moduleName+"_OE");
        // An empty result means no token holds that custom name.
        if(pinName.isEmpty())
        {
            ANotification alert5 = new NotificationAlert(this,"No I/O pin with the custom name " + moduleName +"_OE (connected to OE pin of the " + moduleName + ")!");
            alert5.propertyType().setValue("WARNING");
            statusList.add(alert5);
        }
        else if(((String)tokenStore.getValue(getKeyWithName(pinName))).equals("input"))
        {
            ANotification alert6 = new NotificationAlert(this,"The pin connected to OE pin of the " + moduleName + " is not configured as output!");
            alert6.propertyType().setValue("WARNING");
            statusList.add(alert6);
        } 
        else
        {
            ANotification alert7 = new NotificationAlert(this,"The pin " + pinName + " connected corectly to the OE pin of the " + moduleName + ".");
            alert7.propertyType().setValue("INFO");
            statusList.add(alert7);
        }


        
        // The list always holds the OE notification, and it also holds the UART one whenever a
        // UART was chosen and the code is in range.
        return statusList;
    }
    
    /**
    * @return : 0 = Ok, configured as required
    *          -1 = Not loaded
    *          -2 = interrupt queue is not enabled
    *          -3 = UART diabled
    *          -4 = baud rate different from 9600
    *          -5 = parity different from none
    *          -6 = data lenth different from 8
    *          -7 = stop bit different from 1
    *          -8 = flow control different from none
    *          -9 = BCLKMOD not enabled (dsPIC33C devices)
    */
    private int isUartConfigured()
    {
        ServiceFactory.getProjectService().getProject().getModuleService().isModuleLoaded(MCP802X_uartKey.getName());
        // The selected UART is matched by name, ignoring case, against this set of loaded modules.
        Set<IModule> usedModules = ServiceFactory.getModuleService().getLoadedModules();
        //check if UART is loaded
        for (IModule mod : usedModules)
        {
            if (mod.getName().equalsIgnoreCase((String)tokenStore.getValue(MCP802X_uartKey)))
            {
                // Every token key of the matched UART is scanned, and the first one whose value
                // fails its check decides the result. With several wrong settings, the code
                // reported therefore depends on the key set's iteration order, not on the
                // numbering of the codes.
                Set<ITokenKey> keys = mod.getController().getTokenManager().getKeySet();
                for (ITokenKey key : keys)
                {
                    if (key.getName().equalsIgnoreCase("UARTEN"))
                    {
                        // Values are read through this controller's tokenStore, using the other
                        // module's key objects.
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                            return -3;
                        }
                    }
                    if (key.getName().equalsIgnoreCase("BaudRate"))
                    {
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("9600")) 
                        {
                            return -4;
                        }
                    }
                    if (key.getName().equalsIgnoreCase("AllInterrupts"))
                    {
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                            return -2;
                        }
                    }
                    if (key.getName().equalsIgnoreCase("Parity"))
                    {
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("None")) {
                            return -5;
                        }
                    }
                    if (key.getName().equalsIgnoreCase("DataBits"))
                    {
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("8")) {
                            return -6;
                        }
                    }
                    if (key.getName().equalsIgnoreCase("STSEL"))
                    {
                        // Either wording of one stop bit is accepted: the descriptive text or the
                        // plain "1".
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("1 Stop bit sent, 1 checked at RX") && !((String) tokenStore.getValue(key)).equalsIgnoreCase("1") ) {
                            return -7;
                        }
                    }
                    if (key.getName().equalsIgnoreCase("FlowControl"))
                    {
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("None")) {
                            return -8;
                        }
                    }
                    // BCLKMOD is checked only when the project's device name contains "dsPIC33C";
                    // on other devices that key is ignored even if it is present.
                    if ((ServiceFactory.getProjectService().getProject().getDeviceName()).contains("dsPIC33C") && key.getName().equalsIgnoreCase("BCLKMOD"))
                    {
                        if (!((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) 
                        {
                            return -9;
                        }
                    }
                }
                // Reached when the named UART is loaded and no check failed, including when some
                // of the keys above are absent.
                return 0;

            }
        }
        // No loaded module has the selected UART's name.
        return -1;

    }
    
    /*
    * @return the name of the I/O pin whose custom name is exactly
    *         the parameter, or "" if there is none
    */
    private String getPinWithCustomName(String valString)
    {
        // Scans all stored values. If several keys hold the same custom name, whichever the map
        // yields first wins.
        Map<ITokenKey, String> tokenStoreItems = tokenStore.getItems();
        for (Map.Entry<ITokenKey, String> entry : tokenStoreItems.entrySet())
        {    
            if(entry.getValue()!= null && entry.getValue().equals(valString))
            {
                // Drops the first 12 characters of the key name to leave the pin name, which
                // validate later passes to getKeyWithName.
                return entry.getKey().getName().substring(12);
            }
            
        }
    return "";
    }
    
    /*
    * @return the Key with the given name
    *         or null if not existent    
    */
    private ITokenKey getKeyWithName(String valString)
    {
        // A linear search that compares key names exactly, case included, and returns the first
        // match.
        Map<ITokenKey, String> tokenStoreItems = tokenStore.getItems();
        for (Map.Entry<ITokenKey, String> entry : tokenStoreItems.entrySet())
        {    
            if(entry.getKey().getName() != null && entry.getKey().getName().equals(valString))
            {
                return entry.getKey();
            }
            
        }
    return null;
    } 

    @Override
    protected void moduleLoaded(IModuleController controller)
    {
         super.moduleLoaded(controller);
    }

    @Override
    protected void moduleUnloaded(IModuleController controller)
    {
         super.moduleUnloaded(controller);
    }


}
