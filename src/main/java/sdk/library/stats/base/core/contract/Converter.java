/*
 * Generic type pairing an input type with an output type; it declares no methods.
 */
package sdk.library.stats.base.core.contract;

public interface Converter<In, Out> {
}
