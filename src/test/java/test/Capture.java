/*
 * Swaps System.out for an auto-flushing in-memory stream while the body runs and restores the old
 * stream in a finally block, so it is restored even when the body throws. The text is decoded with
 * the platform's default charset.
 */
package test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a body and returns what it printed to System.out.
 */
public final class Capture {

    public interface Body {
        void run() throws Exception;
    }

    public static String stdout(Body body) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            body.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }
}
