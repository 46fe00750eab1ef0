package com.seldarex.emm.demo.host;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gateway stand-in (stubs/gateway) run as a child process on a loopback port.
 */
public class Gateway implements Closeable {
    public final Process process;
    public final int port;
    /**
     * The requests the gateway printed, as they came.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * @param port the port to listen on, 0 for a free one, null for the settings' port
     */
    public Gateway(String settingsPath, Integer port) throws IOException {
        ProcessBuilder builder = port == null
                ? new ProcessBuilder("python3", "stubs/gateway/gateway.py", settingsPath)
                : new ProcessBuilder("python3", "stubs/gateway/gateway.py", settingsPath, port.toString());
        process = builder.redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String listening = output.readLine();
        if (listening == null) {
            throw new IOException("the gateway stand-in did not start");
        }
        this.port = Integer.parseInt(listening.substring(listening.lastIndexOf(':') + 1));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = output.readLine()) != null; ) {
                    requests.add(line);
                }
            } catch (IOException e) {
                // the gateway ended
            }
        }, "gateway-output");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Types a result code at the gateway, which sends it to its clients as an event.
     */
    public void type(String code) throws IOException {
        OutputStream input = process.getOutputStream();
        input.write((code + "\n").getBytes(StandardCharsets.UTF_8));
        input.flush();
    }

    @Override
    public void close() {
        process.destroy();
    }
}
