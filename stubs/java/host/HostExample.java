/*
 * Host example, not the real code configurator: it plays the host's part with the stand-in of the
 * core in stubs/ and the library's own classes. It opens a project file, offers the library's
 * modules, loads the modules the file names with its settings, optionally opens one module's
 * screen, then validates and generates every loaded library module.
 *
 * Usage: HostExample PROJECT_FILE OUTPUT_FOLDER [--view MODULE]
 */
package host;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleViewer.ViewerProxy;
import com.microchip.mcc.core.service.Project;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.TokenManager;
import com.microchip.mcp802xLibrary.MCP802XLibrary;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public final class HostExample {

    private static final String CUSTOM_NAME_PREFIX = "custom_name_";

    private HostExample() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2 && !(args.length == 4 && args[2].equals("--view"))) {
            System.err.println("usage: HostExample PROJECT_FILE OUTPUT_FOLDER [--view MODULE]");
            System.exit(2);
        }
        Map<String, String> file = new LinkedHashMap<>();
        try (Reader reader = Files.newBufferedReader(Path.of(args[0]))) {
            new Properties() {
                @Override
                public synchronized Object put(Object key, Object value) {
                    return file.put((String) key, (String) value);
                }
            }.load(reader);
        }

        // 1. Open the project and ask the library for its modules.
        List<PeripheralModuleDescription> peripherals = new ArrayList<>();
        for (String peripheral : list(file.get("device.peripherals"))) {
            String[] nameAndGroup = peripheral.split(":");
            peripherals.add(new PeripheralModuleDescription(nameAndGroup[0], nameAndGroup[1]));
        }
        DeviceDescription device = file.containsKey("device") ? new DeviceDescription(file.get("device"), peripherals) : null;
        Project project = ServiceFactory.getProjectService().openProject(device);
        Collection<IModule> offered = new MCP802XLibrary().getModules(device);
        System.out.println(device == null ? "Project with no device" : "Device " + device.getName());
        if (offered.isEmpty()) {
            System.out.println("  no module offered");
        }
        for (IModule module : offered) {
            System.out.println("  offers " + module.getName() + " in " + ((AModule) module).getDefaultCategory());
        }

        // 2. Load the modules of the project, then apply its settings.
        Map<String, AModule> loaded = new LinkedHashMap<>();
        List<AModule> libraryModules = new ArrayList<>();
        for (String name : list(file.get("load"))) {
            AModule module = (AModule) offered.stream().filter(m -> m.getName().equals(name)).findFirst().orElse(null);
            if (module != null) {
                libraryModules.add(module);
            } else if (device != null) {
                module = peripherals.stream().filter(p -> p.getName().equals(name)).findFirst().map(Peripheral::new).orElse(null);
            }
            if (module == null) {
                System.out.println("Skipped " + name + ": neither an offered module nor a peripheral of the device");
                continue;
            }
            project.getModuleService().loadModule(module);
            loaded.put(name, module);
            System.out.println("Loaded " + name);
        }
        TokenManager pins = new TokenManager(project.getTokenStore());
        for (Map.Entry<String, String> setting : file.entrySet()) {
            String[] parts = setting.getKey().split("\\.");
            AModule module = loaded.get(parts[0]);
            if (parts[0].equals("pin") && parts.length == 2) {
                pins.addCustomKey(parts[1], setting.getValue());
            } else if (parts[0].equals("pin") && parts.length == 3 && parts[2].equals("customName")) {
                pins.addCustomKey(CUSTOM_NAME_PREFIX + parts[1], setting.getValue());
            } else if (module instanceof Peripheral && parts.length == 2) {
                module.getController().getTokenManager().addCustomKey(parts[1], setting.getValue());
            } else if (module != null && parts.length == 2 && module.getController().getTokenManager().getKey(parts[1]) != null) {
                project.getTokenStore().setValue(module.getController().getTokenManager().getKey(parts[1]), setting.getValue());
            } else if (!List.of("device", "device.peripherals", "load").contains(setting.getKey())) {
                System.out.println("Ignored setting " + setting.getKey());
            }
        }
        // A pin given only a custom name keeps the direction it has after reset: input.
        for (ITokenKey key : pins.getKeySet()) {
            String pin = key.getName().replaceFirst("^" + CUSTOM_NAME_PREFIX, "");
            if (!pin.equals(key.getName()) && pins.getKey(pin) == null) {
                pins.addCustomKey(pin, "input");
            }
        }

        // 3. Open a module's screen and go on when it is closed.
        if (args.length == 4) {
            AModule module = libraryModules.stream().filter(m -> m.getName().equals(args[3])).findFirst().orElse(null);
            if (module == null) {
                System.out.println("No loaded library module " + args[3] + " to view");
            } else {
                view(module);
            }
        }

        // 4. Validate and 5. generate each loaded library module.
        for (AModule module : libraryModules) {
            System.out.println("Validation of " + module.getName());
            for (ANotification notification : module.getController().validateAll()) {
                System.out.println("  " + notification.propertyType().get() + ": " + notification.getText());
            }
        }
        for (AModule module : libraryModules) {
            System.out.println("Generation of " + module.getName());
            for (IGeneratable item : module.getController().getGeneratableItems()) {
                System.out.println("  wrote " + item.generate(new File(args[1])));
            }
            System.out.println("  include files " + module.getController().getIncludeFiles().keySet());
            System.out.println("  initializers " + module.getController().getInitializers().keySet());
        }
    }

    private static List<String> list(String value) {
        return value == null || value.isBlank() ? List.of() : List.of(value.split("\\s*,\\s*"));
    }

    /** Shows the module's screen in a window with the proxy's title and the module's icon. */
    private static void view(AModule module) throws InterruptedException {
        CountDownLatch closed = new CountDownLatch(1);
        Platform.startup(() -> {
            ViewerProxy proxy = module.getViewerProxy();
            try {
                Stage stage = new Stage();
                stage.setTitle(proxy.getTitle());
                MCCIconPath icon = module.getClass().getAnnotation(MCCIconPath.class);
                stage.getIcons().add(new Image(module.getClass().getResource(icon.resourcePath()).toExternalForm()));
                stage.setScene(new Scene(proxy.open().orElseThrow()));
                stage.setOnHidden(event -> closed.countDown());
                stage.show();
            } catch (RuntimeException e) {
                e.printStackTrace();
                closed.countDown();
            }
        });
        closed.await();
        Platform.exit();
    }

    /** A peripheral of the device, added to the project as a module that holds its settings. */
    private static final class Peripheral extends AModule {

        private final String name;

        private Peripheral(PeripheralModuleDescription description) {
            name = description.getName();
            group = description.getGroup();
            controllerClass = BaseSoftwareController.class;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDefaultCategory() {
            return "Peripherals/" + group;
        }

        @Override
        public boolean supports(DeviceDescription device) {
            return true;
        }

        @Override
        public int getSupportLevel() {
            return 0;
        }
    }
}
