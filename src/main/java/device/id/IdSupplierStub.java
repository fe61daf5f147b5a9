/*
 * Implements the identifier supplier interface with fixed answers: it reports no support, returns
 * an empty string for each of the four identifiers, and ignores both the listener registration and
 * the shutdown call.
 */
package device.id;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// Supplier that reports no support and returns empty identifiers.
public class IdSupplierStub implements InnerIdSupplier {

    @Override
    public void a(SupplierListener listener) {
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public String getAAID() {
        return "";
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getUDID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void shutDown() {
    }

}
