/*
 * Console helpers for tests: run builds a fresh Host, whose constructor empties the shared query
 * rows and cache regions, feeds it each line in order and returns everything it printed as UTF-8
 * text; join appends lines to a prepared script; file writes JSON for the data, meta, nodes and
 * import commands.
 */
package kd.fi.ap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import kd.bos.Host;

/** Runs console lines on a new host and returns what it printed. */
public final class HostConsole {
    public static String run(String... lines) throws UnsupportedEncodingException {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Host host = new Host(new PrintStream(printed, true, "UTF-8"));
        for (String line : lines) {
            host.run(line);
        }
        return printed.toString("UTF-8");
    }

    public static String[] join(String[] first, String... more) {
        String[] lines = new String[first.length + more.length];
        System.arraycopy(first, 0, lines, 0, first.length);
        System.arraycopy(more, 0, lines, first.length, more.length);
        return lines;
    }

    /** A JSON file named NAME.json, for the console's file commands. */
    public static String file(String name, String json) throws IOException {
        // A new temporary directory per call lets two files share a name, which matters because
        // meta takes the entity id from the file name.
        Path path = Files.createTempDirectory("host").resolve(name + ".json");
        Files.write(path, json.getBytes(StandardCharsets.UTF_8));
        return path.toString();
    }
}
