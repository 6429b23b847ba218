package com.microchip.mcp802xLibrary;

import static java.nio.charset.StandardCharsets.UTF_8;

import host.HostExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs the host example on a project, as the README's start command does. */
final class HostRun {

    /** A UART set up as the library wants. */
    static final String GOOD_UART = "UART1.UARTEN=enabled\nUART1.BaudRate=9600\nUART1.AllInterrupts=enabled\n"
            + "UART1.Parity=None\nUART1.DataBits=8\nUART1.STSEL=1\nUART1.FlowControl=None\nUART1.BCLKMOD=enabled\n";

    private HostRun() {
    }

    /** The project: the device with UART1 and UART2, the module and UART1 loaded, then the lines. */
    static String project(String device, String module, String lines) {
        return "device=" + device + "\ndevice.peripherals=UART1:UART,UART2:UART,SPI1:SPI\nload=" + module + ",UART1\n" + lines;
    }

    /** The name of the module's enable pin: OE on MCP8021 and MCP8022, CE on MCP8025 and MCP8026. */
    static String enablePin(String module) {
        return module.compareTo("MCP8025") < 0 ? "OE" : "CE";
    }

    /** What the host example prints for the project; the files go to folder/out. */
    static String run(Path folder, String project) throws Exception {
        Path file = folder.resolve("project.properties");
        Files.writeString(file, project);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, UTF_8));
        try {
            HostExample.main(new String[] {file.toString(), folder.resolve("out").toString()});
        } finally {
            System.setOut(out);
        }
        return printed.toString(UTF_8);
    }
}
