/*
 * Stand-in for the MSA OAID SDK (com.bun.*): listener type that an inner supplier is handed.
 * The app's own supplier never calls it, so it declares nothing.
 */
package com.bun.supplier;

public interface SupplierListener {
}
