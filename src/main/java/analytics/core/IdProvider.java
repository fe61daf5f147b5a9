/*
 * An IdSource that also exposes its id as a string through getId.
 */
package analytics.core;

import analytics.core.sdk.id.IdSource;

public interface IdProvider extends IdSource {

    String getId();
}
