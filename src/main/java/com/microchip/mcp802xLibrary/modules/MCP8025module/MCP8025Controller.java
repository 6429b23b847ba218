package com.microchip.mcp802xLibrary.modules.MCP8025module;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MCP8025Controller is the module controller that is instantiated
 * whenever an instance of the MCP8025 module is loaded in MCC.
 */
public class MCP8025Controller extends BaseSoftwareController {

    /**
     * These are set in createCustomKeys. The UART key stays null when the device has no module in
     * the "uart" group.
     */
    protected ITokenKey MCP802X_uartKey;
    protected ITokenKey MCP802X_oeKey;
    protected ITokenKey MCP802X_deviceNameKey;
    protected ITokenKey MCP802X_mcpNameKey;
    
    /**
     * Create the custom tokens for the module
     */
    @Override
    protected void createCustomKeys() {      

        /* Create the MCP name Token to be used in the module driver*/
        MCP802X_mcpNameKey = tokenKeys.addCustomKey("mcpName", moduleName);

        /* Create the MCU name Token to be used in the module driver*/
        final DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        // Optional.get throws if the project has no device selected.
        MCP802X_deviceNameKey = tokenKeys.addCustomKey("deviceName", device.getName());

        /* List of peripheral modules in the device*/
        final Collection<PeripheralModuleDescription> peripheralModules = device.getModuleDescriptions();
        // Only the first UART found creates the key, and its name becomes the default selection.
        int foundUartModules = 0;
        for (final PeripheralModuleDescription pModule : peripheralModules)
        {
           /* Create UART option Token in the list*/
            if(pModule.getGroup().equalsIgnoreCase("uart"))
            {
                if(foundUartModules == 0)
                    {
                       MCP802X_uartKey = tokenKeys.addCustomKey("selUart", pModule.getName()); //key to be used and read from driver Config                    
                       foundUartModules++;
                    }
                    else
                    {
                       // Later UARTs are only added as choices, in the order the device lists its
                       // modules.
                       tokenKeys.addCustomOptionKey("selUart", pModule.getName());
                    }
            }
        }
        
        /* Create the 30k pull-up Token(enabled/disabled)*/
        tokenKeys.addCustomKey("enablePU30k", "enabled");

        /* Create Operation mode Token in the list*/
        tokenKeys.addCustomKey("ceZeroMode", "Standby Mode");
        // Option strings here must match the switch cases in MCP8025Generator.addModel exactly.
        // Any string the switch does not list is encoded as 0.
        tokenKeys.addCustomOptionKey("ceZeroMode", "Sleep Mode");            

        /* Create the Neutral simulator Token(enabled/disabled)*/
        tokenKeys.addCustomKey("enableNeutral", "disabled");
        
        /* Create the MOSFET UVLO Token(enabled/disabled)*/
        tokenKeys.addCustomKey("enableMosfetUvlo", "enabled");

        /* Create the MOSFET short circuit detection Token(enabled/disabled)*/
        tokenKeys.addCustomKey("enableMosfetShortDetect", "enabled");

        /* Create the DAC ref input voltage Token*/
        tokenKeys.addCustomKey("dacRef", "1.872");

        /* Create Drain Source current limit voltage Token */
        tokenKeys.addCustomKey("overCurrentLimit", "0.250V");
        // For example, "0.500V" encodes to 1, and the default "0.250V" falls through to 0.
        tokenKeys.addCustomOptionKey("overCurrentLimit", "0.500V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "0.750V");
        tokenKeys.addCustomOptionKey("overCurrentLimit", "1.000V");

        /* Create the Drive Dead Time Token*/
        tokenKeys.addCustomKey("driverDeadTime", "2000 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1750 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1500 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1250 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "1000 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "750 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "500 ns");
        tokenKeys.addCustomOptionKey("driverDeadTime", "250 ns");
        
        /* Create the Drive Blanking Time Token*/
        tokenKeys.addCustomKey("driverBlankingTime", "4000 ns");
        // The default "4000 ns" has no case in the generator and encodes as blanking code 0.
        tokenKeys.addCustomOptionKey("driverBlankingTime", "2000 ns");
        tokenKeys.addCustomOptionKey("driverBlankingTime", "1000 ns");
        tokenKeys.addCustomOptionKey("driverBlankingTime", "500 ns");        
    }

    /**
     * Called when the instance is loaded.
     */
    @Override
    protected void load() {
        super.load();
    }

    /**
     * Called when the instance is reloaded.
     */
    @Override
    protected void reloaded() {
        super.reloaded();
    }

    /**
     * Creates a MCP8025Generator and gives it
     * the associated module for generating the source files.
     *
     * @return the generated items for this generator
     */
    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // A new generator is built on every call and bound to this module before listing its
        // files.
        MCP8025Generator generator = new MCP8025Generator();
        generator.setModule(getModule());
        return generator.getItems();
    }

    /**
     * Generate the include files
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // The header name is lowercased to match the file the generator writes, for example
        // "mcp8025.h".
        includeFiles.put(moduleName.toLowerCase() + ".h", 500);
        return includeFiles;
    }

    /**
     * Generate the initializer call
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // Unlike the header, the initializer uses the module name as is, for example
        // "MCP8025_Initialize".
        initializers.put(moduleName + "_Initialize", 500);
        return initializers;
    }

    /**
     * Validate the current module configuration
     *
     * @param transaction the changed token keys
     * @return the notification list
     */
    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();
              
        /*Check UART setup */  
        if(tokenStore.hasKey(MCP802X_uartKey) && tokenStore.hasValue(MCP802X_uartKey))
        {
            // isUartConfigured stops at the first failing check, so at most one UART message is
            // added per validation. 0 means every check passed.
            switch(isUartConfigured()){
                case -9:{
                    // The register name uses the 5th character of the UART name, for example
                    // "UART1" gives "1" and the register U1MODEH.
                    ANotification alert12 = new NotificationAlert(this, ((String)tokenStore.getValue(MCP802X_uartKey)+" is not configured with BCLKMOD = Enabled ! Configure it from the \"Registers\" tab of the "+((String)tokenStore.getValue(MCP802X_uartKey))+", register U"+((String)tokenStore.getValue(MCP802X_uartKey)).substring(4,5)+"MODEH"));
                    alert12.propertyType().setValue("WARNING");
                    statusList.add(alert12);
                    break;
                }   
                case -8:{
                    ANotification alert11 = new NotificationAlert(this, ((String)tokenStore.getValue(MCP802X_uartKey)+" is not configured with Flow Control = None !"));
                    alert11.propertyType().setValue("WARNING");
                    statusList.add(alert11);
                    break;
                }   
                case -7:{
                    ANotification alert10 = new NotificationAlert(this, ((String)tokenStore.getValue(MCP802X_uartKey)+" is not configured with 1 Stop bit !"));
                    alert10.propertyType().setValue("WARNING");
                    statusList.add(alert10);
                    break;
                }   
                case -6:{
                    ANotification alert9 = new NotificationAlert(this, ((String)tokenStore.getValue(MCP802X_uartKey)+" is not configured with Data Bits = 8 !"));
                    alert9.propertyType().setValue("WARNING");
                    statusList.add(alert9);
                    break;
                }   
                case -5:{
                    ANotification alert8 = new NotificationAlert(this, ((String)tokenStore.getValue(MCP802X_uartKey)+" is not configured with Parity = \"None\"!"));
                    alert8.propertyType().setValue("WARNING");
                    statusList.add(alert8);
                    break;
                }   
                /* UART is loaded*/ 
                case 0:{
                    ANotification alert0 = new NotificationAlert( this,((String)tokenStore.getValue(MCP802X_uartKey)+" configured corectly to be used by "+getModule().getName()));
                    alert0.propertyType().setValue("INFO");
                    statusList.add(alert0);
                    break;
                }
                case -1:{
                    ANotification alert1 = new NotificationAlert( this,((String)tokenStore.getValue(MCP802X_uartKey)+" not loaded!"));
                    alert1.propertyType().setValue("WARNING");
                    statusList.add(alert1);
                    break;
                }
                case -2:{
                    ANotification alert2 = new NotificationAlert( this,((String)tokenStore.getValue(MCP802X_uartKey)+" interrupts are disabled!"));
                    alert2.propertyType().setValue("WARNING");
                    statusList.add(alert2);
                    break;
                }
                case -3:{
                    ANotification alert3 = new NotificationAlert( this,((String)tokenStore.getValue(MCP802X_uartKey)+" is disabled!"));
                    alert3.propertyType().setValue("WARNING");
                    statusList.add(alert3);
                    break;
                }
                case -4:{
                    ANotification alert4 = new NotificationAlert( this,((String)tokenStore.getValue(MCP802X_uartKey)+" is not configured for 9600 baud!"));
                    alert4.propertyType().setValue("WARNING");
                    statusList.add(alert4);
                    break;
                }
            }                                                    
        }
        /* Check CE(OE) pin setup*/
        /* Get the pin with the name MCP8025_CE*/
        String pinName = getPinWithCustomName(moduleName+"_CE");
        // An empty result means no token in this store has the value "<moduleName>_CE".
        if(pinName.isEmpty())
        {
            ANotification alert5 = new NotificationAlert( this,"No I/O pin with the custom name "+moduleName+"_CE (connected to CE pin of the "+moduleName+")!");
            alert5.propertyType().setValue("WARNING");
            statusList.add(alert5);
        }
        else
        {
            // Only the exact value "input" raises the warning. Any other direction value is
            // treated as output.
            if(((String)tokenStore.getValue(getKeyWithName(pinName))).equals("input"))
            {
                ANotification alert6 = new NotificationAlert(this, "The pin connected to OE pin of the "+moduleName+" is not configured as output!");
                alert6.propertyType().setValue("WARNING");
                statusList.add(alert6);
            }
            else
            {
                ANotification alert7 = new NotificationAlert( this,"The pin "+pinName+" connected corectly to the CE pin of the "+moduleName+".");
                alert7.propertyType().setValue("INFO");
                statusList.add(alert7);
            }
        }        
        return statusList;
    }

