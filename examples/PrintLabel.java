// Prints one label through ixnezo.print with the nine command-line arguments, in its order:
// Org Print upc sku productname pricestd taxamt totalprice currency. Prints what print returns.
import IxneZo.ixnezo;

public class PrintLabel {
    public static void main(String[] args) throws Exception {
        System.out.println(ixnezo.print(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8]));
    }
}
