/*
 * Stand-in for the MSA OAID SDK (com.bun.*): the callback that receives the id supplier once the
 * device's id service has answered.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
