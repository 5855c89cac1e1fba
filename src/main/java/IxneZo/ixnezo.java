/*
 * Renders a product price label as a ZPL program and submits it as a raw job to a CUPS printer.
 * The print method picks one of two layouts by currency and passes each free-text value through
 * zplField so it cannot inject ZPL commands. It then looks up the named queue on the CUPS host and
 * sends the label as UTF-8 bytes. Each call opens its own client and shares no state.
 */
package IxneZo;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.cups4j.CupsClient;
import org.cups4j.CupsPrinter;
import org.cups4j.PrintJob;

public class ixnezo {

    /**
     * Replaces the ZPL command prefixes caret and tilde, and the underscore itself, with an
     * underscore and two hex digits, which the ^FH before each field decodes back to the literal
     * character; for example "A^B" becomes "A_5EB". A null value becomes the text "null".
     */
    private static String zplField(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c == '^' || c == '~' || c == '_') {
                sb.append(String.format("_%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a ZPL label and sends it to the CUPS queue named by Print. Returns true once the job
     * is accepted by CUPS and false if the queue is not found or refuses it; other exceptions from
     * CUPS propagate.
     */
    public static boolean print(String Org, String Print, String upc, String sku, String productname, String pricestd, String taxamt, String totalprice, String currency) throws Exception {



        // A null product name returns false before any label is built or connection made.
        if (productname != null) {

            DecimalFormat formateador;
            // Fixed US symbols give comma grouping and a dot decimal whatever the default locale
            // is, so "1234.5" prints as "1,234.50".
            formateador = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en", "US")));
            String cmd;
            // Only an exact, case-sensitive "USD" takes this branch, which prints Org at the top
            // and parses the three amounts as floats, so a null or non-numeric amount throws here.
            if ("USD".equals(currency)) {

                cmd = "^XA"
                        + "\n" + "^CFA,22"
                        + "\n" + "^A0,20"
                        + "\n" + "^FO190,10^FH^FD" + zplField(Org) + "^FS"
                        + "\n" + "^A0,36"
                        + "\n" + "^FO30,50^FH^FD" + zplField(productname) + "^FS"
                        + "\n" + "^BEo,h,f,g^BEN,50,Y,N,A0"
                        + "\n" + "^FO30,90^BY2^BEN,60,N,N^FH^FD" + zplField(upc) + "^FS"
                        + "\n" + "^A0, 16"
                        + "\n" + "^FO240,90,^FDPVMP    S/IVA: " + formateador.format((Float.parseFloat(pricestd))) + "   IVA:   USD.    " + formateador.format((Float.parseFloat(taxamt))) + "^FS"
                        + "\n" + "^A0,22"
                        + "\n" + "^FO240,110,^FDTOTAL A PAGAR^FS"
                        + "\n" + "^A0,60"
                        + "\n" + "^FO240,140,^FD# " + formateador.format((Float.parseFloat(totalprice))) + "^FS"
                        + "\n" + "^A0,20"
                        + "\n" + "^FR^FO30,165^A0N,20,30^FH^FD" + zplField(upc) + "^FS"
                        + "\n" + "^FR^FO30,185^A0N,20,30^FH^FD" + zplField(sku) + "^FS"
                        + "\n" + "^XZ";

            } else {

                // Any other currency, including null, prints the amounts as given, escaped but not
                // parsed or reformatted, and leaves out Org; the ^FX lines are ZPL comments the
                // printer ignores.
                cmd = "^XA"
                        + "\n" + "^FX DIMENSIONES: 7.8 X 2.8 CM"

                        + "\n"  
                        + "\n" + "^FX ORGANIZACION"
                        + "\n" + "^CFA,22"
                        + "\n" + "^A0,20"

                        + "\n"
                        + "\n" + "^FX DESCRIPCION PRODUCTO"
                        + "\n" + "^A0,36"
                        + "\n" + "^FO30,50^FH^FD" + zplField(productname) + "^FS"
                        + "\n" + "^FX FIN DESCRIPCION PRODUCTO"
                        + "\n"

                        + "\n" + "^FX SECCION CODIGO DE BARRA"
                        + "\n" + "^BEo,h,f,g^BEN,50,Y,N,A0"
                        + "\n" + "^FO30,90^BY2^BEN,60,N,N^FH^FD" + zplField(upc) + "^FS" // CODIGO DE BARRAS
                        + "\n" + "^FX FIN CODIGO DE BARRA"
                        + "\n"

                        + "\n" + "^FX PRECIO"
                        + "\n" + "^A0, 16"
                        + "\n" + "^FO240,90,^FH^FDPVMP    S/IVA: " + zplField(pricestd) + "   IVA:   Bs.    " + zplField(taxamt) + "^FS"
                        + "\n" + "^A0,22"
                        + "\n" + "^FO240,110,^FDTOTAL A PAGAR^FS"
                        + "\n" + "^A0,60"
                        + "\n" + "^FO240,140,^FH^FDBs. " + zplField(totalprice) + "^FS"
                        + "\n" + "^FX FIN PRECIO"
                        + "\n"

                        + "\n" + "^FX CODIGO BIO - SKU"
                        + "\n" + "^A0,20"
                        + "\n" + "^FR^FO30,165^A0N,20,30^FH^FD" + zplField(upc) + "^FS"
                        + "\n" + "^FR^FO30,185^A0N,20,30^FH^FD" + zplField(sku) + "^FS"

                        + "\n"
                        + "\n" + "^FX FIN CODIGO BIO"
                        + "\n"
                        + "\n" + "^XZ";

            }
            // The cups.host system property can override the host, which is used for both the
            // client and the printer URL, so the two always match.
            String host = System.getProperty("cups.host", "172.30.143.126");
            CupsClient cupsClient = new CupsClient(host, CupsClient.DEFAULT_PORT);
            boolean ok = false;
            byte[] bytes = cmd.getBytes(StandardCharsets.UTF_8);

            URL printerURL = new URL("http://" + host + ":" + CupsClient.DEFAULT_PORT + "/printers/" + Print);
            CupsPrinter printer = cupsClient.getPrinter(printerURL);
            HashMap<String, String> hm = new HashMap<>();
            // The raw document format asks CUPS to pass the ZPL bytes to the printer without
            // filtering.
            hm.put("document-format", "application/vnd.cups-raw");

            PrintJob job = new PrintJob.Builder(bytes).jobName("HabladorVerde").userName("userprint").copies(1).duplex(false).attributes(hm).build();

            if (printer == null) {
                System.out.println("Disculpe, No se pudo conectar con la impresora");
                ok = false;
            } else {
                // The completion message prints whether or not CUPS reported success; only the
                // returned value carries the real result.
                ok = printer.print(job).isSuccessfulResult();
                System.out.println("Impresion culminada");
            }
            return ok;
        } else {

            System.err.println("[Impresion de Etiqueta] servicio o producto no valido.");
            return false;

        }
    }

}