    /**
     *
     * Check UART parameters
     *
     * @return UART state
     */
    private int isUartConfigured()
    {
        ServiceFactory.getProjectService().getProject().getModuleService().isModuleLoaded(MCP802X_uartKey.getName());
        /* Get the modules added in MCC*/
        Set<IModule> usedModules = ServiceFactory.getModuleService().getLoadedModules();
        /* Parse the module keys*/
        Iterator<IModule> it = usedModules.iterator();
        while (it.hasNext())
        {
            /* A module from the module list*/
            IModule mod = it.next();
            /* If the module is UART then has configuration token keys*/
            if (mod.getName().equalsIgnoreCase((String)tokenStore.getValue(MCP802X_uartKey)))
            {
                /* Get the UART module keys */
                Set<ITokenKey> keys = mod.getController().getTokenManager().getKeySet();
                /* For each key and value pair*/
                for (ITokenKey key : keys)
                {
                    /* If the UART is not enabled*/
                    if(key.getName().equalsIgnoreCase("UARTEN") && !((String)tokenStore.getValue(key)).equalsIgnoreCase("enabled"))
                    {
                        return -3;
                    }
                    /* If the UART BaudRate is not the 9600*/
                    else if(key.getName().equalsIgnoreCase("BaudRate") && !((String)tokenStore.getValue(key)).equalsIgnoreCase("9600"))
                    {
                        return -4;
                    }
                    /* If UART interrupts are disabled*/
                    else if(key.getName().equalsIgnoreCase("AllInterrupts") && !((String)tokenStore.getValue(key)).equalsIgnoreCase("enabled"))
                    {
                        return -2;
                    }
                    /* If the UART Parity is not configured as "None"*/
                    else if(key.getName().equalsIgnoreCase("Parity") && !((String)tokenStore.getValue(key)).equalsIgnoreCase("None"))
                    {
                        return -5;
                    }
                    /* If the UART Data Bits configuration is not set to 8 bits*/
                    else if(key.getName().equalsIgnoreCase("DataBits") && !((String)tokenStore.getValue(key)).equalsIgnoreCase("8"))
                    {
                        return -6;
                    }
                    /* If the UART number of Stop Bits is not set to 1 stop bit */
                    else if(key.getName().equalsIgnoreCase("STSEL") && !( ((String)tokenStore.getValue(key)).equalsIgnoreCase("1 Stop bit sent, 1 checked at RX") || ((String)tokenStore.getValue(key)).equalsIgnoreCase("1") ))
                    {
                        return -7;
                    }
                    /* If the UART Flow Control is not configured as "None"*/
                    else if(key.getName().equalsIgnoreCase("FlowControl") && !((String)tokenStore.getValue(key)).equalsIgnoreCase("None"))
                    {
                       return -8;
                    }
                    /* On dsPIC33C devices BCLKMOD must be enabled*/
                    else if( ServiceFactory.getProjectService().getProject().getDeviceName().contains("dsPIC33C")
                          && key.getName().equalsIgnoreCase("BCLKMOD") && !((String)tokenStore.getValue(key)).equalsIgnoreCase("enabled"))
                    {
                        return -9;
                    }
                }             
                /* UART is configured*/
                return 0;
            } 
        }
        /* UART is not loaded*/
        return -1;
    }
    
