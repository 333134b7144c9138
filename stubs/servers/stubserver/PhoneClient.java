// Stand-in for the phone app of the phone link, which cannot be had here: a small TCP client that
// connects to the TV's TCP server (the pairing screen's port 1888), sends the messages it is given,
// each framed as the TV expects (the text followed by "#SomeEndMark#"), and prints every message the
// TV sends back ("[phone] <- ...").
// Run: java stubs/servers/stubserver/PhoneClient.java [--host 127.0.0.1] [--port 1888] [FILE|-] [MESSAGE...]
// Messages come from the arguments after the options, else one a line from FILE or standard input:
//   wait <ms>     pause before the next line
//   raw <text>    send <text> as it is, without the end mark (e.g. half a frame)
//   close         hang up
//   drop          hang up at once, as a phone that leaves the network (TCP reset)
//   anything else is sent as one message: <line>#SomeEndMark#
// It retries the connection for up to --connectWaitMs (60000) while the TV's server is not up yet,
// and stays connected --lingerMs (3000) after the last line.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PhoneClient {
    static final String END_MARK = "#SomeEndMark#";

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        int port = 1888;
        long connectWaitMs = 60_000, lingerMs = 3_000;
        List<String> lines = new ArrayList<>();
        String file = "-";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--host": host = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--connectWaitMs": connectWaitMs = Long.parseLong(args[++i]); break;
                case "--lingerMs": lingerMs = Long.parseLong(args[++i]); break;
                default: lines.add(args[i]);
            }
        }
        if (lines.size() == 1 && (lines.get(0).equals("-") || new File(lines.get(0)).isFile())) file = lines.remove(0);
        Socket socket = connect(host, port, connectWaitMs);
        System.out.println("[phone] connected to " + host + ":" + port);
        Thread reader = new Thread(() -> printReplies(socket), "phone-reader");
        reader.setDaemon(true);
        reader.start();
        boolean hungUp = false;
        if (lines.isEmpty()) {
            Reader in = "-".equals(file) ? new InputStreamReader(System.in, StandardCharsets.UTF_8) : new FileReader(file);
            try (BufferedReader br = new BufferedReader(in)) {
                for (String line; !hungUp && (line = br.readLine()) != null; ) hungUp = !send(socket, line);
            }
        } else {
            for (int i = 0; !hungUp && i < lines.size(); i++) hungUp = !send(socket, lines.get(i));
        }
        if (!hungUp) Thread.sleep(lingerMs);
        socket.close();
        System.out.println("[phone] closed");
    }

    static Socket connect(String host, int port, long waitMs) throws Exception {
        long until = System.currentTimeMillis() + waitMs;
        while (true) {
            try {
                return new Socket(host, port);
            } catch (IOException e) {
                if (System.currentTimeMillis() > until) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** Sends one input line; false when the line hangs up. */
    static boolean send(Socket socket, String line) throws Exception {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) return true;
        if (text.startsWith("wait ")) {
            Thread.sleep(Long.parseLong(text.substring(5).trim()));
            return true;
        }
        if (text.equals("close")) return false;
        if (text.equals("drop")) {
            socket.setSoLinger(true, 0);
            return false;
        }
        String frame = text.startsWith("raw ") ? text.substring(4) : text + END_MARK;
        System.out.println("[phone] -> " + frame);
        OutputStream out = socket.getOutputStream();
        out.write(frame.getBytes(StandardCharsets.UTF_8));
        out.flush();
        return true;
    }

    static void printReplies(Socket socket) {
        StringBuilder pending = new StringBuilder();
        byte[] buffer = new byte[4096];
        try {
            InputStream in = socket.getInputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                pending.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                for (int end; (end = pending.indexOf(END_MARK)) >= 0; ) {
                    System.out.println("[phone] <- " + pending.substring(0, end));
                    pending.delete(0, end + END_MARK.length());
                }
            }
            System.out.println("[phone] the TV hung up");
        } catch (IOException e) {
            if (!socket.isClosed()) System.out.println("[phone] link error: " + e);
        }
    }
}
