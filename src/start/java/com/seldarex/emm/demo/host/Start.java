/*
 * Runs the app interactively. main runs Session through JUnit so that Robolectric can set up the
 * Android sandbox. Session.run starts the Gateway, creates the Host and moves standard input onto
 * a queue from a daemon thread. Its loop polls that queue, dispatches each command, pumps the host
 * and calls show. show keeps markers in the session fields so that each toast, screen change, new
 * tunnel and new device packet is printed once. Quit or end of input ends the loop, three more
 * seconds are run, and then the gateway is closed.
 */
package com.seldarex.emm.demo.host;

import com.seldarex.emm.demo.device.ShadowVpnServiceBuilder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric (start.sh) with the gateway stand-in on its settings' port,
 * prints the screen and every toast, and takes commands from standard input.
 */
public class Start {
    /**
     * Printed once at start and again for any unrecognised command word.
     */
    private static final String HELP = "commands:\n"
            + "  type <view id> [text]   set a field's text\n"
            + "  click <view id>         click a button, check box or text\n"
            + "  pick <view id> <file>   click a certificate field and pick the file\n"
            + "  back                    press the back key on the screen shown\n"
            + "  item <n>                choose item n (from 0) of the open dialog\n"
            + "  gateway <code>          type an event code at the gateway stand-in\n"
            + "  ping <address>          send an ICMP echo request into the tunnel\n"
            + "  wait <seconds>          let the app run\n"
            + "  screen | help | quit";

    public static void main(String[] args) {
        // Going through JUnitCore lets the RobolectricTestRunner on Session build the sandbox that
        // Host needs; a direct call from main would have none.
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The run fails only if an exception escapes Session.run, and its trace is printed before
        // exit code 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Formats the four bytes from offset as a dotted IPv4 address; show passes packet offsets 12
     * and 16, the source and destination of an IPv4 header.
     */
    private static String address(byte[] packet, int offset) throws IOException {
        return InetAddress.getByAddress(Arrays.copyOfRange(packet, offset, offset + 4)).getHostAddress();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private Host host;
        private Gateway gateway;
        /**
         * Index into host.toasts of the next toast to print.
         */
        private int toastsPrinted;
        /**
         * Last screen text printed; null makes the next show print the screen again.
         */
        private String shown;
        /**
         * Builder whose tunnel line was printed last, compared by identity so that a newly
         * established tunnel is reported once.
         */
        private ShadowVpnServiceBuilder tunnelShown;
        /**
         * Device file length already reported; bytes past it are treated as a new packet.
         */
        private long deviceShown;

        @Test
        public void run() throws Exception {
            try {
                // If this fails, the session goes on with gateway null, and the gateway command
                // then throws NullPointerException, which run(String[]) prints as "? ...".
                gateway = new Gateway("stubs/gateway/gateway.json", null);
                System.out.println("gateway stand-in listening on 127.0.0.1:" + gateway.port);
            } catch (IOException e) {
                System.out.println("gateway stand-in not started: " + e.getMessage());
            }
            host = new Host();
            System.out.println(HELP);
            BlockingQueue<String> commands = new LinkedBlockingQueue<>();
            // readLine blocks, so input is read on its own thread and handed over through the
            // queue, letting the loop keep pumping the app while no command arrives.
            Thread input = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        commands.add(line);
                    }
                } catch (IOException e) {
                    // no more input
                }
                // End of input or a read error queues quit, so the loop always ends.
                commands.add("quit");
            }, "input");
            input.setDaemon(true);
            input.start();
            try {
                show();
                for (boolean running = true; running; ) {
                    // The 50 ms timeout sets how often the app is pumped and shown when no command
                    // comes.
                    String line = commands.poll(50, TimeUnit.MILLISECONDS);
                    if (line != null && !line.isBlank()) {
                        // The limit of three parts keeps spaces in typed text: "type et_user_name
                        // a b" gives ["type", "et_user_name", "a b"].
                        running = run(line.trim().split("\\s+", 3));
                    }
                    host.pump();
                    show();
                }
                // let what is under way finish
                runFor(3);
            } finally {
                if (gateway != null) {
                    gateway.close();
                }
            }
        }

        /**
         * Returns false only for quit, or for back that leaves no current activity. A
         * RuntimeException such as a missing argument or a bad number is printed, and the loop
         * goes on.
         */
        private boolean run(String[] command) throws Exception {
            try {
                switch (command[0]) {
                    case "type":
                        host.type(command[1], command.length > 2 ? command[2] : "");
                        break;
                    case "click":
                        host.click(command[1]);
                        break;
                    case "pick":
                        host.pick(command[1], new File(command[2]));
                        break;
                    case "back":
                        host.back();
                        // back on the last screen closes the app
                        return host.current() != null;
                    case "item":
                        host.chooseItem(Integer.parseInt(command[1]));
                        break;
                    case "gateway":
                        gateway.type(command[1]);
                        break;
                    case "ping":
                        host.ping(command[1]);
                        // Moves the marker past the request that ping wrote, so only the reply is
                        // printed. If no tunnel is established, this throws and the error is
                        // printed.
                        deviceShown = ShadowVpnServiceBuilder.established.device.length();
                        break;
                    case "wait":
                        runFor(Integer.parseInt(command[1]));
                        break;
                    case "screen":
                        // null never equals a screen text, so the next show reprints it.
                        shown = null;
                        break;
                    case "quit":
                        return false;
                    default:
                        System.out.println(HELP);
                }
            } catch (RuntimeException e) {
                System.out.println("? " + e);
            }
            return true;
        }

        private void runFor(int seconds) throws InterruptedException {
            // Multiplying by 1000L keeps the deadline in long arithmetic.
            long end = System.currentTimeMillis() + seconds * 1000L;
            while (System.currentTimeMillis() < end) {
                host.pump();
                show();
                Thread.sleep(50);
            }
        }

        /**
         * Prints new toasts, and the screen when it has changed.
         */
        private void show() {
            while (toastsPrinted < host.toasts.size()) {
                System.out.println("toast: " + host.toasts.get(toastsPrinted++));
            }
            String screen = host.screen();
            // shown starts null, so the first call always prints.
            if (!screen.equals(shown)) {
                shown = screen;
                System.out.print(screen);
            }
            ShadowVpnServiceBuilder tunnel = ShadowVpnServiceBuilder.established;
            // A different builder resets the device marker to 0, since its device file is read
            // from the start.
            if (tunnel != tunnelShown) {
                tunnelShown = tunnel;
                deviceShown = 0;
                System.out.println("tunnel: addresses " + tunnel.addresses + ", DNS servers " + tunnel.dnsServers
                        + ", routes " + tunnel.routes);
            }
            if (tunnel != null && tunnel.device.length() > deviceShown) {
                try {
                    byte[] packet = Files.readAllBytes(tunnel.device.toPath());
                    // Decodes one packet starting at the old length, with the ICMP type at byte 20
                    // after a 20-byte IPv4 header. After an 84-byte request, a reply's type is
                    // read at byte 104 and its source at bytes 96 to 99. The whole file is then
                    // marked as shown, so only the first of several new packets is printed.
                    System.out.printf("device: ICMP type %d from %s to %s%n", packet[(int) deviceShown + 20],
                            address(packet, (int) deviceShown + 12), address(packet, (int) deviceShown + 16));
                    deviceShown = packet.length;
                } catch (IOException e) {
                    System.out.println("device: " + e);
                }
            }
            // Flushing makes each update appear at once when output is piped.
            System.out.flush();
        }
    }
}
