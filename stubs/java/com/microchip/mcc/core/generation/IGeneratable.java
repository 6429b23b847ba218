/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.generation;

import java.io.File;
import java.io.IOException;

import freemarker.template.TemplateException;

/** A file that generation writes. */
public interface IGeneratable {

    /** Writes the file into the folder and returns it. */
    File generate(File folder) throws IOException, TemplateException;
}
