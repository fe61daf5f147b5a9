/*
 * Stand-in for the MSA OAID SDK (com.bun.*): a vendor supplier as the SDK drives it (register a
 * listener, ask availability, shut down).
 */
package com.bun.supplier;

public interface InnerIdSupplier extends IdSupplier {
    void a(SupplierListener listener);

    boolean a();

    void shutDown();
}
