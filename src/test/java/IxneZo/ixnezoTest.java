package IxneZo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** Prints to the local CUPS queue Zebra, whose stand-in printer writes each job to SPOOL (stubs/). */
public class ixnezoTest {

    /**
     * jobs and received need this directory to exist and be readable, since File.list returns null
     * otherwise.
     */
    private static final File SPOOL = new File("/var/spool/zebra");

    @BeforeClass
    public static void localCups() {
        System.setProperty("cups.host", "127.0.0.1");
    }

    private static Set<String> jobs() {
        return new HashSet<>(Arrays.asList(SPOOL.list()));
    }

    /** The ZPL of the first job that was not in before, or null if none lands within the wait. */
    private static String received(Set<String> before, int waitMillis) throws Exception {
        // Polls every 100 ms. With waitMillis 10000 that is 101 checks, each followed by a sleep.
        for (int waited = 0; waited <= waitMillis; waited += 100) {
            for (String name : SPOOL.list()) {
                // Only .zpl files absent from the snapshot count, so jobs left by earlier tests
                // are ignored.
                if (name.endsWith(".zpl") && !before.contains(name)) {
                    return new String(Files.readAllBytes(new File(SPOOL, name).toPath()), StandardCharsets.UTF_8);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void usdLabelFormatsAmountsAndEscapesFields() throws Exception {
        Set<String> before = jobs();
        assertTrue(ixnezo.print("Tienda ^1", "Zebra", "7501031311309", "SKU_9", "Arroz~1kg", "1234.5", "1.68", "12.18", "USD"));
        String zpl = received(before, 10000);
        assertNotNull("no job reached the printer", zpl);
        // With ^FH, a caret is expected as _5E, a tilde as _7E and an underscore as _5F.
        assertTrue(zpl, zpl.contains("^FO190,10^FH^FDTienda _5E1^FS"));
        assertTrue(zpl, zpl.contains("^FH^FDArroz_7E1kg^FS"));
        assertTrue(zpl, zpl.contains("^BEN,60,N,N^FH^FD7501031311309^FS"));
        // USD amounts are regrouped and padded to two decimals, so 1234.5 becomes 1,234.50, and
        // the total is prefixed with # rather than the currency.
        assertTrue(zpl, zpl.contains("S/IVA: 1,234.50   IVA:   USD.    1.68^FS"));
        assertTrue(zpl, zpl.contains("^FD# 12.18^FS"));
        assertTrue(zpl, zpl.contains("^FH^FDSKU_5F9^FS"));
    }

    @Test
    public void bsLabelPrintsAmountsAsGiven() throws Exception {
        Set<String> before = jobs();
        assertTrue(ixnezo.print("Tienda", "Zebra", "7501031311309", "SKU-9", "Arroz", "10.50", "1.68", "12.18", "Bs."));
        String zpl = received(before, 10000);
        assertNotNull("no job reached the printer", zpl);
        assertTrue(zpl, zpl.contains("^BEN,60,N,N^FH^FD7501031311309^FS"));
        // For Bs. the amounts appear exactly as passed, and the total carries the currency.
        assertTrue(zpl, zpl.contains("S/IVA: 10.50   IVA:   Bs.    1.68^FS"));
        assertTrue(zpl, zpl.contains("^FH^FDBs. 12.18^FS"));
    }

    @Test
    public void invalidInputIsRefused() throws Exception {
        Set<String> before = jobs();
        // A null field returns false and nothing prints within 2 s. A non-numeric USD amount
        // instead throws NumberFormatException.
        assertFalse(ixnezo.print("Tienda", "Zebra", "7501031311309", "SKU-9", null, "10.50", "1.68", "12.18", "USD"));
        assertNull("a job reached the printer", received(before, 2000));
        try {
            ixnezo.print("Tienda", "Zebra", "7501031311309", "SKU-9", "Arroz", "diez", "1.68", "12.18", "USD");
            fail("a non-numeric USD amount printed");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void unknownOrRejectingQueueReturnsFalse() throws Exception {
        assertFalse(ixnezo.print("Tienda", "NoExiste", "7501031311309", "SKU-9", "Arroz", "10.50", "1.68", "12.18", "Bs."));
        // cupsreject makes the queue refuse jobs, and the finally block re-enables it so later
        // tests are not left failing.
        new ProcessBuilder("cupsreject", "Zebra").inheritIO().start().waitFor();
        try {
            assertFalse(ixnezo.print("Tienda", "Zebra", "7501031311309", "SKU-9", "Arroz", "10.50", "1.68", "12.18", "Bs."));
        } finally {
            new ProcessBuilder("cupsaccept", "Zebra").inheritIO().start().waitFor();
        }
    }
}
