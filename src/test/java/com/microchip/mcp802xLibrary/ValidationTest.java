/*
 * Runs the host example and cuts the loaded module's validation section out of what it prints,
 * then checks the INFO and WARNING lines there. The base project is GOOD_UART plus RB4 as an
 * output named <module>_OE or <module>_CE. Each case changes one thing: a UART setting, the
 * selected UART, the device for BCLKMOD, or the enable pin's name or direction. Every case runs
 * for each of the four modules.
 */
package com.microchip.mcp802xLibrary;

import static com.microchip.mcp802xLibrary.HostRun.GOOD_UART;
import static com.microchip.mcp802xLibrary.HostRun.enablePin;
import static com.microchip.mcp802xLibrary.HostRun.project;
import static com.microchip.mcp802xLibrary.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

/** The notifications for the selected UART and the enable pin, for each module. */
class ValidationTest {

    /**
     * uartFaults crosses these with its eight faults, giving 32 cases.
     */
    private static final List<String> MODULES = List.of("MCP8021", "MCP8022", "MCP8025", "MCP8026");

    @TempDir
    Path folder;

    private static String pin(String module, String direction) {
        // For MCP8025 and "output" this gives "pin.RB4=output\npin.RB4.customName=MCP8025_CE\n",
        // which is the name validation looks for.
        return "pin.RB4=" + direction + "\npin.RB4.customName=" + module + "_" + enablePin(module) + "\n";
    }

    private String notifications(String device, String module, String lines) throws Exception {
        String printed = run(folder, project(device, module, lines));
        // Keeps the text from "Validation of <module>" up to "Generation of". This means the
        // output must hold both markers in that order; otherwise indexOf gives -1 and substring
        // throws.
        return printed.substring(printed.indexOf("Validation of " + module), printed.indexOf("Generation of"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"MCP8021", "MCP8022", "MCP8025", "MCP8026"})
    void aUartAndPinSetUpAsWantedGiveInfos(String module) throws Exception {
        String printed = notifications("PIC16F1779", module, GOOD_UART + pin(module, "output"));
        assertTrue(printed.contains("INFO: UART1 configured corectly to be used by " + module), printed);
        assertTrue(printed.contains("INFO: The pin RB4 connected corectly to the " + enablePin(module) + " pin of the " + module + "."), printed);
    }

    static Stream<Arguments> uartFaults() {
        // Each pair is a project line and the warning it must cause. "MODULE" is replaced by the
        // module name when the case runs. UART2 is a device peripheral, but the project loads only
        // UART1, so selecting it gives "UART2 not loaded!".
        List<List<String>> faults = List.of(
                List.of("UART1.UARTEN=disabled", "UART1 is disabled!"),
                List.of("UART1.AllInterrupts=disabled", "UART1 interrupts are disabled!"),
                List.of("UART1.BaudRate=19200", "UART1 is not configured for 9600 baud!"),
                List.of("UART1.Parity=Even", "UART1 is not configured with Parity = \"None\"!"),
                List.of("UART1.DataBits=9", "UART1 is not configured with Data Bits = 8 !"),
                List.of("UART1.STSEL=2", "UART1 is not configured with 1 Stop bit !"),
                List.of("UART1.FlowControl=Hardware", "UART1 is not configured with Flow Control = None !"),
                List.of("MODULE.selUart=UART2", "UART2 not loaded!"));
        // Every module is paired with every fault, in module order.
        return MODULES.stream().flatMap(module -> faults.stream().map(fault -> Arguments.of(module, fault.get(0), fault.get(1))));
    }

    @ParameterizedTest
    @MethodSource("uartFaults")
    void eachUartSettingOffTheWantedOneGivesItsWarning(String module, String setting, String warning) throws Exception {
        // The fault line comes after GOOD_UART, so for a key that GOOD_UART also sets, the faulty
        // value is the later line.
        String printed = notifications("PIC16F1779", module, GOOD_UART + setting.replace("MODULE", module) + "\n" + pin(module, "output"));
        assertTrue(printed.contains("WARNING: " + warning), printed);
        // Any UART warning must also suppress the "configured correctly" info for the UART.
        assertTrue(!printed.contains("INFO: UART"), printed);
    }

    @ParameterizedTest
    @ValueSource(strings = {"MCP8021", "MCP8022", "MCP8025", "MCP8026"})
    void bclkmodIsWantedOnADspic33cOnlyAndNamesTheUartsRegister(String module) throws Exception {
        // Turns BCLKMOD off and writes STSEL as a longer text that still starts with "1".
        String lines = GOOD_UART + "UART1.BCLKMOD=disabled\nUART1.STSEL=1 Stop bit sent, 1 checked at RX\n" + pin(module, "output");
        // On the PIC16, this setup must still count as a correct UART. So BCLKMOD is ignored
        // there, and this STSEL text passes as one stop bit.
        assertTrue(notifications("PIC16F1779", module, lines).contains("INFO: UART1 configured corectly"));
        // The same lines on a dsPIC33C device must warn about BCLKMOD and point to register
        // U1MODEH.
        String printed = notifications("dsPIC33CK256MP508", module, lines);
        assertTrue(printed.contains("WARNING: UART1 is not configured with BCLKMOD = Enabled ! Configure it from the \"Registers\" tab"
                + " of the UART1, register U1MODEH"), printed);
    }

    @ParameterizedTest
    @ValueSource(strings = {"MCP8021", "MCP8022", "MCP8025", "MCP8026"})
    void aMissingOrInputEnablePinGivesAWarning(String module) throws Exception {
        String name = module + "_" + enablePin(module);
        // RB4 is an output but has no custom name, so no pin matches <module>_OE or <module>_CE.
        // The warning names the expected custom name.
        String printed = notifications("PIC16F1779", module, GOOD_UART + "pin.RB4=output\n");
        assertTrue(printed.contains("WARNING: No I/O pin with the custom name " + name + " (connected to " + enablePin(module)
                + " pin of the " + module + ")!"), printed);
        // The pin now carries the right name but is an input.
        printed = notifications("PIC16F1779", module, GOOD_UART + pin(module, "input"));
        assertTrue(printed.contains("WARNING: The pin connected to OE pin of the " + module + " is not configured as output!"), printed);
    }
}
