/*
 * Writes a PIC16F1779 project through HostRun, runs the host example on it, and checks the driver
 * files it writes to out. One test takes each of the four modules with default settings and checks
 * the printed include and initializer lists, the header's defines and prototype, and the start of
 * the initializer in the C file. The other test adds a module's settings and checks the CFG0, CFG1
 * and CFG2 bytes that the header defines.
 */
package com.microchip.mcp802xLibrary;

import static com.microchip.mcp802xLibrary.HostRun.GOOD_UART;
import static com.microchip.mcp802xLibrary.HostRun.enablePin;
import static com.microchip.mcp802xLibrary.HostRun.project;
import static com.microchip.mcp802xLibrary.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** The driver files and the configuration bytes each generator computes. */
class GenerationTest {

    /**
     * JUnit gives each test invocation a new empty folder, so one case's project file and out
     * folder never reach the next case.
     */
    @TempDir
    Path folder;

    private String header(String module, String settings) throws Exception {
        // Prefixes each setting with the module and turns each ';' into a new line. For example,
        // MCP8025 with "dacRef=5.0;driverDeadTime=750 ns" becomes
        // "MCP8025.dacRef=5.0\nMCP8025.driverDeadTime=750 ns". Empty settings add no lines.
        // GOOD_UART already ends in a new line, so these lines start on a line of their own.
        String lines = settings.isEmpty() ? "" : module + "." + settings.replace(";", "\n" + module + ".");
        run(folder, project("PIC16F1779", module, GOOD_UART + lines));
        return Files.readString(folder.resolve("out/" + module.toLowerCase() + ".h"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"MCP8021", "MCP8022", "MCP8025", "MCP8026"})
    void generatesTheDriverFromTheModulesTemplates(String module) throws Exception {
        String printed = run(folder, project("PIC16F1779", module, GOOD_UART));
        String lower = module.toLowerCase();
        // The printed summary must name the lower-cased header among the include files and
        // <module>_Initialize among the initializers.
        assertTrue(printed.contains("include files [" + lower + ".h]") && printed.contains("initializers [" + module + "_Initialize]"), printed);
        String header = Files.readString(folder.resolve("out/" + lower + ".h"));
        assertTrue(header.contains("#define " + module + "_CFG0 0x00\n") && header.contains("#define " + module + "_CFG2 0x00\n"), header);
        assertTrue(header.contains("void " + module + "_Initialize(void);") && header.contains("PIC16F1779"), header);
        // "MCP8021" and "MCP8022" sort before "MCP8025", so only MCP8025 and MCP8026 are expected
        // to define CFG1, as 0x40 by default. The other two must have no such line.
        assertEquals(module.compareTo("MCP8025") >= 0, header.contains("#define " + module + "_CFG1 0x40\n"), header);
        String source = Files.readString(folder.resolve("out/" + lower + ".c"));
        // The initializer must first set the enable pin high (OE or CE, from enablePin). Only then
        // does it send each configuration command followed by its byte, starting with SET_CFG_0
        // and CFG0.
        assertTrue(source.contains("void " + module + "_Initialize(void)\n{\n    " + module + "_" + enablePin(module) + "_SetHigh();\n"
                + "    UART1_Write(SET_CFG_0);\n    UART1_Write(" + module + "_CFG0);\n"), source);
        // The CFG2 pair must be the last two writes before the closing brace.
        assertTrue(source.contains("    UART1_Write(SET_CFG_2);\n    UART1_Write(" + module + "_CFG2);\n}"), source);
    }

    /**
     * CsvSource trims unquoted values, so "dacRef=    " arrives as "dacRef=", an empty value. A
     * blank CFG1 column arrives as null. The last three rows expect dacRef=5.0 to give the same FF
     * as 4.503, and 0.5 or an empty value to give the same 00 as 0.991.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "MCP8021 | oeZeroMode=Sleep Mode;enableMosfetUvlo=disabled;overCurrentLimit=0.750V;driverDeadTime=1000 ns;driverBlankingTime=1000 ns | 2A |    | 12",
        "MCP8021 | enableMosfetShortDetect=disabled;overCurrentLimit=1.000V;driverDeadTime=250 ns;driverBlankingTime=500 ns                   | 04 |    | 1F",
        "MCP8022 | enableOpAmp=disabled;oeZeroMode=Sleep Mode;overCurrentLimit=0.500V;driverDeadTime=500 ns;driverBlankingTime=1000 ns         | 61 |    | 1A",
        "MCP8022 | enableMosfetShortDetect=disabled;enableMosfetUvlo=disabled;overCurrentLimit=0.750V;driverDeadTime=1750 ns;driverBlankingTime=2000 ns | 0C | | 05",
        "MCP8025 | enablePU30k=disabled;ceZeroMode=Sleep Mode;enableNeutral=enabled;enableMosfetUvlo=disabled;overCurrentLimit=1.000V;dacRef=4.503;driverDeadTime=1500 ns;driverBlankingTime=500 ns | 7B | FF | 0B",
        "MCP8025 | enableMosfetShortDetect=disabled;overCurrentLimit=0.500V;dacRef=0.991;driverDeadTime=1250 ns                             | 04 | 00 | 0C",
        "MCP8026 | enablePU30k=disabled;ceZeroMode=Sleep Mode;overCurrentLimit=0.750V;dacRef=2.5;driverDeadTime=750 ns;driverBlankingTime=2000 ns | 62 | 6E | 15",
        "MCP8026 | enableMosfetShortDetect=disabled;enableMosfetUvlo=disabled;overCurrentLimit=1.000V;dacRef=1.873                          | 0C | 40 | 00",
        "MCP8025 | dacRef=5.0 | 00 | FF | 00",
        "MCP8025 | dacRef=    | 00 | 00 | 00",
        "MCP8026 | dacRef=0.5 | 00 | 00 | 00",
    })
    void encodesTheSettingsIntoTheConfigurationBytes(String module, String settings, String cfg0, String cfg1, String cfg2) throws Exception {
        String header = header(module, settings);
        assertTrue(header.contains("#define " + module + "_CFG0 0x" + cfg0 + "\n"), header);
        // A null CFG1 column, used for MCP8021 and MCP8022, skips the CFG1 check.
        assertTrue(cfg1 == null || header.contains("#define " + module + "_CFG1 0x" + cfg1 + "\n"), header);
        assertTrue(header.contains("#define " + module + "_CFG2 0x" + cfg2 + "\n"), header);
    }
}