    /**
     *
     * Get the pin that has the custom name valString
     *
     * @param valString - the custom name string 
     * @return the pin with the custom name
     */
    private String getPinWithCustomName(String valString)
    {
        /* Gets all tokens from the moduleConfig file*/
        Map<ITokenKey,String> tokenStoreItems = tokenStore.getItems();
        /* Parses all the tokens*/
        for (Map.Entry<ITokenKey,String> entry : tokenStoreItems.entrySet ()) 
        {            
            /* If one token has the value valString*/
            if(entry.getValue() != null && entry.getValue().equals(valString))
            {
                /* The function returns the key pin name */
                return entry.getKey().getName().substring(12);
            }
        }
        // Callers test for an empty result rather than null.
        return "";
    }
    
    /**
     *
     * Get the Token with the name "valString"
     *
     * @param valString - the Token name
     * @return the Token
     */
    private ITokenKey getKeyWithName(String valString)
    {
        /* Gets all tokens from the moduleConfig file*/
        Map<ITokenKey,String> tokenStoreItems = tokenStore.getItems();
        /* Parses all the tokens*/
        for (Map.Entry<ITokenKey,String> entry : tokenStoreItems.entrySet ()) 
        {            
            /* If one token has the name valString*/
            if(entry.getKey().getName()!= null && entry.getKey().getName().equals(valString))
            {
                /* The function returns the key*/
                return entry.getKey();
            }
        }
        // Returns null when no key has that exact name.
        return null;
    }

    /**
     * Called when a module instance is loaded in the tool.
     * @param controller - the loaded module controller
     */
    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
    }

    /**
     * Called when a module instance is unloaded in the tool.
     * @param controller the controller that was unloaded.
     */
    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
    }
}
