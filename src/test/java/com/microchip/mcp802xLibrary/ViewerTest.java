/*
 * Starts JavaFX once and loads each module into a project on a PIC16F1779 with UART1, SPI1 and
 * UART2. It then opens the module's screen through its viewer proxy and works its controls on the
 * FX thread. One test checks the bound UART and dead-time lists and the short-detect checkbox that
 * removes and restores the current-limit controls. It also checks that the chosen values reach the
 * generated header. The other test types a DAC reference, presses Tab and then Enter, and checks
 * the snapped value on screen and in the project's token store.
 */
package com.microchip.mcp802xLibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** Each module's screen, opened through the proxy it registered, bound to its settings. */
class ViewerTest {

    @TempDir
    Path folder;

    @BeforeAll
    static void startJavaFx() {
        try {
            // Platform.startup throws IllegalStateException if the toolkit is already running in
            // this JVM. Catching it lets each test class start JavaFX without knowing the run
            // order.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test class
        }
    }

    /**
     * Controls may only be touched on the FX application thread. This helper queues the task there
     * and waits up to 20 seconds. A failed assertion inside comes back as an ExecutionException
     * from get, so it still fails the test.
     */
    private static <T> T onFx(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        return future.get(20, TimeUnit.SECONDS);
    }

    /** Adds the module to a project on a PIC16 with two UARTs and opens its screen. */
    private static AModule load(String name) throws Exception {
        // The UART2 group is written in lower case, and SPI1 is not a UART. The screen test
        // expects the UART list to be exactly UART1 and UART2.
        DeviceDescription device = new DeviceDescription("PIC16F1779", List.of(new PeripheralModuleDescription("UART1", "UART"),
                new PeripheralModuleDescription("SPI1", "SPI"), new PeripheralModuleDescription("UART2", "uart")));
        ServiceFactory.getProjectService().openProject(device);
        // orElseThrow fails the test if the library does not offer this name for the device.
        AModule module = (AModule) new MCP802XLibrary().getModules(device).stream()
                .filter(offered -> offered.getName().equals(name)).findFirst().orElseThrow();
        // The module is loaded before the test asks for its viewer proxy or controller.
        ServiceFactory.getModuleService().loadModule(module);
        return module;
    }

    @SuppressWarnings("unchecked")
    @ParameterizedTest
    @ValueSource(strings = {"MCP8021", "MCP8022", "MCP8025", "MCP8026"})
    void theScreenIsBoundToTheSettingsAndShortDetectShowsTheLimit(String name) throws Exception {
        AModule module = load(name);
        assertEquals(name, module.getViewerProxy().getTitle());
        // The screen is built and bound on the FX thread; open gives an Optional, and an empty one
        // fails here.
        Parent root = onFx(() -> module.getViewerProxy().open().orElseThrow());
        ComboBox<String> uart = (ComboBox<String>) root.lookup("#selUart");
        assertEquals(List.of("UART1", "UART2"), uart.getItems());
        // UART1, the first UART, is the default selection.
        assertEquals("UART1", uart.getValue());
        ComboBox<String> deadTime = (ComboBox<String>) root.lookup("#driverDeadTime");
        assertEquals(8, deadTime.getItems().size());
        GridPane grid = (GridPane) root.lookup("#gridPaneShortCircuit");
        CheckBox shortDetect = (CheckBox) root.lookup("#enableMosfetShortDetect");
        ComboBox<String> limit = (ComboBox<String>) root.lookup("#overCurrentLimit");
        Label limitLabel = (Label) root.lookup("#overCurrentLimitLabel");
        assertTrue(shortDetect.isSelected());

        // Unticking short detect must take both the limit and its label out of the grid. Ticking
        // it again must put them back, which the row and column check below then verifies.
        onFx(() -> {
            shortDetect.setSelected(false);
            assertFalse(grid.getChildren().contains(limit) || grid.getChildren().contains(limitLabel));
            shortDetect.setSelected(true);
            limit.setValue("0.750V");
            deadTime.setValue("1000 ns");
            return null;
        });
        // After it is re-added, the label is at row 1, column 1, and the limit box is at row 1,
        // column 2.
        assertEquals(List.of(1, 1, 1, 2), List.of(GridPane.getRowIndex(limitLabel), GridPane.getColumnIndex(limitLabel),
                GridPane.getRowIndex(limit), GridPane.getColumnIndex(limit)));
        // Each generated item is written straight into the temporary folder, so the header is at
        // folder/<name>.h, not under out.
        for (IGeneratable item : module.getController().getGeneratableItems()) {
            item.generate(folder.toFile());
        }
        String header = Files.readString(folder.resolve(name.toLowerCase() + ".h"));
        // The expected bytes follow from a 0.750V limit and 1000 ns dead time, with all other
        // settings at their defaults.
        assertTrue(header.contains(name + "_CFG0 0x02\n") && header.contains(name + "_CFG2 0x10\n"), header);
    }

    @ParameterizedTest
    @CsvSource({"MCP8025, 1.872, 1.873", "MCP8025, 9, 4.503", "MCP8026, 0.2, 0.991", "MCP8026, 3.3, 3.305", "MCP8025, '', 0.991", "MCP8026, abc, 0.991"})
    void enterInTheDacReferenceSnapsItToStepsWithinItsRange(String name, String typed, String snapped) throws Exception {
        AModule module = load(name);
        String shown = onFx(() -> {
            TextField dacRef = (TextField) module.getViewerProxy().open().orElseThrow().lookup("#dacRef");
            dacRef.setText(typed);
            // Tab must leave the typed text as it is, so only Enter snaps the value.
            dacRef.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, false, false, false, false));
            assertEquals(typed, dacRef.getText());
            dacRef.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
            return dacRef.getText();
        });
        assertEquals(snapped, shown);
        ITokenKey dacRef = module.getController().getTokenManager().getKey("dacRef");
        // The snapped text must also be the token's stored value, not just what the field shows.
        assertEquals(snapped, ServiceFactory.getProjectService().getProject().getTokenStore().getValue(dacRef));
    }
}
